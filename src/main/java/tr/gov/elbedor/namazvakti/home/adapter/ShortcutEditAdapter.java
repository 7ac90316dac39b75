/*
 * Lists every shortcut in a reorderable list and marks rows after the first six in red. A drag
 * starts when the touch lands inside the row. Each completed move reorders the shared shortcut
 * list, saves the whole order through `PrefManager` and then notifies the view. Stable ids come
 * from each shortcut's own id.
 */
package tr.gov.elbedor.namazvakti.home.adapter;

import android.content.Context;
import android.support.v13.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.ShortCut;
import tr.gov.elbedor.namazvakti.util.ViewUtils;

public class ShortcutEditAdapter extends RecyclerView.Adapter<ShortcutEditAdapter.MyViewHolder> implements DraggableItemAdapter<ShortcutEditAdapter.MyViewHolder> {

    /**
     * This is the list the activity passed in, reordered in place here so both hold the same
     * order.
     */
    private ArrayList<ShortCut> shortCuts;
    private Context context;

    public ShortcutEditAdapter(Context context,ArrayList<ShortCut> shortCuts) {
        this.shortCuts = shortCuts;
        this.context = context;
        // The drag manager relies on stable ids to track the dragged row; `getItemId` supplies
        // them.
        setHasStableIds(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shortcut_edit, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShortCut shortCut = shortCuts.get(position);
        holder.nameTxt.setText(shortCut.getTitle());
        // Positions 0 to 5 keep the layout's default marker; from position 6, the seventh row, the
        // marker turns red.
        if(position > 5) {
            holder.enabledView.setBackgroundResource(R.color.red);
        }
    }

    @Override
    public int getItemCount() {
        return shortCuts.size();
    }

    public class MyViewHolder extends AbstractDraggableItemViewHolder {
        public TextView nameTxt;
        public View view;
        public View enabledView;

        public MyViewHolder(View v) {
            super(v);
            view = v;
            nameTxt = view.findViewById(R.id.nameTxt);
            enabledView = view.findViewById(R.id.enabledView);
        }
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {

        final View containerView = holder.view;

        // The touch point comes relative to the row; adding the row's left/top plus its translation,
        // rounded to the nearest pixel, gives the list's coordinates. For example, top 40 with
        // translationY 2.4 gives 42.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        // `ViewUtils.hitTest` uses the list-space point to decide whether the touch falls inside
        // the row.
        return (containerView == null) ? false : ViewUtils.hitTest(containerView, x + offsetX, y + offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // Returning no range places no limit on where the shortcut may be dropped.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {

        Log.e("ShortcutEditAdapter", "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

        // Nothing to move, save or notify when the item stays in place.
        if (fromPosition == toPosition) {
            return;
        }
        // Moves the shortcut, shifting the ones in between as the view does, saves the full order,
        // then notifies the view.
        shortCuts.add(toPosition, shortCuts.remove(fromPosition));

        // The order is saved after reordering. For example, moving 3 to 1 in [A, B, C, D] removes
        // D to give [A, B, C], then inserts it at 1 to give [A, D, B, C], which is what is
        // written.
        PrefManager.setShortcutOrder(context, shortCuts);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        // Each shortcut's id must be unique, because stable ids tell the view that each id names
        // exactly one row.
        return shortCuts.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a recycled row is reused only at the same
        // position.
        return position;
    }
}
