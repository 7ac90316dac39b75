/*
 * Moves a view up while the content scrolls. The distance follows the scroll value dx and is
 * capped at 240 pixels. A separate helper converts dp to pixels from the screen's horizontal dpi.
 */
package tr.gov.elbedor.namazvakti.helper;

import android.content.res.Resources;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.View;

import jp.satorufujiwara.scrolling.Behavior;

public class TitleBehavior extends Behavior {

    private final int scrollLimitHeight;

    public TitleBehavior(final Resources res) {
        super();
        // A raw pixel limit, not converted from dp.
        scrollLimitHeight = 240;
    }

    @Override
    protected void onScrolled(View view, int dx, int dy) {
        // Translation is in pixels. A dx of 300 is capped at 240, so the view moves up 240. A
        // negative dx moves it down.
        ViewCompat.setTranslationY(view, -Math.min(dx, scrollLimitHeight));
    }

    public int dpToPx(final Resources res, int dp) {
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        // Scales by horizontal physical dpi over 160. For example, xdpi 320 and dp 10 give 20 px.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
