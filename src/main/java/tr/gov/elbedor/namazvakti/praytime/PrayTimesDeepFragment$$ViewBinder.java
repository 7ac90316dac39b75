/*
 * Finds the fragment's required recycler view in the given source, casts it and assigns it to the
 * fragment's field, then returns an unbinder that nulls the field again. The unbinder is built
 * first and holds the fragment only until unbind runs.
 */
package tr.gov.elbedor.namazvakti.praytime;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;

public class PrayTimesDeepFragment$$ViewBinder<T extends PrayTimesDeepFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    return unbinder;
  }

  /** Creates a unbinder for the specified fragment. */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PrayTimesDeepFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Once target has been nulled, any further unbind throws, so the field is cleared exactly
      // once per unbinder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.recyclerView = null;
    }
  }
}
