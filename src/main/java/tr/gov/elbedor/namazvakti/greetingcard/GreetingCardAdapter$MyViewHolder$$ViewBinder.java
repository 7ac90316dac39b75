/*
 * Fills the three view fields of a GreetingCardAdapter.MyViewHolder from its item view and returns
 * an Unbinder that clears them again. bind looks up each view by id and casts it to the field's
 * type. The unbinder keeps the holder until unbind nulls the fields, and it can be used once.
 */
package tr.gov.elbedor.namazvakti.greetingcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class GreetingCardAdapter$MyViewHolder$$ViewBinder<T extends GreetingCardAdapter.MyViewHolder>
    implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    GreetingCardAdapter$MyViewHolder$$ViewBinder.InnerUnbinder<T>
        unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error raised when the layout lacks this id, so
    // a missing view fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.nameTxt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.nameTxt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.cardImg, "field 'cardImg'");
    target.cardImg = finder.castView(view, R.id.cardImg, "field 'cardImg'");
    view = finder.findRequiredView(source, R.id.shareLayout, "field 'shareLayout'");
    target.shareLayout = finder.castView(view, R.id.shareLayout, "field 'shareLayout'");
    return unbinder;
  }

  /**
   * Protected so a subclass can supply its own unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GreetingCardAdapter.MyViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call throws, because the target reference was already released by the
      // first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling the fields drops the holder's references to the views; the views themselves are not
     * changed.
     */
    protected void unbind(T target) {
      target.nameTxt = null;
      target.cardImg = null;
      target.shareLayout = null;
    }
  }
}
