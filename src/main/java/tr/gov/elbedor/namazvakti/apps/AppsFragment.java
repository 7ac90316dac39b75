/*
 * Builds App entries from three resource arrays and shows them in a divided, over-scrollable
 * vertical list with a scale-in animation. onCreateView binds views through Butter Knife, sets the
 * toolbar title, then builds the list. The adapter calls back onItemClick with a row position,
 * which indexes the same apps list the adapter shows, and the chosen package is launched or looked
 * up in the store.
 */
package tr.gov.elbedor.namazvakti.apps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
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

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;
import tr.gov.elbedor.namazvakti.view.recyclerview.DividerItemDecoration;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

/**
 * Lists other apps built from three parallel string and image resource arrays; a tap opens the
 * app when it is installed, else sends the user to the store listing.
 */
public class AppsFragment extends BaseFragment implements OnItemClickListener {

    /**
     * String resource shown as the action bar title.
     */
    private static final int TITLE = R.string.other_apps;

    @BindView(R.id.recyclerView) CustomRecyclerView recyclerView;

    /**
     * Shared with the adapter, so a clicked position indexes the same entry that was displayed.
     */
    private ArrayList<App> apps;
    private AppsAdapter adapter;
    /**
     * Kept so onConfigurationChanged can find the tablet container later.
     */
    private View view;
    private AppCompatActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_apps, container, false);
        // Binding has to come before init, which uses recyclerView.
        ButterKnife.bind(this, view);

        initToolbar();
        init();

        return view;
    }

    private void init() {

        apps = new ArrayList<>();

        String[] appNames = getActivity().getResources().getStringArray(R.array.apps_array);
        String[] packages = getActivity().getResources().getStringArray(R.array.packages_array);

        TypedArray a = getResources().obtainTypedArray(R.array.app_imgs_array);

        // appNames sets the count: packages_array needs at least as many entries or packages[i]
        // throws, and a missing image entry gives resource id -1.
        for (int i = 0; i < appNames.length; i++) {

            App app = new App(a.getResourceId(i, -1), appNames[i], packages[i]);
            apps.add(app);
        }
        // A TypedArray must be recycled once read so the framework can reuse it.
        a.recycle();

        adapter = new AppsAdapter(apps, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(linearLayoutManager);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // The RecyclerView gets this wrapper, while clicks still come from the wrapped
        // AppsAdapter.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(adapter);
        // With false, rows animate each time they come into view while scrolling, not only on the
        // first layout.
        scaleAdapter.setFirstOnly(false);
        // A tension of 1 lets rows grow slightly past full size before settling.
        scaleAdapter.setInterpolator(new OvershootInterpolator(1f));

        recyclerView.setAdapter(scaleAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Empties the options menu, so this screen shows no menu items.
        menu.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // On each configuration change the container width is reread from layout_width for the new
        // configuration, centered horizontally at full height; this needs view from onCreateView.
        RelativeLayout container = view.findViewById(R.id.tabletLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.setLayoutParams(params);
    }

    private void initToolbar() {

        // The host must be an AppCompatActivity with a support action bar, or the cast or setTitle
        // throws.
        activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(TITLE);
        setHasOptionsMenu(true);
    }

    @Override
    public void onItemClick(int position) {

        App app = apps.get(position);
        openAppOrGoPlayStore(app.getPackageName());
    }

    private void openAppOrGoPlayStore(String packageName) {

        PackageManager packageManager = getActivity().getPackageManager();
        // Null when the package has no launchable activity, such as when it is not installed.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        // Only apps that are not installed are opened in the store
        if (intent == null) {

            try {
                // The market scheme opens the store app; with no handler, startActivity throws
                // ActivityNotFoundException and the web listing URL for the same package id is
                // opened instead.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", packageName)));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", packageName)));
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }
}
