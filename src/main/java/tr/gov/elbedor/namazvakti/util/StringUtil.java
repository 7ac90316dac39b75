/*
 * Lowercases with Turkish rules, then maps ç ğ ı ö ş ü to ASCII; for example, "Iğdır" becomes
 * "ığdır" and then "igdir".
 */
package tr.gov.elbedor.namazvakti.util;

import java.util.Locale;

public class StringUtil {

    public static String clearTurkishChars(String string) {
        return string
                .toLowerCase(new Locale("tr"))
                .replaceAll("ç", "c")
                .replaceAll("ğ", "g")
                .replaceAll("ı", "i")
                .replaceAll("ö", "o")
                .replaceAll("ş", "s")
                .replaceAll("ü", "u");
    }
}
