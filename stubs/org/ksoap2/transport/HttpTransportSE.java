// Stand-in for ksoap2-android's HttpTransportSE: writes the SOAP 1.1 envelope of the request,
// POSTs it to the URL with the SOAPAction header, and reads the answer's body into nested
// SoapObjects (elements with children, or with no content at all) and SoapPrimitives (text); a SOAP
// Fault throws IOException.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

    private final String url;
    private final int timeout;
    /**
     * debug is stored but never read in this stub, whereas in ksoap2 setting it keeps the request
     * and answer XML in requestDump and responseDump.
     */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(SoapEnvelope.ENV).append("\"><v:Header /><v:Body>");
        write(xml, (SoapObject) envelope.bodyOut, dotNet);
        byte[] body = xml.append("</v:Body></v:Envelope>").toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // A .NET service sends a SOAP Fault with status 500; that body is read like any other.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null || (code >= 400 && code != 500)) throw new IOException("HTTP request failed, HTTP status: " + code);
            envelope.bodyIn = parse(in);
        } finally {
            connection.disconnect();
        }
    }

    private static void write(StringBuilder xml, SoapObject object, boolean dotNet) {
        String name = object.getName();
        if (dotNet) xml.append('<').append(name).append(" xmlns=\"").append(object.getNamespace()).append("\">");
        else xml.append("<n0:").append(name).append(" xmlns:n0=\"").append(object.getNamespace()).append("\">");
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                write(xml, (SoapObject) value, dotNet);
                continue;
            }
            String property = object.getPropertyName(i);
            xml.append('<').append(property).append('>');
            if (value != null) xml.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            xml.append("</").append(property).append('>');
        }
        xml.append(dotNet ? "</" : "</n0:").append(name).append('>');
    }

    private static SoapObject parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        // Envelope, then Body, then the answer's element.
        for (int depth = 0; depth < 3; ) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("no SOAP body");
            if (event == XmlPullParser.START_TAG) depth++;
            if (event == XmlPullParser.END_TAG) throw new XmlPullParserException("empty SOAP body");
        }
        Object body = read(parser);
        // Here a Fault throws IOException out of call, whereas ksoap2's call returns normally with
        // bodyIn set to a SoapFault, which getResponse then throws.
        if (body instanceof SoapObject && "Fault".equals(((SoapObject) body).getName())) throw new IOException("SOAP fault: " + body);
        return body instanceof SoapObject ? (SoapObject) body : new SoapObject(parser.getNamespace(), parser.getName());
    }

    /** Reads the element the parser stands on, up to its end tag. */
    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) object = new SoapObject(namespace, name);
                String child = parser.getName();
                object.addProperty(child, read(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (object == null && text.length() == 0) object = new SoapObject(namespace, name);
        return object != null ? object : new SoapPrimitive(namespace, name, text.toString());
    }
}
