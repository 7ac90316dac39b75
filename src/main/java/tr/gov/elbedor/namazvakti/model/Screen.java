package tr.gov.elbedor.namazvakti.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class Screen.
 */
public class Screen implements Serializable {

    /**
     * The list that hold the days.
     */
    private ArrayList<Day> listDays;

    /**
     * The mCountyInfo.
     */
    private CountyInfo mCountyInfo;

    /**
     * The boolean isFromGps indicates which city is selected.
     * 0: selected by user from city list
     * 1:selected by the gps signal
     */
    private boolean isFromGps;

    /**
     * Stays null until set; an empty string from storage also leaves it null.
     */
    private ArrayList<Integer> contentOrder;

    private int objId;

    private int order;


    /**
     * Instantiates a new screen.
     */
    public Screen() {

    }

    /**
     * Instantiates a new screen.
     * @param objId         the object id
     * @param countyInfo    the county info
     * @param list          the list
     * @param fromGpsFlag   int flag 1 indicates gps active
     * @param contentOrder  comma separated content order
     * @param order         order
     */
    public Screen(int objId, CountyInfo countyInfo, ArrayList<Day> list, int fromGpsFlag, String contentOrder, int order) {
        setObjId(objId);
        setCountyInfo(countyInfo);
        setListDays(list);
        // Only a flag of 1 counts as GPS; any other value, such as 0 or 2, gives false.
        setFromGps(fromGpsFlag == 1);
        // A null or empty string leaves contentOrder null rather than an empty list.
        setContentOrderFromString(contentOrder);
        setOrder(order);
    }

    /**
     * Gets the list days.
     *
     * @return the list days
     */
    public ArrayList<Day> getListDays() {
        return listDays;
    }

    /**
     * Sets the list days.
     *
     * @param list the new list days
     */
    public void setListDays(ArrayList<Day> list) {
        this.listDays = list;
    }

    /**
     * Gets the county info.
     *
     * @return the county info
     */
    public CountyInfo getCountyInfo() {
        return mCountyInfo;
    }

    /**
     * Sets the county info.
     *
     * @param mCountyInfo the new county info
     */
    public void setCountyInfo(CountyInfo mCountyInfo) {
        this.mCountyInfo = mCountyInfo;
    }

    /**
     * Checks if is from gps.
     *
     * @return true, if is from gps
     */
    public boolean isFromGps() {
        return isFromGps;
    }

    /**
     * Sets the from gps.
     *
     * @param isFromGps the boolean from gps
     */
    public void setFromGps(boolean isFromGps) {
        this.isFromGps = isFromGps;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this Screen.
     */
    public ArrayList<Integer> getContentOrder() {
        return contentOrder;
    }

    public void setContentOrder(ArrayList<Integer> contentOrder) {
        this.contentOrder = contentOrder;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    /**
     * Joins the entries with commas and no trailing comma: [3, 1, 2] gives "3,1,2". A null or
     * empty list gives "", which setContentOrderFromString reads back as no order at all.
     */
    public String getContentOrderString() {
        String value = "";
        if (contentOrder != null) {
            for (int i = 0; i < contentOrder.size(); i++) {
                if (i == contentOrder.size() - 1) {
                    value += String.valueOf(contentOrder.get(i));
                } else {
                    value += String.valueOf(contentOrder.get(i)) + ",";
                }
            }
        }
        return value;
    }


    public void setContentOrderFromString(String value) {
        // On empty input, any existing contentOrder is kept unchanged.
        if (!TextUtils.isEmpty(value)) {
            ArrayList<Integer> array = new ArrayList<>();
            String[] ids = value.split(",");
            for (int i = 0; i < ids.length; i++) {
                // parseInt throws NumberFormatException on any non-numeric piece: "1, 2" fails on
                // " 2" and "1,,2" fails on the empty middle piece. split drops trailing empty
                // pieces, so "1,2," parses as [1, 2].
                array.add(Integer.parseInt(ids[i]));
            }
            setContentOrder(array);
        }
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
