/*
 * Wires a time-table row holder to its views: bind looks up each of the five required views by id
 * in source, casts each to its field's type and stores it on the holder, then returns an unbinder
 * that clears those same fields.
 */
package tr.gov.elbedor.namazvakti.timetable;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class TimeTableAdapter$MyViewHolder$$ViewBinder<T extends tr.gov.elbedor.namazvakti.timetable.TimeTableAdapter.MyViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first but only returned once every lookup has succeeded;
    // findRequiredView fails when an id is absent from source, so no half-bound unbinder escapes.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.dateTxt = finder.castView(finder.findRequiredView(source, R.id.dateTxt, "field 'dateTxt'"), R.id.dateTxt, "field 'dateTxt'");
    target.hegiraDateTxt = finder.castView(finder.findRequiredView(source, R.id.hegiraDateTxt, "field 'hegiraDateTxt'"), R.id.hegiraDateTxt, "field 'hegiraDateTxt'");
    target.dayTxt = finder.castView(finder.findRequiredView(source, R.id.dayTxt, "field 'dayTxt'"), R.id.dayTxt, "field 'dayTxt'");
    target.fajrTxt = finder.castView(finder.findRequiredView(source, R.id.fajrTxt, "field 'fajrTxt'"), R.id.fajrTxt, "field 'fajrTxt'");
    target.fastTxt = finder.castView(finder.findRequiredView(source, R.id.fastTxt, "field 'fastTxt'"), R.id.fastTxt, "field 'fastTxt'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends tr.gov.elbedor.namazvakti.timetable.TimeTableAdapter.MyViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding twice throws, because target is set to null after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field that bind filled, so the holder no longer references its views.
     */
    protected void unbind(T target) {
      target.dateTxt = null;
      target.hegiraDateTxt = null;
      target.dayTxt = null;
      target.fajrTxt = null;
      target.fastTxt = null;
    }
  }
}
