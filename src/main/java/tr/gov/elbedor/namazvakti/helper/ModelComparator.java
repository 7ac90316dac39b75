/*
 * Provides name-based comparators for Country, City and County. They are inner classes, so a
 * ModelComparator instance is needed to create them. Names are compared with String.compareTo,
 * which is case-sensitive, not locale-aware, and throws on a null name.
 */
package tr.gov.elbedor.namazvakti.helper;

import java.util.Comparator;

import tr.gov.elbedor.namazvakti.model.City;
import tr.gov.elbedor.namazvakti.model.Country;
import tr.gov.elbedor.namazvakti.model.County;

public class ModelComparator {

	public class CountryComparator implements Comparator<Country> {

		@Override
		public int compare(Country o1, Country o2) {
			return o1.getName().compareTo(o2.getName());
		}

	}

	public class CityComparator implements Comparator<City> {

		@Override
		public int compare(City o1, City o2) {
			return o1.getName().compareTo(o2.getName());
		}

	}

	public class CountyComparator implements Comparator<County> {

		@Override
		public int compare(County o1, County o2) {
			return o1.getName().compareTo(o2.getName());
		}

	}

}
