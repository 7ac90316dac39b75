/*
 * Fetches the mosques near a location with a blocking SOAP 1.1 call to the GetAllCamis operation
 * and turns each returned row into a MosqueModel. Android forbids network calls on the main
 * thread, so callers must run getNearMosques on another thread.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.location.Location;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MosquesService {

    private static final String SOAP_ACTION = "http://tempuri.org/ICamiler/GetAllCamis";
    private static final String METHOD_NAME = "GetAllCamis";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "https://www.service.example/Web/Services/NamazVaktiService/Camiler.svc/basic";
    /**
     * Timeout for the HTTP call, in milliseconds (10 seconds).
     */
    private static final int TIMEOUT = 10000;

    public static ArrayList<MosqueModel> getNearMosques(Location location) {
        ArrayList<MosqueModel> mosques = new ArrayList<>();

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Coordinates are sent as decimal strings built with String.valueOf.
        request.addProperty("lat", String.valueOf(location.getLatitude()));
        request.addProperty("lon", String.valueOf(location.getLongitude()));
        request.addProperty("passKey", "YOUR_PASS_KEY");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet changes how ksoap2 serializes the request so a .NET service accepts it.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(URL, TIMEOUT);
        httpTransport.debug = true;

        try {
            httpTransport.call(SOAP_ACTION, envelope);

            // bodyIn holds the parsed response body; the result element contains one child object
            // per mosque.
            SoapObject soapObject = (SoapObject) envelope.bodyIn;
            SoapObject result = (SoapObject) soapObject.getProperty("GetAllCamisResult");

            for (int i = 0; i < result.getPropertyCount(); i++) {

                SoapObject table = (SoapObject) result.getProperty(i);
                MosqueModel mosque = new MosqueModel();

                // A row with a missing or unparseable field is logged and skipped; the remaining
                // rows are still read.
                try {
                    mosque.name = table.getProperty("Adi").toString();
                    mosque.address = table.getProperty("Adres").toString();
                    mosque.lat = Double.parseDouble(table.getProperty("CoorLat").toString());
                    mosque.lng = Double.parseDouble(table.getProperty("CoorLon").toString());
                    mosque.distance = Double.parseDouble(table.getProperty("Distance").toString());
                    mosque.id = Integer.parseInt(table.getProperty("ID").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                mosques.add(mosque);
            }

            // The list may be empty when the service returns no rows or every row failed to parse.
            return mosques;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a transport or response-shape failure, so callers get null and must
        // check for it.
        return null;
    }


}
