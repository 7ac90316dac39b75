// Stand-in for Zoomy (not served): a registered view scales with a two-finger pinch (1x to 4x)
// and goes back to its size when the fingers lift; single taps pass through to its listeners.
// Immersive mode is not offered.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {
    public static class Builder {
        private final Activity activity;
        private View target;
        private boolean animateZooming = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        /**
         * The flag is ignored in this stub; in Zoomy it turns immersive mode on or off while a
         * view is zoomed.
         */
        public Builder enableImmersiveMode(boolean enable) {
            return this;
        }

        public Builder animateZooming(boolean animate) {
            animateZooming = animate;
            return this;
        }

        public void register() {
            final View view = target;
            final ScaleGestureDetector detector = new ScaleGestureDetector(activity,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector gesture) {
                            float scale = Math.max(1f, Math.min(4f, view.getScaleX() * gesture.getScaleFactor()));
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            return true;
                        }
                    });
            view.setOnTouchListener((v, event) -> {
                detector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (animateZooming) {
                        v.animate().scaleX(1f).scaleY(1f).start();
                    } else {
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                    }
                }
                return event.getPointerCount() > 1 || detector.isInProgress();
            });
        }
    }
}
