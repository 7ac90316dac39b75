/*
 * Binds the four view fields of a SplashActivity to views looked up by id in the given source and
 * returns an unbinder that clears those same fields. bind fetches each required view, casts it to
 * the field's type and stores it on the target. InnerUnbinder keeps the target only until its
 * first unbind call.
 */
package tr.gov.elbedor.namazvakti.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.button = finder.castView(finder.findRequiredView(source, R.id.con, "field 'button'"), R.id.con, "field 'button'");
        target.continueBtn = finder.castView(finder.findRequiredView(source, R.id.continueBtn, "field 'continueBtn'"), R.id.continueBtn, "field 'continueBtn'");
        target.updateContent = finder.castView(finder.findRequiredView(source, R.id.updateContent, "field 'updateContent'"), R.id.updateContent, "field 'updateContent'");
        target.backgroundImg = finder.castView(finder.findRequiredView(source, R.id.backgroundImg, "field 'backgroundImg'"), R.id.backgroundImg, "field 'backgroundImg'");
        return unbinder;
    }

    /**
     * Protected so a subclass binder can return its own InnerUnbinder, for example one whose
     * unbind(T) clears extra fields and then calls this one.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends SplashActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // unbind works only once: the target is cleared after the first call, so a second call
            // throws IllegalStateException.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.button = null;
            target.continueBtn = null;
            target.updateContent = null;
            target.backgroundImg = null;
        }
    }
}
