/*
 * Holds two app-wide string constants: a Google Drive client identifier and a feedback mail
 * address.
 */
package tr.gov.elbedor.namazvakti.helper;

public class AppConstants {

    public static final String DRIVE_API = "YOUR_GOOGLE_DRIVE_CLIENT_ID.apps.googleusercontent.com";
    public static final String ELBEDOR_FEEDBACK_MAIL = "feedback@mail.example";
}
