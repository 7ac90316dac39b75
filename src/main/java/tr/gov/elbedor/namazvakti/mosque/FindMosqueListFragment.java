/*
 * Shows the mosque list passed through the fragment's arguments as an animated vertical list, and
 * opens a route screen for a tapped entry. newInstance stores the list under "mosques", and init
 * reads that key back after the views are bound. A fragment created any other way has no list to
 * show. Each route starts from FindMosqueFragment.currentLocation.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;
import tr.gov.elbedor.namazvakti.view.recyclerview.DividerItemDecoration;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

/**
 * A simple {@link Fragment} subclass.
 */
public class FindMosqueListFragment extends BaseFragment implements OnItemClickListener {

    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;
    private ArrayList<MosqueModel> mosques;
    private AppCompatActivity activity;
    private View view;
    private FindMosqueListAdapter adapter;

    public FindMosqueListFragment() {
    }

    public static Fragment newInstance(ArrayList<MosqueModel> mosques) {
        Fragment fragment = new FindMosqueListFragment();

        Bundle args = new Bundle();
        // The list is stored as a Serializable, which is the form init reads it back in.
        args.putSerializable("mosques", mosques);
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_mosque_list, container, false);

        ButterKnife.bind(this, view);

        init();

        return view;
    }

    private void init() {

        // The unchecked cast relies on newInstance having stored an ArrayList<MosqueModel>.
        // getArguments() returns null when no arguments were set.
        mosques = (ArrayList<MosqueModel>) getArguments().getSerializable("mosques");

        // The empty-list message is a TextView built in code with the not-found text and handed to
        // CustomRecyclerView.
        TextView tv = new TextView(getActivity());
        tv.setText(getString(R.string.not_found_mosque));
        recyclerView.setEmptyView(tv);

        adapter = new FindMosqueListAdapter(mosques, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // Adds a divider between rows along the vertical axis, matching the LinearLayoutManager's
        // default orientation.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(mLayoutManager);
        // Gives the list a bounce effect when it is scrolled past either end vertically.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // The item adapter is wrapped so rows scale in. With setFirstOnly(false) rows animate on
        // every bind, not only the first time, and the overshoot tension is 1.
        ScaleInAnimationAdapter mScaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
        mScaleInAnimationAdapter.setFirstOnly(false);
        mScaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(1.f));

        recyclerView.setAdapter(mScaleInAnimationAdapter);
    }

    /**
     * Opens a route from the location the list was fetched for to the tapped mosque. This relies
     * on FindMosqueFragment setting currentLocation before it creates the pager; without it no
     * route is opened.
     */
    @Override
    public void onItemClick(int position) {
        if (FindMosqueFragment.currentLocation == null) return;
        // The position comes from the adapter's click listener and indexes the same list the
        // adapter displays.
        final MosqueModel m = mosques.get(position);

        LatLng originLatLng = new LatLng(FindMosqueFragment.currentLocation.getLatitude(), FindMosqueFragment.currentLocation.getLongitude());
        LatLng destinationLatLng = new LatLng(m.lat, m.lng);

        // Both points and the mosque name are packed into one Bundle, which is sent as the "args"
        // extra.
        Bundle args = new Bundle();
        args.putParcelable("origin", originLatLng);
        args.putParcelable("destination", destinationLatLng);
        args.putString("title", m.name);

        startActivity(new Intent(getActivity(), DrawRouteActivity.class).putExtra("args", args));
    }


}
