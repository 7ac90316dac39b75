// Stand-in for recyclerview-animators' ScaleInAnimationAdapter (its 2.x package is not served):
// wraps the adapter it is given, hands every call and change notice on to it, and scales each
// bound row in from half size.
package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

@SuppressWarnings("unchecked")
public class ScaleInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final long DURATION = 300;

    private final RecyclerView.Adapter adapter;
    private boolean firstOnly = true;
    private Interpolator interpolator = new LinearInterpolator();
    private int lastPosition = -1;

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /** false scales a row in every time it is bound, not only the first time it shows. */
    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        View view = holder.itemView;
        view.animate().cancel();
        if (!firstOnly || position > lastPosition) {
            view.setScaleX(.5f);
            view.setScaleY(.5f);
            view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).setInterpolator(interpolator).start();
            lastPosition = position;
        } else {
            // Only the scale is reset here, while the library's adapter also resets the view's
            // alpha, translation and rotation.
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
