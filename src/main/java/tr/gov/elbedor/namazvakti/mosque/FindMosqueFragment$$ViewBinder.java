/*
 * Connects the four view fields of FindMosqueFragment to views looked up by id in the given
 * source, using ButterKnife's Finder, and returns an unbinder that clears those same fields. Each
 * view is fetched as required and then cast to its field's type, so a missing id or a wrong view
 * type makes bind throw at once. The unbinder can be used only once: it drops its target after the
 * first unbind, and a second call throws IllegalStateException.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class FindMosqueFragment$$ViewBinder<T extends FindMosqueFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.wifiView, "field 'wifiView'");
    target.wifiView = finder.castView(view, R.id.wifiView, "field 'wifiView'");
    // The field is named wifiTxt but its view id is wifiMsg; the description string uses the field
    // name, so error messages refer to wifiTxt.
    view = finder.findRequiredView(source, R.id.wifiMsg, "field 'wifiTxt'");
    target.wifiTxt = finder.castView(view, R.id.wifiMsg, "field 'wifiTxt'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FindMosqueFragment> implements Unbinder {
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
      target.viewPager = null;
      target.tabLayout = null;
      target.wifiView = null;
      target.wifiTxt = null;
    }
  }
}
