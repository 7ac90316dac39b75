/*
 * Connects AppsFragment's recyclerView field to the view with that id inside the bound source, and
 * returns an Unbinder that later nulls the field. bind must run before the field is read, and each
 * binding can be unbound once.
 */
package tr.gov.elbedor.namazvakti.apps;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class AppsFragment$$ViewBinder<T extends tr.gov.elbedor.namazvakti.apps.AppsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The required lookup throws when the layout lacks this id, so the field is never left null
    // after bind.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends tr.gov.elbedor.namazvakti.apps.AppsFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.recyclerView = null;
    }
  }
}
