/*
 * Shows every shortcut in a vertical list whose rows can be reordered by long-press dragging.
 * `onCreate` binds the views, loads the shortcut list into an adapter and sets up the toolbar. It
 * then wraps that adapter with a drag manager and attaches the manager to the list. The adapter
 * saves the new order as rows move. `onPause` cancels any drag in progress, and `onDestroy` tears
 * down the drag manager, the wrapped adapter and the list.
 */
package tr.gov.elbedor.namazvakti.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;
import tr.gov.elbedor.namazvakti.home.adapter.ShortcutEditAdapter;
import tr.gov.elbedor.namazvakti.home.helper.ShortCutHelper;
import tr.gov.elbedor.namazvakti.model.ShortCut;
import tr.gov.elbedor.namazvakti.view.recyclerview.DividerItemDecoration;

public class ShortcutEditActivity extends BaseActivity {

    @BindView(R.id.recyclerView)RecyclerView recyclerView;

    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.LayoutManager mLayoutManager;
    private ShortcutEditAdapter adapter;
    /**
     * Holds the list loaded in `init` and handed to the adapter, which reorders this same list as
     * rows are dragged.
     */
    private ArrayList<ShortCut> shortCuts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shortcut_edit);

        // Binding must come first because `loadViews` uses `recyclerView`, and `init` must run
        // before `loadViews` so the adapter exists when it is wrapped.
        ButterKnife.bind(this);
        init();
        initToolbar();
        loadViews();
    }

    private void loadViews() {
        mLayoutManager = new LinearLayoutManager(this);
        // Start dragging after long press
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(adapter);      // wrap for dragging
        final RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();


        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(animator);

        // From here the manager handles the list's touch events to start and move drags.
        mRecyclerViewDragDropManager.attachRecyclerView(recyclerView);
    }

    private void init() {
        shortCuts = ShortCutHelper.getAllShortCutList(this);
        adapter = new ShortcutEditAdapter(this,shortCuts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow simply closes this screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        getSupportActionBar().setElevation(0.01f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_activity_shortcuts_edit));
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // The drag manager is released before the adapter is detached, then
        // `WrapperAdapterUtils.releaseAll` releases every wrapper layer. Each field is
        // null-checked, so teardown copes with a partly built activity, and each is then nulled so
        // this activity stops holding it.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mLayoutManager = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any drag still in progress so no row is left mid-drag while the activity is not in
        // front; this needs the manager created in `onCreate`.
        mRecyclerViewDragDropManager.cancelDrag();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads the width dimension and applies it to the tablet container, centred
        // horizontally at full height, so a value that differs per configuration takes effect
        // without recreating the activity.
        RelativeLayout layout = findViewById(R.id.tabletLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(layoutParams);
    }
}
