// Stand-in for material-scrolling's Behavior (not served): what a MaterialScrollingLayout does to
// a view as its list scrolls.
package jp.satorufujiwara.scrolling;

import android.view.View;

public abstract class Behavior {
    /** scrollY is how far the list has scrolled from its top, dy the last step. */
    protected abstract void onScrolled(View target, int scrollY, int dy);
}
