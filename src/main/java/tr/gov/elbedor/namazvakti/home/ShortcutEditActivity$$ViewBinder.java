/*
 * Binds the activity's `recyclerView` field from its layout and returns an unbinder that clears
 * the field again. `bind` looks the view up in `source`, casts it and stores it on the target. The
 * unbinder then holds that target until `unbind` is called once.
 */
package tr.gov.elbedor.namazvakti.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class ShortcutEditActivity$$ViewBinder<T extends ShortcutEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // `findRequiredView` throws when no view with this id is found, so a layout without it stops
    // binding here.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ShortcutEditActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      final T target = this.target;
      // A second `unbind` throws instead of passing silently, because the first call drops the
      // target reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.recyclerView = null;
    }
  }
}
