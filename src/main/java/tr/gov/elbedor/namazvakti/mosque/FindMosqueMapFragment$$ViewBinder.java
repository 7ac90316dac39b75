/*
 * Binds the fragment's map view field to the view with id map found in the source, and returns an
 * unbinder that later clears that field so the fragment no longer holds the view.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.gms.maps.MapView;

import tr.gov.elbedor.namazvakti.R;

@SuppressWarnings("unchecked")
public class FindMosqueMapFragment$$ViewBinder<T extends FindMosqueMapFragment> implements ViewBinder<T> {
	@Override public Unbinder bind(final Finder finder, final T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
		View view;
		// findRequiredView fails with the given field description if the layout lacks this id,
		// instead of leaving mapView null.
		view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
		target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<T>(target);
	}

	protected static class InnerUnbinder<T extends FindMosqueMapFragment> implements Unbinder {
		private T target;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override public final void unbind() {
			// The target is dropped after the first unbind, so a second call throws instead of
			// silently doing nothing.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbind(target);
			target = null;
		}

		protected void unbind(T target) {
			target.mapView = null;
		}
	}
}
