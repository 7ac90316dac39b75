/*
 * Butter Knife binding for MosqueArActivity: bind looks up the radar view by id and stores it in
 * the activity's arSurfaceView field, and the returned unbinder clears that field exactly once.
 */
package tr.gov.elbedor.namazvakti.mosque.ar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class MosqueArActivity$$ViewBinder<T extends MosqueArActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {

        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // Required lookup: it throws if the layout has no view with this id.
        view = finder.findRequiredView(source, R.id.arSurfaceView, "field 'arSurfaceView'");
        target.arSurfaceView = finder.castView(view, R.id.arSurfaceView, "field 'arSurfaceView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends MosqueArActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws, because target is cleared after the first one.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.arSurfaceView = null;
        }
    }
}
