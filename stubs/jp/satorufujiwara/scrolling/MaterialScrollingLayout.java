// Stand-in for material-scrolling's MaterialScrollingLayout (not served): a FrameLayout holding a
// RecyclerView child and a header over its top; the list's top padding is the height of the first
// view given a Behavior, and every list scroll is handed to the behaviours with their views.
package jp.satorufujiwara.scrolling;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class MaterialScrollingLayout extends FrameLayout {
    private final Map<View, Behavior> behaviors = new LinkedHashMap<>();
    private RecyclerView list;

    public MaterialScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBehavior(View target, Behavior behavior) {
        behaviors.put(target, behavior);
        for (int i = 0; list == null && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) getChildAt(i);
                list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        int scrollY = recyclerView.computeVerticalScrollOffset();
                        for (Map.Entry<View, Behavior> entry : behaviors.entrySet()) {
                            entry.getValue().onScrolled(entry.getKey(), scrollY, dy);
                        }
                    }
                });
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (list != null && !behaviors.isEmpty()) {
            int top = behaviors.keySet().iterator().next().getMeasuredHeight();
            if (list.getPaddingTop() != top) {
                list.setPadding(list.getPaddingLeft(), top, list.getPaddingRight(), list.getPaddingBottom());
                list.setClipToPadding(false);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
