/*
 * Binds a TimeTableFragment to its inflated layout: three views go into the fragment's fields, and
 * two layouts get click listeners that call the fragment's handlers. The returned InnerUnbinder
 * keeps the two clickable views so that unbind can detach their listeners and clear the fragment's
 * fields. Unbinding works once; a second call throws.
 */
package tr.gov.elbedor.namazvakti.timetable;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;

public class TimeTableFragment$$ViewBinder<T extends TimeTableFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws an exception naming the field if the id is absent from the layout,
    // and castView converts the found view to the field's declared type.
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.fastingImg = finder.castView(finder.findRequiredView(source, R.id.fastImg, "field 'fastingImg'"), R.id.fastImg, "field 'fastingImg'");
    target.nightImg = finder.castView(finder.findRequiredView(source, R.id.iftarImg, "field 'nightImg'"), R.id.iftarImg, "field 'nightImg'");
    unbinder.fastLayoutView = finder.findRequiredView(source, R.id.fastLayout, "method 'onFastingClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled,
    // then forwards the click to the fragment.
    unbinder.fastLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFastingClick();
      }
    });
    unbinder.iftarLayoutView = finder.findRequiredView(source, R.id.iftarLayout, "method 'onNightClick'");
    unbinder.iftarLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TimeTableFragment> implements Unbinder {
    private T target;

    View fastLayoutView;

    View iftarLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call finds target null and throws, rather than touching views that are
      // already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.recyclerView = null;
      target.fastingImg = null;
      target.nightImg = null;

      fastLayoutView.setOnClickListener(null);
      iftarLayoutView.setOnClickListener(null);
    }
  }
}
