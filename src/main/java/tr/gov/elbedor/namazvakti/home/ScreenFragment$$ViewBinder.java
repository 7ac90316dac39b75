/*
 * Connects a ScreenFragment to its inflated layout. bind looks up six views by resource id, casts
 * each to its field's type, stores it in the fragment and returns an unbinder holding that
 * fragment. The unbinder's one allowed unbind call clears the same six fields, so the caller of
 * bind must keep the returned object for the fields to be cleared later.
 */
package tr.gov.elbedor.namazvakti.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import jp.satorufujiwara.scrolling.MaterialScrollingLayout;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;

public class ScreenFragment$$ViewBinder<T extends ScreenFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.recyclerView = finder.castView(finder.<View>findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.countDownTxt = finder.castView(finder.<View>findRequiredView(source, R.id.countDownTxt, "field 'countDownTxt'"), R.id.countDownTxt, "field 'countDownTxt'");
    target.countDownTitle = finder.castView(finder.<View>findRequiredView(source, R.id.countDownTitle, "field 'countDownTitle'"), R.id.countDownTitle, "field 'countDownTitle'");
    target.countDownLayout = finder.castView(finder.<View>findRequiredView(source, R.id.countDownLayout, "field 'countDownLayout'"), R.id.countDownLayout, "field 'countDownLayout'");
    target.materialScrollingLayout = finder.castView(finder.<View>findRequiredView(source, R.id.materialScrollingLayout, "field 'materialScrollingLayout'"), R.id.materialScrollingLayout, "field 'materialScrollingLayout'");
    target.imageViewBackground = finder.castView(finder.<View>findRequiredView(source, R.id.image, "field 'imageViewBackground'"), R.id.image, "field 'imageViewBackground'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ScreenFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, so each unbinder clears the fields
      // at most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.recyclerView = null;
      target.countDownTxt = null;
      target.countDownTitle = null;
      target.countDownLayout = null;
      target.materialScrollingLayout = null;
      target.imageViewBackground = null;
    }
  }
}
