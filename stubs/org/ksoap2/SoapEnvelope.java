// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope: the SOAP 1.1 envelope that
// HttpTransportSE writes and reads (only the members the app uses).
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The answer's body element, a SoapObject, once HttpTransportSE.call has run. */
    public Object bodyIn;
    /** The request's body element. */
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
