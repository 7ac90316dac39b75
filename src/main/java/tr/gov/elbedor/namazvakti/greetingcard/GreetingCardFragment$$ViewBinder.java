/*
 * Attaches click handlers for the Friday, kandil and feast layouts of a GreetingCardFragment and
 * returns an Unbinder that removes them. bind finds each required view, keeps it in the unbinder
 * and sets a DebouncingOnClickListener that calls the matching fragment method. The unbinder keeps
 * the views so it can clear the listeners later, and it can be used once.
 */
package tr.gov.elbedor.namazvakti.greetingcard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class GreetingCardFragment$$ViewBinder<T extends GreetingCardFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    GreetingCardFragment$$ViewBinder.InnerUnbinder<T>
        unbinder = createUnbinder(target);
    View view;
    // The description names the handler method in the error raised when this id is missing from
    // the fragment's layout.
    view = finder.findRequiredView(source, R.id.fridayLayout, "method 'onFridayClick'");
    // Kept so unbind can remove this listener later; the fragment holds no field for the view.
    unbinder.fridayLayoutView = view;
    // Butterknife's debouncing listener filters rapid repeated clicks, so a double tap opens the
    // card screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFridayClick();
      }
    });
    view = finder.findRequiredView(source, R.id.kandilLayout, "method 'onKandilClick'");
    unbinder.kandilLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onKandilClick();
      }
    });
    view = finder.findRequiredView(source, R.id.feastLayout, "method 'onFeastClick'");
    unbinder.feastLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFeastClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GreetingCardFragment> implements Unbinder {
    private T target;

    View fridayLayoutView;

    View kandilLayoutView;

    View feastLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call throws, because the target was already cleared by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Removing the listeners drops their references to the fragment, so the views no longer call
     * into it.
     */
    protected void unbind(T target) {
      fridayLayoutView.setOnClickListener(null);
      kandilLayoutView.setOnClickListener(null);
      feastLayoutView.setOnClickListener(null);
    }
  }
}
