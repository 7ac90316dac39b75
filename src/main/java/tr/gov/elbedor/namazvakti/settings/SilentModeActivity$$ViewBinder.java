/*
 * Wires the settings screen's eight view fields to views found by id, and clears them again on
 * unbind. bind looks up each required view in source, casts it to the field's type and stores it
 * on the target, then returns an unbinder holding that target. Unbinding works once: it nulls
 * every field and drops the target, and a second call throws.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class SilentModeActivity$$ViewBinder<T extends SilentModeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, but it is returned only if every required view is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.praySwitch, "field 'praySwitch'");
    target.praySwitch = finder.castView(view, R.id.praySwitch, "field 'praySwitch'");
    view = finder.findRequiredView(source, R.id.beforeCheck, "field 'beforeCheck'");
    target.beforeCheck = finder.castView(view, R.id.beforeCheck, "field 'beforeCheck'");
    view = finder.findRequiredView(source, R.id.beforeSpinner, "field 'beforeSpinner'");
    target.beforeSpinner = finder.castView(view, R.id.beforeSpinner, "field 'beforeSpinner'");
    view = finder.findRequiredView(source, R.id.afterCheck, "field 'afterCheck'");
    target.afterCheck = finder.castView(view, R.id.afterCheck, "field 'afterCheck'");
    view = finder.findRequiredView(source, R.id.afterSpinner, "field 'afterSpinner'");
    target.afterSpinner = finder.castView(view, R.id.afterSpinner, "field 'afterSpinner'");
    view = finder.findRequiredView(source, R.id.blockSwitch, "field 'blockSwitch'");
    target.blockSwitch = finder.castView(view, R.id.blockSwitch, "field 'blockSwitch'");
    view = finder.findRequiredView(source, R.id.messageSwitch, "field 'messageSwitch'");
    target.messageSwitch = finder.castView(view, R.id.messageSwitch, "field 'messageSwitch'");
    view = finder.findRequiredView(source, R.id.messageEdt, "field 'messageEdt'");
    target.messageEdt = finder.castView(view, R.id.messageEdt, "field 'messageEdt'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SilentModeActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means the bindings were already cleared, so a repeated unbind fails at once
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Kept apart from the final unbind() so the null check and the release of the target stay
     * fixed, while an override can clear further fields.
     */
    protected void unbind(T target) {
      target.praySwitch = null;
      target.beforeCheck = null;
      target.beforeSpinner = null;
      target.afterCheck = null;
      target.afterSpinner = null;
      target.blockSwitch = null;
      target.messageSwitch = null;
      target.messageEdt = null;
    }
  }
}
