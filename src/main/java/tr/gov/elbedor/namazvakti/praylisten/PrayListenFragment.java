/*
 * Shows a scrolling list of entries read from an XML asset and opens a detail screen when one is
 * tapped. onCreateView inflates the layout, binds the recycler view and sets the toolbar title. It
 * then calls init, which fills items and wires up the adapter, divider, overscroll and scale-in
 * animation. The same items list feeds the adapter and is handed whole, with the tapped index, to
 * the detail activity. On a configuration change the centered tablet container is resized from a
 * dimension resource.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;
import tr.gov.elbedor.namazvakti.view.recyclerview.DividerItemDecoration;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

public class PrayListenFragment extends BaseFragment implements OnItemClickListener {

    @BindView(R.id.recyclerView)

    CustomRecyclerView recyclerView;

    private ArrayList<PrayListenModel> items;

    private static final int TITLE = R.string.title_activity_prayerlisten;

    private AppCompatActivity activity;
    private View view;
    private PrayListenAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pray_listen, container, false);
        // Binding must come before init, because init uses recyclerView.
        ButterKnife.bind(this, view);
        initToolbar();
        init();
        return view;
    }

    private void init() {
        try {
            items = PrayListenData.getPrayerListenModels(getActivity(), getActivity().getAssets().open("prayer_listen/data.xml"));
        } catch (IOException e) {
            // An unreadable asset leaves an empty list, so the screen shows no rows instead of
            // failing.
            items = new ArrayList<>();
        }

        // The fragment is passed as the click listener, so row taps arrive in onItemClick with the
        // row index.
        adapter = new PrayListenAdapter(items, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
        // Rows animate every time they are bound, not only when they first appear.
        scaleInAnimationAdapter.setFirstOnly(false);
        scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(1f));
        recyclerView.setAdapter(scaleInAnimationAdapter);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This runs because initToolbar turns on setHasOptionsMenu, and clearing drops any items
        // already in the menu.
        menu.clear();
    }

    private void initToolbar() {
        activity = (AppCompatActivity) getActivity();
        // Requires the host to be an AppCompatActivity that has a support action bar.
        activity.getSupportActionBar().setTitle(TITLE);
        setHasOptionsMenu(true);
    }

    @Override
    public void onItemClick(int index) {
        Intent intent = new Intent(getActivity(), PrayListenDetailActivity.class);
        intent.putExtra("index", index);
        // ArrayList and PrayListenModel are both Serializable, which lets the whole list go as a
        // single extra.
        intent.putExtra("items", items);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RelativeLayout layout = view.findViewById(R.id.tabletLayout);

        // Width comes from a dimension resource that can differ per configuration, and height
        // fills the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.setLayoutParams(params);
    }
}
