package tr.gov.elbedor.namazvakti.home.helper;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer for the home pager. DEPTH keeps the page that leaves to the left in place and
 * fades the next page in where it stands, growing from MIN_SCALE.
 */
public class ParallaxTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        DEPTH
    }

    private static final float MIN_SCALE = 0.75f;

    private final TransformType type;
    /** The page width the transform is computed with; read again after an orientation change. */
    private int pageWidth;

    public ParallaxTransformer(TransformType type) {
        this.type = type;
    }

    /**
     * The page size changes with the orientation, so the width is read again from the pages.
     */
    public void setOrientationChange() {
        pageWidth = 0;
    }

    @Override
    public void transformPage(View page, float position) {
        if (pageWidth == 0) {
            pageWidth = page.getWidth();
        }
        switch (type) {
            case DEPTH:
                if (position <= -1 || position >= 1) {
                    // Off screen: hidden until it comes into view.
                    page.setAlpha(0f);
                } else if (position <= 0) {
                    // The current page, moving out to the left as usual.
                    page.setAlpha(1f);
                    page.setTranslationX(0f);
                    page.setScaleX(1f);
                    page.setScaleY(1f);
                } else {
                    // The next page: held back against the scroll and scaled up as it fades in.
                    float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
                    page.setAlpha(1 - position);
                    page.setTranslationX(pageWidth * -position);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                break;
        }
    }
}
