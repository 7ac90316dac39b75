package tr.gov.elbedor.namazvakti.util;

import android.view.View;

public class ViewUtils {

    /**
     * Whether the point (x, y), given in the coordinates of the view's parent, lies inside the
     * view where it is drawn, its translation included. Translations are rounded to the pixel.
     */
    public static boolean hitTest(View v, int x, int y) {
        final int tx = (int) (v.getTranslationX() + 0.5f);
        final int ty = (int) (v.getTranslationY() + 0.5f);
        return x >= v.getLeft() + tx && x <= v.getRight() + tx
                && y >= v.getTop() + ty && y <= v.getBottom() + ty;
    }
}
