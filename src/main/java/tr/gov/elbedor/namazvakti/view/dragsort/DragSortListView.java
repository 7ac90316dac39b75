package tr.gov.elbedor.namazvakti.view.dragsort;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import tr.gov.elbedor.namazvakti.R;

/**
 * A ListView whose rows are dragged to a new place. A drag starts when a row's drag handle
 * (the view with id dragImg) is touched, or when a row is long-pressed. The row follows the finger;
 * the DragListener hears each change of the row under the finger, and on release the
 * DropListener gets the row's old position and the one it was dropped on. Reordering the data is
 * left to the DropListener.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void onDrop(int from, int to);
    }

    public interface DragListener {
        void onDrag(int from, int to);
    }

    private DropListener dropListener;
    private DragListener dragListener;
    private View dragView;
    private int dragFrom = INVALID_POSITION;
    private int dragTo;
    private int downY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position);
                return true;
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = (int) ev.getY();
            int position = pointToPosition((int) ev.getX(), downY);
            if (position != INVALID_POSITION && isOnHandle(position, (int) ev.getX(), downY)) {
                startDrag(position);
            }
        }
        return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationY(y - downY);
                int position = rowAt(y);
                if (position != INVALID_POSITION && position != dragTo) {
                    if (dragListener != null) {
                        dragListener.onDrag(dragTo, position);
                    }
                    dragTo = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = dragFrom;
                int to = dragTo;
                dragView.setTranslationY(0);
                dragView = null;
                dragFrom = INVALID_POSITION;
                // Lets the list clear the press and scroll state of the gesture it gave up.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dropListener != null) {
                    dropListener.onDrop(from, to);
                }
                break;
        }
        return true;
    }

    private void startDrag(int position) {
        dragView = getChildAt(position - getFirstVisiblePosition());
        if (dragView == null) {
            return;
        }
        dragFrom = position;
        dragTo = position;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean isOnHandle(int position, int x, int y) {
        View handle = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.dragImg);
        if (handle == null) {
            return false;
        }
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y);
    }

    /**
     * The position of the row laid out at y, leaving out the dragged row's translation; invalid
     * between rows and outside them.
     */
    private int rowAt(int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return INVALID_POSITION;
    }
}
