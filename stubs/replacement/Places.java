// Part of the replacement servers (see ReplacementServer): their own small data table of
// countries, cities, counties and mosques. Turkish city ids are 500 + plate code, as the app's
// assets/home/cities_code.xml says.
package replacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Places {

    static final Locale TR = new Locale("tr", "TR");

    /** id | name | English name | time zone */
    static final String[] COUNTRIES = {
            "2|TÜRKİYE|TURKEY|Europe/Istanbul",
            "13|ALMANYA|GERMANY|Europe/Berlin",
            "15|AZERBAYCAN|AZERBAIJAN|Asia/Baku",
            "40|SUUDİ ARABİSTAN|SAUDI ARABIA|Asia/Riyadh",
    };

    /** id | country id | name | English name */
    static final String[] CITIES = {
            "501|2|ADANA|ADANA", "506|2|ANKARA|ANKARA", "507|2|ANTALYA|ANTALYA", "516|2|BURSA|BURSA",
            "534|2|İSTANBUL|ISTANBUL", "535|2|İZMİR|IZMIR", "542|2|KONYA|KONYA",
            "901|13|BERLİN|BERLIN", "902|13|KUZEY REN-VESTFALYA|NORTH RHINE-WESTPHALIA",
            "911|15|BAKÜ|BAKU", "921|40|MEKKE|MECCA", "922|40|MEDİNE|MEDINA",
    };

    /** id | city id | name | English name | latitude | longitude */
    static final String[] COUNTIES = {
            "5011|501|ADANA|ADANA|36.9914|35.3308", "5012|501|CEYHAN|CEYHAN|37.0247|35.8175",
            "5061|506|ANKARA|ANKARA|39.9334|32.8597", "5062|506|ÇANKAYA|CANKAYA|39.9179|32.8627",
            "5063|506|POLATLI|POLATLI|39.5842|32.1472",
            "5071|507|ANTALYA|ANTALYA|36.8969|30.7133", "5072|507|ALANYA|ALANYA|36.5444|31.9954",
            "5161|516|BURSA|BURSA|40.1826|29.0665", "5162|516|İNEGÖL|INEGOL|40.0780|29.5130",
            "5341|534|İSTANBUL|ISTANBUL|41.0082|28.9784", "5342|534|FATİH|FATIH|41.0186|28.9397",
            "5343|534|KADIKÖY|KADIKOY|40.9903|29.0290", "5344|534|ÜSKÜDAR|USKUDAR|41.0260|29.0156",
            "5351|535|İZMİR|IZMIR|38.4192|27.1287", "5352|535|BORNOVA|BORNOVA|38.4697|27.2211",
            "5353|535|ÇEŞME|CESME|38.3236|26.3031",
            "5421|542|KONYA|KONYA|37.8746|32.4932", "5422|542|EREĞLİ|EREGLI|37.5130|34.0470",
            "9011|901|BERLİN|BERLIN|52.5200|13.4050", "9021|902|KÖLN|COLOGNE|50.9375|6.9603",
            "9022|902|DÜSSELDORF|DUSSELDORF|51.2277|6.7735", "9111|911|BAKÜ|BAKU|40.4093|49.8671",
            "9211|921|MEKKE|MECCA|21.4225|39.8262", "9221|922|MEDİNE|MEDINA|24.4686|39.6142",
    };

    /** id | name | address | latitude | longitude */
    static final String[] MOSQUES = {
            "1|Sultanahmet Camii|Sultan Ahmet Mh., Fatih/İstanbul|41.0054|28.9768",
            "2|Süleymaniye Camii|Süleymaniye Mh., Fatih/İstanbul|41.0162|28.9639",
            "3|Fatih Camii|Ali Kuşçu Mh., Fatih/İstanbul|41.0196|28.9497",
            "4|Mihrimah Sultan Camii|Mimar Sinan Mh., Üsküdar/İstanbul|41.0270|29.0153",
            "5|Osmanağa Camii|Osmanağa Mh., Kadıköy/İstanbul|40.9906|29.0264",
            "6|Kocatepe Camii|Kocatepe Mh., Çankaya/Ankara|39.9167|32.8606",
            "7|Hacı Bayram Veli Camii|Hacı Bayram Mh., Altındağ/Ankara|39.9461|32.8597",
            "8|Maltepe Camii|Maltepe Mh., Çankaya/Ankara|39.9280|32.8430",
            "9|Hisar Camii|Kemeraltı, Konak/İzmir|38.4188|27.1297",
            "10|Kemeraltı Camii|Kemeraltı, Konak/İzmir|38.4183|27.1306",
            "11|Ulu Camii|Nalbantoğlu Mh., Osmangazi/Bursa|40.1842|29.0614",
            "12|Yeşil Camii|Yeşil Mh., Yıldırım/Bursa|40.1815|29.0745",
            "13|Sabancı Merkez Camii|Reşatbey Mh., Seyhan/Adana|36.9925|35.3306",
            "14|Yivli Minare Camii|Kaleiçi, Muratpaşa/Antalya|36.8847|30.7056",
            "15|Aziziye Camii|Aziziye Mh., Karatay/Konya|37.8717|32.4983",
            "16|Şehitlik Camii|Columbiadamm 128, Berlin|52.4828|13.4042",
            "17|Köln Merkez Camii|Venloer Str. 160, Köln|50.9460|6.9327",
            "18|Təzəpir Camii|Təzəpir küç., Bakü|40.3720|49.8326",
            "19|Mescid-i Haram|Mekke|21.4225|39.8262",
            "20|Mescid-i Nebevi|Medine|24.4672|39.6111",
    };

    static List<String[]> rows(String[] table, int column, String value) {
        List<String[]> rows = new ArrayList<>();
        for (String line : table) {
            String[] row = line.split("\\|");
            if (value == null || row[column].equals(value)) rows.add(row);
        }
        return rows;
    }

    static String[] row(String[] table, String id) {
        List<String[]> rows = rows(table, 0, id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The county nearest to the point. */
    static String[] nearestCounty(double lat, double lon) {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] county : rows(COUNTIES, 0, null)) {
            double d = Sky.distance(lat, lon, Double.parseDouble(county[4]), Double.parseDouble(county[5]));
            if (d < best) { best = d; nearest = county; }
        }
        return nearest;
    }

    /** "KADIKÖY" as a geocoder writes it: "Kadıköy" (English names take Locale.ROOT). */
    static String title(String name, Locale locale) {
        StringBuilder sb = new StringBuilder(name.toLowerCase(locale));
        for (int i = 0; i < sb.length(); i++) {
            if (i == 0 || sb.charAt(i - 1) == ' ' || sb.charAt(i - 1) == '-')
                sb.replace(i, i + 1, sb.substring(i, i + 1).toUpperCase(locale));
        }
        return sb.toString();
    }
}
