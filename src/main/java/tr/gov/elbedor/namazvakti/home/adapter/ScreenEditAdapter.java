/*
 * Lists a screen's items in a reorderable list, each row with a delete button that reports its
 * position to a listener. A drag starts when the touch lands inside the row view. Each completed
 * move reorders the shared list and saves the full order under the screen's name, and only then
 * notifies the view. Stable ids come from each item's own id, so items need distinct ids.
 */
package tr.gov.elbedor.namazvakti.home.adapter;

import android.content.Context;
import android.support.v13.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.interfaces.DeleteClickListener;
import tr.gov.elbedor.namazvakti.model.ScreenEditModel;
import tr.gov.elbedor.namazvakti.util.ViewUtils;

public class ScreenEditAdapter extends RecyclerView.Adapter<ScreenEditAdapter.MyViewHolder> implements DraggableItemAdapter<ScreenEditAdapter.MyViewHolder> {

    /**
     * This is the caller's own list, reordered in place by `onMoveItem`, so the caller sees the
     * new order too.
     */
    private ArrayList<ScreenEditModel> editModels;
    private DeleteClickListener listener;
    private Context context;
    /**
     * This name is passed to `PrefManager` so that each screen's order is saved separately.
     */
    private String screenName;

    public ScreenEditAdapter(Context context, ArrayList<ScreenEditModel> editModels,DeleteClickListener listener,String screenName) {
        this.editModels = editModels;
        this.context = context;
        this.screenName = screenName;
        this.listener = listener;
        // The stable ids are the items' own ids (see getItemId).
        setHasStableIds(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_edit, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ScreenEditModel editModel = editModels.get(position);
        holder.nameTxt.setText(editModel.getTitle());
        // With a single item left, the delete button is hidden, so the last item offers no delete.
        if (editModels.size() == 1) {
            holder.deleteBtn.setVisibility(View.GONE);
        } else {
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this row had when it was bound.
                    listener.onDeleteClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return editModels.size();
    }

    public class MyViewHolder extends AbstractDraggableItemViewHolder {
        public TextView nameTxt;
        public View view;
        public ImageView deleteBtn;
        public View enabledView;

        public MyViewHolder(View v) {
            super(v);
            view = v;
            nameTxt = view.findViewById(R.id.nameTxt);
            deleteBtn = view.findViewById(R.id.deleteBtn);
            enabledView = view.findViewById(R.id.enabledView);
        }
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {

        final View containerView = holder.view;

        // Converts the touch point, relative to the row, into the list's coordinates by adding the
        // row's left/top plus the translation rounded to the nearest pixel. For example, left 0
        // with translationX 12.6 gives an offset of 13.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        // `ViewUtils.hitTest` uses these list-space coordinates to decide whether the touch falls
        // inside the row.
        return (containerView == null) ? false : ViewUtils.hitTest(containerView, x + offsetX, y + offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // Returning no range puts no limit on where the item may be dropped.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {

        Log.e("ScreenEditAdapter", "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

        // Nothing to move, save or notify when the item stays in place.
        if (fromPosition == toPosition) {
            return;
        }
        // Moves the entry in the shared list, shifting the ones in between as the view does, then
        // saves the whole order before notifying the view.
        editModels.add(toPosition, editModels.remove(fromPosition));

        // The list saved here is already reordered. For example, moving 0 to 2 in [A, B, C, D]
        // removes A to give [B, C, D], then inserts it at 2 to give [B, C, A, D], and that order
        // is written.
        PrefManager.setOrderList(context, editModels,screenName);

        // Using the same from and to positions lets the view move one row instead of rebinding
        // them all.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        // Each item's id must be unique, since `setHasStableIds(true)` tells the view that each id
        // names exactly one item.
        return editModels.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a recycled row is reused only at the same
        // position.
        return position;
    }
}
