// Stand-in for material-scrolling's ParallaxBehavior (not served): the header moves up by the
// scroll divided by the given factor, so it trails the list.
package jp.satorufujiwara.scrolling.behavior;

import android.view.View;

import jp.satorufujiwara.scrolling.Behavior;

public class ParallaxBehavior extends Behavior {
    private final float factor;

    public ParallaxBehavior(float factor) {
        this.factor = factor;
    }

    @Override
    protected void onScrolled(View target, int scrollY, int dy) {
        target.setTranslationY(-scrollY / factor);
    }
}
