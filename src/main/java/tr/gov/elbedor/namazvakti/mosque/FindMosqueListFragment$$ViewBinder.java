/*
 * Binds FindMosqueListFragment's recyclerView field to the required view with id recyclerView in
 * the given source, cast to CustomRecyclerView, and returns an unbinder that sets the field back
 * to null. A missing view or a wrong type makes bind throw. The unbinder drops its target after
 * the first unbind, so a second call throws IllegalStateException.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;

public class FindMosqueListFragment$$ViewBinder<T extends FindMosqueListFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FindMosqueListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.recyclerView = null;
    }
  }
}
