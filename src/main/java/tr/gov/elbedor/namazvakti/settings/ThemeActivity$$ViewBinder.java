/*
 * Connects a ThemeActivity to its layout. bind looks up the two image views and the recycler view
 * by id, casts them, and stores them in the activity's fields. It also wires the done button to
 * onDoneClick. The returned unbinder keeps the target and the button so that unbind can later
 * clear those fields and detach the listener, and unbind can run only once.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;

public class ThemeActivity$$ViewBinder<T extends ThemeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so the done button can be recorded on it before it is returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is missing, so every field set
    // here is non-null once bind returns.
    target.blurImg = finder.castView(finder.<ImageView>findRequiredView(source, R.id.blurImg, "field 'blurImg'"), R.id.blurImg, "field 'blurImg'");
    target.themeImg = finder.castView(finder.<ImageView>findRequiredView(source, R.id.themeImg, "field 'themeImg'"), R.id.themeImg, "field 'themeImg'");
    target.recyclerView = finder.castView(finder.<CustomRecyclerView>findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.doneBtn, "method 'onDoneClick'");
    unbinder.doneBtn = view;
    // The debouncing listener collapses quick repeated taps into a single onDoneClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ThemeActivity> implements Unbinder {
    private T target;

    /**
     * Kept so that unbind can remove the click listener, because the activity has no field for
     * this button.
     */
    View doneBtn;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A second call to unbind ends here, since the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.blurImg = null;
      target.themeImg = null;
      target.recyclerView = null;

      doneBtn.setOnClickListener(null);
    }
  }
}
