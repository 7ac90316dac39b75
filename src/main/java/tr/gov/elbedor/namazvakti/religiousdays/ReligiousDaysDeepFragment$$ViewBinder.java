/*
 * Connects the recycler, calendar, scroll view and calendar layout fields of
 * ReligiousDaysDeepFragment to views under source and clears them again. bind finds each required
 * id, casts it to the field's type, assigns it and returns an InnerUnbinder for the target. unbind
 * nulls those four fields once and throws IllegalStateException if called again.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;

public class ReligiousDaysDeepFragment$$ViewBinder<T extends ReligiousDaysDeepFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // createUnbinder is protected so that a subclass can return an unbinder that also clears its
    // own fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // A missing id makes findRequiredView throw, and its message names the field given in the last
    // argument.
    target.recyclerView = finder.castView(finder.<View>findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.calendarView = finder.castView(finder.<View>findRequiredView(source, R.id.calendarView, "field 'calendarView'"), R.id.calendarView, "field 'calendarView'");
    target.nestedScrollView = finder.castView(finder.<View>findRequiredView(source, R.id.nestedScrollView, "field 'nestedScrollView'"), R.id.nestedScrollView, "field 'nestedScrollView'");
    target.calendarLayout = finder.castView(finder.<View>findRequiredView(source, R.id.calendarLayout, "field 'calendarLayout'"), R.id.calendarLayout, "field 'calendarLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ReligiousDaysDeepFragment> implements Unbinder {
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
      target.calendarView = null;
      target.nestedScrollView = null;
      target.calendarLayout = null;
    }
  }
}
