/*
 * Fetches the location lists and the monthly prayer times from a SOAP service and turns each
 * answer into model objects. Each public method hands its operation name and its one integer
 * argument to call(), which sends the request and returns the operation's result object. The
 * method then walks that object's rows and reads each field through text() and number(). Rows are
 * read by index in the answer's order, and a missing field or an unexpected row type throws, so
 * the method returns null. No state is kept between calls; the constants only fix the service's
 * address, namespace and time limit.
 */
package tr.gov.elbedor.namazvakti.service;

import android.content.Context;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import tr.gov.elbedor.namazvakti.helper.DataHelper;
import tr.gov.elbedor.namazvakti.model.City;
import tr.gov.elbedor.namazvakti.model.Country;
import tr.gov.elbedor.namazvakti.model.County;
import tr.gov.elbedor.namazvakti.model.CountyInfo;
import tr.gov.elbedor.namazvakti.model.Day;

/**
 * Client of the prayer-times web service, spoken through SOAP as mosque/MosquesService speaks to
 * its service. Every call blocks, so it runs off the main thread, and returns null when the call
 * or the reading of the answer fails. The answer's field names are those of the models.
 */
public class ServiceHelper {

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String SOAP_ACTION = "http://tempuri.org/IVakitler/";
    private static final String URL = "https://www.service.example/Web/Services/NamazVaktiService/Vakitler.svc/basic";
    /**
     * Connection and read time limit for HttpTransportSE, in milliseconds, so ten seconds.
     */
    private static final int TIMEOUT = 10000;

    public static ArrayList<Country> getCountries() {
        try {
            // GetCountries takes no argument, so a null parameter name keeps call() from adding
            // one.
            SoapObject result = call("GetCountries", null, 0);
            ArrayList<Country> countries = new ArrayList<>();
            for (int i = 0; i < result.getPropertyCount(); i++) {
                SoapObject row = (SoapObject) result.getProperty(i);
                Country country = new Country();
                country.setID(number(row, "ID"));
                country.setName(text(row, "Name"));
                country.setNameEN(text(row, "NameEN"));
                countries.add(country);
            }
            return countries;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The service gives no plate codes; a city's code comes from the app's home/cities_code.xml,
     * which pairs each plate code with the service's city id.
     */
    public static ArrayList<City> getCities(int countryId, Context context) {
        try {
            SoapObject result = call("GetCities", "countryId", countryId);
            // The code table is read once per call, before the rows, and every city is matched
            // against that same list.
            ArrayList<City> codes = new DataHelper(context).parseCitiesCode();
            ArrayList<City> cities = new ArrayList<>();
            for (int i = 0; i < result.getPropertyCount(); i++) {
                SoapObject row = (SoapObject) result.getProperty(i);
                City city = new City();
                city.setID(number(row, "ID"));
                city.setName(text(row, "Name"));
                city.setNameEN(text(row, "NameEN"));
                // The country id is taken from the request, not read from the row.
                city.setCountrID(countryId);
                // Scans every code entry. When several entries share the id the last one wins, and
                // a city with no entry gets no code set here.
                for (City code : codes) {
                    if (code.getID() == city.getID()) city.setCode(code.getCode());
                }
                cities.add(city);
            }
            return cities;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<County> getCounties(int cityId) {
        try {
            SoapObject result = call("GetCounties", "cityId", cityId);
            ArrayList<County> counties = new ArrayList<>();
            for (int i = 0; i < result.getPropertyCount(); i++) {
                SoapObject row = (SoapObject) result.getProperty(i);
                County county = new County();
                county.setID(number(row, "ID"));
                county.setName(text(row, "Name"));
                county.setNameEN(text(row, "NameEN"));
                counties.add(county);
            }
            return counties;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CountyInfo getCountyInfo(int countyId) {
        try {
            SoapObject result = call("GetCountyInfo", "countyId", countyId);
            // The info comes as one object rather than as rows, so its fields are read straight
            // from the result. The numeric ones go through number(), so a fractional degree or
            // distance is rounded to a whole number.
            return new CountyInfo(number(result, "CountyId"), number(result, "GeoCompassDegree"),
                    text(result, "CountyName"), number(result, "Distance"),
                    number(result, "CompassDegree"), text(result, "CityName"),
                    text(result, "CountryName"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The days of a month from about today, in the service's order. */
    public static ArrayList<Day> getNamazTimesByMonthly(int countyId) {
        try {
            SoapObject result = call("GetNamazTimesByMonthly", "countyId", countyId);
            ArrayList<Day> days = new ArrayList<>();
            for (int i = 0; i < result.getPropertyCount(); i++) {
                SoapObject row = (SoapObject) result.getProperty(i);
                // Every field of a day, times and dates alike, is kept as the service's text. The
                // argument order must match Day's constructor, which takes the fields by position.
                days.add(new Day(text(row, "Fasting"), text(row, "Sun"), text(row, "Midday"),
                        text(row, "Midafternoon"), text(row, "Night"), text(row, "Isha"),
                        text(row, "ChristianEraDateShort"), text(row, "ChristianEraDateLong"),
                        text(row, "Sunrise"), text(row, "Sunset"), text(row, "MoonShapeURL"),
                        text(row, "TimeOfMecca"), text(row, "HegiraDateShort"), text(row, "HegiraDateLong")));
            }
            return days;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SoapObject call(String method, String parameter, int value) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, method);
        // The argument travels as its decimal text, e.g. cityId 34 as "34". Without a parameter
        // name the request carries only the key field below.
        if (parameter != null) request.addProperty(parameter, String.valueOf(value));
        // Every request carries this key field next to its argument.
        request.addProperty("passKey", "YOUR_PASS_KEY");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Blocks until the answer arrives or TIMEOUT passes. The SOAP action is the prefix plus
        // the operation name, e.g. SOAP_ACTION + "GetCities".
        new HttpTransportSE(URL, TIMEOUT).call(SOAP_ACTION + method, envelope);
        // The body holds an element named after the operation plus "Result", e.g. GetCitiesResult.
        // A fault or a body of another shape makes one of these casts or lookups throw, and the
        // callers turn that into null.
        return (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(method + "Result");
    }

    private static String text(SoapObject row, String name) {
        // A missing property makes this line throw, and the callers catch it.
        return row.getProperty(name).toString();
    }

    private static int number(SoapObject row, String name) {
        // The text is parsed as a double first, so an answer such as "12.6" is accepted and
        // rounded to 13, and "-0.5" gives 0.
        return (int) Math.round(Double.parseDouble(text(row, name)));
    }
}
