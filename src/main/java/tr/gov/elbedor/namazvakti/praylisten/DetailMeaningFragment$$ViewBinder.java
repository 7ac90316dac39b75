/*
 * Binds and unbinds the meaning fragment's text view. bind finds the required view with id baseTxt
 * in the given source, casts it into meaningTxt and returns an unbinder holding the fragment. A
 * later unbind clears that field and drops the reference.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class DetailMeaningFragment$$ViewBinder<T extends DetailMeaningFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.baseTxt, "field 'meaningTxt'");
    target.meaningTxt = finder.castView(view, R.id.baseTxt, "field 'meaningTxt'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DetailMeaningFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The target is nulled after the first unbind, so a second call on the same unbinder throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.meaningTxt = null;
    }
  }
}
