/*
 * Lets the user reorder and toggle the items of one screen, named by the screenName intent extra.
 * Shown items sit in recyclerView1, where a long press starts a drag to reorder; hidden items sit
 * in recyclerView2. Add and delete clicks from the two adapters move a model between the two
 * lists, and after every move the shown list's order is saved with PrefManager under screenName.
 * The hidden-items label and divider are visible only while the hidden list is non-empty.
 */
package tr.gov.elbedor.namazvakti.home.interfaces;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.adapter.ScreenEditAdapter;
import tr.gov.elbedor.namazvakti.home.adapter.ScreenEditDeletedAdapter;
import tr.gov.elbedor.namazvakti.home.helper.ScreenEditHelper;
import tr.gov.elbedor.namazvakti.model.ScreenEditModel;
import tr.gov.elbedor.namazvakti.view.recyclerview.DividerItemDecoration;

public class EditPositionActivity extends BaseActivity implements AddClickListener,DeleteClickListener{

    @BindView(R.id.recyclerView1)
    RecyclerView recyclerView1;

    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;

    @BindView(R.id.passiveTxt)
    TextView passiveTxt;

    @BindView(R.id.dividerView)
    View dividerView;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;

    private ScreenEditAdapter addedAdapter;
    private ScreenEditDeletedAdapter deletedAdapter;

    private ArrayList<ScreenEditModel> addedModels;
    private ArrayList<ScreenEditModel> deletedModels;

    private String screenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_position);
        // Views must be bound before init, which sets their visibility.
        ButterKnife.bind(this);

        screenName=getIntent().getStringExtra("screenName");

        initToolbar();
        // init creates the adapters, so it has to run before loadViews wraps them.
        init();
        loadViews();
    }

    private void loadViews() {

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // Dragging starts only on a long press, not on plain touch movement.
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);

        // recyclerView1 shows the adapter wrapped by the drag manager rather than addedAdapter
        // directly. addedAdapter still holds the data and is the one notified on changes.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(addedAdapter);

        final RecyclerView.ItemAnimator animator = new RefactoredDefaultItemAnimator();

        recyclerView1.setLayoutManager(mLayoutManager);
        recyclerView1.setAdapter(mWrappedAdapter);
        recyclerView1.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView1.setItemAnimator(animator);

        mRecyclerViewDragDropManager.attachRecyclerView(recyclerView1);

        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);

        recyclerView2.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView2.setLayoutManager(layoutManager);
        recyclerView2.setAdapter(deletedAdapter);
    }

    private void init() {
        // getDeletedScreens receives the shown list, so the shown list must be built first.
        addedModels = ScreenEditHelper.getAddedScreens(this,screenName);
        deletedModels = ScreenEditHelper.getDeletedScreens(this,addedModels);
        addedAdapter = new ScreenEditAdapter(this, addedModels,this,screenName);
        deletedAdapter = new ScreenEditDeletedAdapter(deletedModels,this);
        if(deletedModels.size()==0){

            passiveTxt.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);

        }else{

            passiveTxt.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    private void initToolbar() {
        getSupportActionBar().setElevation(0.01f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_activity_edit_position));
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout layout = findViewById(R.id.tabletLayout);
        // Rebuilds the layout params from R.dimen.layout_width on each configuration change, so a
        // width resource that differs by configuration is reapplied. The layout stays horizontally
        // centered at full height.
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams((int) this.getResources().getDimension(R.dimen.layout_width),ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(params);
    }

    @Override
    public void onAddClick(int position) {
        // The item is read before it is removed; swapping the two lines would move the item that
        // shifted into its place. Added items go to the end of the shown list: with hidden [A, B],
        // position 1 moves B after the last shown item.
        addedModels.add(deletedModels.get(position));
        deletedModels.remove(position);
        addedAdapter.notifyDataSetChanged();
        deletedAdapter.notifyDataSetChanged();
        // The order is saved at once, so the shown list persists without any further step when the
        // activity closes.
        PrefManager.setOrderList(this,addedModels,screenName);
        if(deletedModels.size()==0){

            passiveTxt.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);

        }else{

            passiveTxt.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteClick(int position) {
        // Mirrors onAddClick: the shown item at position goes to the end of the hidden list, and
        // the remaining shown order is saved.
        deletedModels.add(addedModels.get(position));
        addedModels.remove(position);
        addedAdapter.notifyDataSetChanged();
        deletedAdapter.notifyDataSetChanged();
        PrefManager.setOrderList(this,addedModels,screenName);
        if(deletedModels.size()==0){

            passiveTxt.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);

        }else{

            passiveTxt.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
