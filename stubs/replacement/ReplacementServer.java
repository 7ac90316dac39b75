// Replacement for the servers the app talks to, which are not here: one in-process HTTP(S)
// server on 127.0.0.1 (443 for https names, 80 for http ones; the build's hosts file points the
// names here and its key store names them). It computes every answer from the request and the
// table in Places:
// - www.service.example: the prayer-times SOAP service (Vakitler.svc) and the mosque service
//   (Camiler.svc);
// - api.times.example: the REST API of data/ServiceGenerator (Image/GetImageList,
//   mobileuser/InsertUpdateDevice);
// - maps.googleapis.com: reverse geocoding to the nearest county (coordinates() answers the
//   device's geocoder, through the host);
// - any other path (images.example): a generated one-colour PNG placeholder.
// A test or a run calls start(); main() serves until killed.
package replacement;

import android.hardware.GeomagneticField;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer implements HttpHandler {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String[] HIJRI_MONTHS = {"Muharrem", "Safer", "Rebiülevvel", "Rebiülahir",
            "Cemaziyelevvel", "Cemaziyelahir", "Recep", "Şaban", "Ramazan", "Şevval", "Zilkade", "Zilhicce"};
    /** The moon's shapes by age, in 1/30ths of a month, as home/helper/MoonController names them. */
    private static final String[] MOON = ("ictima ruyet r1 r2 r3 r4 r5 ilkdordun i1 i2 i3 i4 i5 i6 i7 "
            + "dolunay d1 d2 d3 d4 d5 d6 d7 sondordun sd1 sd2 sd3 sd4 sd5 sd6").split(" ");
    private static final Pattern METHOD = Pattern.compile("Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");
    private static final Pattern LEAF = Pattern.compile("<(?:\\w+:)?(\\w+)(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?\\1>");

    private static boolean started;
    private final Map<String, JsonObject> devices = new HashMap<>();

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts the server once; a port that is taken is left to the server already on it. */
    public static synchronized void start() {
        if (started) return;
        ReplacementServer handler = new ReplacementServer();
        try {
            String path = System.getProperty("replacement.keystore", System.getProperty("javax.net.ssl.trustStore", "target/replacement.jks"));
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            listen(https, 443, handler);
            listen(HttpServer.create(), 80, handler);
        } catch (Exception e) {
            throw new IllegalStateException("replacement server", e);
        }
        started = true;
    }

    /** Forward geocoding for the device's geocoder, which the host gives: a county's lat and lon, or null. */
    public static double[] coordinates(String name) {
        for (String[] county : Places.rows(Places.COUNTIES, 0, null))
            if (county[2].equalsIgnoreCase(name) || county[3].equalsIgnoreCase(name))
                return new double[]{Double.parseDouble(county[4]), Double.parseDouble(county[5])};
        return null;
    }

    private static void listen(HttpServer server, int port, HttpHandler handler) throws IOException {
        try {
            server.bind(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.err.println("replacement server: port " + port + " is taken, its server answers");
            return;
        }
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith(".svc/basic")) {
                soap(exchange, path);
            } else if (path.endsWith("/Image/GetImageList")) {
                send(exchange, 200, "application/json", images(JsonParser.parseString(body(exchange)).getAsJsonObject()));
            } else if (path.endsWith("/mobileuser/InsertUpdateDevice")) {
                JsonObject device = JsonParser.parseString(body(exchange)).getAsJsonObject();
                synchronized (devices) {
                    devices.put(device.get("VendorId").getAsString(), device);
                }
                send(exchange, 200, "application/json", device.toString());
            } else if (path.equals("/maps/api/geocode/json")) {
                String[] latLng = query(exchange, "address").split(",");
                send(exchange, 200, "application/json", geocode(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
            } else {
                send(exchange, 200, "image/png", png(0x404040 | path.hashCode() & 0xBFBFBF));
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    // SOAP services

    private void soap(HttpExchange exchange, String path) throws IOException {
        String request = body(exchange);
        String service = path.substring(path.lastIndexOf('/', path.length() - 11) + 1, path.length() - 10);
        Matcher m = METHOD.matcher(request);
        String method = m.find() ? m.group(1) : "";
        Map<String, String> in = new HashMap<>();
        for (Matcher leaf = LEAF.matcher(request); leaf.find(); )
            in.put(leaf.group(1), leaf.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        StringBuilder out = new StringBuilder();
        String fault = null;
        if (!action.equals("http://tempuri.org/I" + service + "/" + method)) {
            fault = "The SOAPAction '" + action + "' does not match an operation of " + service;
        } else if (service.equals("Camiler") && method.equals("GetAllCamis")) {
            mosques(out, Double.parseDouble(in.get("lat")), Double.parseDouble(in.get("lon")));
        } else if (service.equals("Vakitler") && method.equals("GetCountries")) {
            for (String[] c : Places.rows(Places.COUNTRIES, 0, null)) element(out, "Country", "ID", c[0], "Name", c[1], "NameEN", c[2]);
        } else if (service.equals("Vakitler") && method.equals("GetCities")) {
            for (String[] c : Places.rows(Places.CITIES, 1, in.get("countryId"))) element(out, "City", "ID", c[0], "Name", c[2], "NameEN", c[3]);
        } else if (service.equals("Vakitler") && method.equals("GetCounties")) {
            for (String[] c : Places.rows(Places.COUNTIES, 1, in.get("cityId"))) element(out, "County", "ID", c[0], "Name", c[2], "NameEN", c[3]);
        } else if (service.equals("Vakitler") && (method.equals("GetCountyInfo") || method.equals("GetNamazTimesByMonthly"))) {
            String[] county = Places.row(Places.COUNTIES, String.valueOf(in.get("countyId")));
            if (county == null) fault = "No county " + in.get("countyId");
            else if (method.equals("GetCountyInfo")) countyInfo(out, county);
            else days(out, county);
        } else {
            fault = "No operation " + method + " in " + service;
        }
        String answer = fault != null
                ? "<s:Fault><faultcode>s:Client</faultcode><faultstring xml:lang=\"en-US\">" + escape(fault) + "</faultstring></s:Fault>"
                : "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result xmlns:a=\"http://schemas.datacontract.org/2004/07/"
                + service + "\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">" + out + "</" + method + "Result></" + method + "Response>";
        send(exchange, fault != null ? 500 : 200, "text/xml; charset=utf-8",
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + answer + "</s:Body></s:Envelope>");
    }

    private static void countyInfo(StringBuilder out, String[] county) {
        String[] city = Places.row(Places.CITIES, county[1]);
        String[] country = Places.row(Places.COUNTRIES, city[1]);
        double lat = Double.parseDouble(county[4]), lon = Double.parseDouble(county[5]);
        double qibla = Sky.qibla(lat, lon);
        // The needle of a compass points to magnetic north, so its qibla is turned by the declination.
        float declination = new GeomagneticField((float) lat, (float) lon, 0, System.currentTimeMillis()).getDeclination();
        fields(out, "CityName", city[2], "CompassDegree", Math.round((qibla - declination + 360) % 360),
                "CountryName", country[1], "CountyId", county[0], "CountyName", county[2],
                "Distance", Math.round(Sky.distance(lat, lon, Sky.KAABA_LAT, Sky.KAABA_LON)),
                "GeoCompassDegree", Math.round(qibla));
    }

    /** Yesterday and the 31 days from today, in the county's time zone. */
    private static void days(StringBuilder out, String[] county) {
        ZoneId zone = ZoneId.of(Places.row(Places.COUNTRIES, Places.row(Places.CITIES, county[1])[1])[3]);
        double lat = Double.parseDouble(county[4]), lon = Double.parseDouble(county[5]);
        DateTimeFormatter longDate = DateTimeFormatter.ofPattern("dd MMMM yyyy EEEE", Places.TR);
        LocalDate today = LocalDate.now(zone);
        for (int i = -1; i <= 30; i++) {
            LocalDate date = today.plusDays(i);
            double[] t = Sky.times(date, lat, lon, zone.getRules().getOffset(date.atTime(12, 0)).getTotalSeconds() / 3600.0);
            int[] h = Sky.hijri(date);
            String hijri = HIJRI_MONTHS[h[1] - 1] + " " + h[2];
            // The prayer times keep a few minutes' margin from the sun's own moments.
            element(out, "DayOfNamazTimes", "ChristianEraDateLong", date.format(longDate),
                    "ChristianEraDateShort", String.format(Locale.ROOT, "%02d.%02d.%04d", date.getDayOfMonth(), date.getMonthValue(), date.getYear()),
                    "Fasting", time(t[0]), "HegiraDateLong", String.format(Locale.ROOT, "%02d ", h[0]) + hijri,
                    "HegiraDateShort", h[0] + " " + hijri, "Isha", time(t[5]), "Midafternoon", time(t[3] + 4 / 60.0),
                    "Midday", time(t[2] + 5 / 60.0), "MoonShapeURL", "http://images.example/ay/" + MOON[Sky.moonPhase(date)] + ".png",
                    "Night", time(t[4] + 7 / 60.0), "Sun", time(t[1] - 7 / 60.0), "Sunrise", time(t[1]), "Sunset", time(t[4]),
                    "TimeOfMecca", time(t[6]));
        }
    }

    /** The mosques within 50 km, nearest first; Distance in metres. */
    private static void mosques(StringBuilder out, double lat, double lon) {
        List<Object[]> near = new ArrayList<>();
        for (String[] m : Places.rows(Places.MOSQUES, 0, null)) {
            double d = 1000 * Sky.distance(lat, lon, Double.parseDouble(m[3]), Double.parseDouble(m[4]));
            if (d <= 50000) near.add(new Object[] {d, m});
        }
        Collections.sort(near, (a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        for (Object[] n : near) {
            String[] m = (String[]) n[1];
            element(out, "Cami", "Adi", m[1], "Adres", m[2], "CoorLat", m[3], "CoorLon", m[4],
                    "Distance", String.format(Locale.ROOT, "%.1f", (Double) n[0]), "ID", m[0]);
        }
    }

    private static String time(double hours) {
        int minutes = ((int) Math.round(hours * 60) % 1440 + 1440) % 1440;
        return String.format(Locale.ROOT, "%02d:%02d:00", minutes / 60, minutes % 60);
    }

    private static void element(StringBuilder out, String name, Object... fields) {
        out.append("<a:").append(name).append('>');
        fields(out, fields);
        out.append("</a:").append(name).append('>');
    }

    private static void fields(StringBuilder out, Object... fields) {
        for (int i = 0; i < fields.length; i += 2)
            out.append("<a:").append(fields[i]).append('>').append(escape(String.valueOf(fields[i + 1]))).append("</a:").append(fields[i]).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // REST API and geocoding

    /** For each kind, the first of the town's images whose name was not sent, else its first. */
    private static String images(JsonObject request) {
        String town = request.get("TownId").getAsString();
        String[] county = Places.row(Places.COUNTIES, town);
        if (county == null) throw new IllegalArgumentException("No town " + town);
        List<String> sent = new ArrayList<>();
        if (request.get("Path") instanceof JsonArray)
            for (JsonElement p : request.getAsJsonArray("Path")) sent.add(p.getAsString());
        String[] city = Places.row(Places.CITIES, county[1]);
        String[] mosque = nearestMosque(Double.parseDouble(county[4]), Double.parseDouble(county[5]));
        String placeTR = Places.title(county[2], Places.TR) + ", " + Places.title(city[2], Places.TR);
        String placeEN = Places.title(county[3], Locale.ROOT) + ", " + Places.title(city[3], Locale.ROOT);
        JsonObject answer = new JsonObject();
        String[][] kinds = {{"Mosque", "cami", mosque[1], mosque[1].replace("Camii", "Mosque")},
                {"City", "sehir", placeTR, placeEN}, {"Nature", "doga", placeTR, placeEN}};
        for (String[] kind : kinds) {
            String name = kind[1] + "_" + town + "_1.jpg";
            for (int n = 3; n >= 1; n--)
                if (!sent.contains(kind[1] + "_" + town + "_" + n + ".jpg")) name = kind[1] + "_" + town + "_" + n + ".jpg";
            JsonObject image = new JsonObject();
            image.addProperty("Name", name);
            image.addProperty("Path", "http://images.example/temalar/" + kind[1] + "/" + name);
            image.addProperty("TR", kind[2]);
            image.addProperty("ENG", kind[3]);
            answer.add(kind[0], image);
        }
        return answer.toString();
    }

    private static String[] nearestMosque(double lat, double lon) {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] m : Places.rows(Places.MOSQUES, 0, null)) {
            double d = Sky.distance(lat, lon, Double.parseDouble(m[3]), Double.parseDouble(m[4]));
            if (d < best) { best = d; nearest = m; }
        }
        return nearest;
    }

    /** The nearest county, its city and country as address components, in Turkish. */
    private static String geocode(double lat, double lon) {
        String[] county = Places.nearestCounty(lat, lon);
        String[] city = Places.row(Places.CITIES, county[1]);
        String[] country = Places.row(Places.COUNTRIES, city[1]);
        JsonArray components = new JsonArray();
        components.add(component(Places.title(county[2], Places.TR), "administrative_area_level_2"));
        components.add(component(Places.title(city[2], Places.TR), "administrative_area_level_1"));
        components.add(component(Places.title(country[1], Places.TR), "country"));
        JsonObject location = new JsonObject();
        location.addProperty("lat", Double.parseDouble(county[4]));
        location.addProperty("lng", Double.parseDouble(county[5]));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("formatted_address", Places.title(county[2], Places.TR) + "/" + Places.title(city[2], Places.TR)
                + ", " + Places.title(country[1], Places.TR));
        result.add("geometry", geometry);
        // There is always exactly one result and status is always OK, because some county is
        // nearest to any point however far away it lies, whereas the Geocoding API can return
        // several results, each with place_id and types, or ZERO_RESULTS.
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", "OK");
        return answer.toString();
    }

    private static JsonObject component(String name, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", name);
        component.addProperty("short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        component.add("types", types);
        return component;
    }

    // Images

    /** A 64 x 64 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * size);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(z)) {
            deflater.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typed = (type + new String(data, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typed);
        out.writeInt(data.length);
        out.write(typed);
        out.writeInt((int) crc.getValue());
    }

    // HTTP

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith(name + "=")) return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        throw new IllegalArgumentException("No " + name);
    }

    private static void send(HttpExchange exchange, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
