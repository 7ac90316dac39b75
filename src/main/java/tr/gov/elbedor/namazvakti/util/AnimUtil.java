/*
 * Builds endless, constant-speed rotations of a view about its own centre for clock hands. Id 0
 * gives one turn every 3 seconds, id 1 gives one turn every 36 seconds, and any other id returns
 * null.
 */
package tr.gov.elbedor.namazvakti.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimUtil {

    public static RotateAnimation getClockAnimation(int id) {
        RotateAnimation rotateAnim1 = null;
        RotateAnimation rotateAnim2 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        switch (id) {
            case 0:       //Anim1 saniye yelkovanı örnek her 3 sn döner
                rotateAnim1 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim1.setRepeatCount(Animation.INFINITE);
                rotateAnim1.setInterpolator(new LinearInterpolator());
                rotateAnim1.setDuration(3000);
                // fillAfter keeps the last applied rotation when the animation stops, instead of
                // snapping back.
                rotateAnim1.setFillAfter(true);
                break;
            case 1:      //Anim2 akrep yelkovan örnek her 36 sn de bir döner
                rotateAnim2.setRepeatCount(Animation.INFINITE);
                rotateAnim2.setInterpolator(new LinearInterpolator());
                rotateAnim2.setDuration(36000);
                rotateAnim2.setFillAfter(true);
                break;
        }

        // Only ids 0 and 1 are configured, so callers must handle null for any other id.
        if (id == 0) {
            return rotateAnim1;
        } else if (id == 1) {
            return rotateAnim2;
        } else {
            return null;
        }
    }
}
