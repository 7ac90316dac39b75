/*
 * Binds three views of the edit-location fragment: the GPS switch, the draggable list and the GPS
 * text. Each view is looked up by id in the source with findRequiredView, so a missing view makes
 * binding fail, and is cast into the matching target field. The returned unbinder nulls those
 * three fields once and refuses a second call.
 */
package tr.gov.elbedor.namazvakti.editlocation;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.dragsort.DragSortListView;

public class EditLocationFragment$$ViewBinder<T extends EditLocationFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.gpsSwitch, "field 'gpsSwitch'");
    target.gpsSwitch = finder.castView(view, R.id.gpsSwitch, "field 'gpsSwitch'");
    view = finder.findRequiredView(source, R.id.locationedit_listview_location, "field 'listView'");
    target.listView = finder.castView(view, R.id.locationedit_listview_location, "field 'listView'");
    view = finder.findRequiredView(source, R.id.gpsText, "field 'gpsText'");
    target.gpsText = finder.castView(view, R.id.gpsText, "field 'gpsText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EditLocationFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Setting target to null after the first unbind makes a second call throw instead of nulling
      // the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.gpsSwitch = null;
      target.listView = null;
      target.gpsText = null;
    }
  }
}
