package tr.gov.elbedor.namazvakti.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows an empty view while its adapter has no items, following the
 * adapter's changes. An empty view from a layout is shown and hidden; one that lies in no layout
 * is drawn in this view's place.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private boolean isEmpty() {
        return getAdapter() != null && getAdapter().getItemCount() == 0;
    }

    private void updateEmptyView() {
        if (emptyView != null && emptyView.getParent() != null) {
            emptyView.setVisibility(isEmpty() ? VISIBLE : GONE);
        }
        invalidate();
    }

    /**
     * An empty view that lies in no layout is drawn over the empty list, filling it.
     */
    @Override
    protected void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        if (emptyView != null && emptyView.getParent() == null && isEmpty()) {
            emptyView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            emptyView.layout(0, 0, getWidth(), getHeight());
            emptyView.draw(c);
        }
    }
}
