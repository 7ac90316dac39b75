/*
 * Draws a radar bitmap with one blip per nearby mosque and a floating label box for each one, and
 * opens a route screen when a label is tapped. The host passes in the user position through
 * setMyLocation, the compass heading through setOffset and the mosque list through setPois, then
 * calls invalidate. dispatchDraw turns each mosque's distance and bearing into a radar point and a
 * label position. It writes the label bounds onto each MosqueModel, and onTouchEvent later
 * hit-tests those bounds, so a label can only be tapped after it has been drawn at least once.
 */
package tr.gov.elbedor.namazvakti.mosque.ar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.mosque.DrawRouteActivity;
import tr.gov.elbedor.namazvakti.mosque.MosqueModel;

public class ArSurfaceView extends View  {


    /**
     * Static, so the list is shared by every instance of the view; setPois replaces the reference.
     */
    public static ArrayList<MosqueModel> pois = new ArrayList<MosqueModel>();
    /**
     * Holds one blip bitmap per entry of pois, matched by index; stays null until the first draw
     * that sees a non-empty list.
     */
    private Bitmap[] mBlips;
    private Bitmap mRadar;
    /**
     * The radar, blips and labels all use this paint; label drawing switches it to white, centred,
     * 16 dp text, so the green 50-pixel setup lasts only until the first label is drawn.
     */
    Paint mPaint = new Paint();
    /* Offset in degrees */
    private double offset = 0;

    /**
     * This and screenHeight are filled in onSizeChanged and stay 0 until the view has been laid
     * out.
     */
    private double screenWidth;
    /* Blips further away than this (in metres) are drawn at this distance on the radar */
    private final double MAX_DISTANCE = 70.0d;
    private double screenHeight = 0;

    public ArSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the view take part in drawing passes, which the radar rendering in dispatchDraw
        // relies on.
        setWillNotDraw(false);
        mPaint.setColor(Color.GREEN);
        mPaint.setTextSize(50);
        mPaint.setStrokeWidth(getPxFromDpi(getContext(), 2));
        mPaint.setAntiAlias(true);
        mRadar = BitmapFactory.decodeResource(context.getResources(), R.drawable.radar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is acted on; every later event returns false.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // Hit-tests against the rectangles that the last draw stored on each model.
        MosqueModel choosedMosque = getMosqueTouched(event.getX(), event.getY());

        // A tap outside every label is still consumed.
        if (choosedMosque == null) return true;

        LatLng me = new LatLng(mMyPos.lat, mMyPos.lng);
        LatLng mosqueLatLng = new LatLng(choosedMosque.lat , choosedMosque.lng);

        // DrawRouteActivity receives both end points and the mosque name, packed into one Bundle
        // under the "args" extra.
        Bundle b = new Bundle();
        b.putParcelable("origin", me);
        b.putParcelable("destination", mosqueLatLng);
        b.putString("title", choosedMosque.name);


        getContext().startActivity(new Intent(getContext(), DrawRouteActivity.class).

                putExtra("args", b));
        return true;
    }

    /**
     * Returns the first mosque in list order whose stored label rectangle contains the point,
     * edges included, or null; where labels overlap, the earlier entry wins.
     */
    private MosqueModel getMosqueTouched(float x, float y) {
        for (int i = 0; i < pois.size(); i++) {
            MosqueModel o = pois.get(i);

            if (x <= o.touchRight && x >= o.touchLeft && y <= o.touchBottom && y >= o.touchTop) {
                return o;
            }
        }
        return null;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        /* Draw radar */
        canvas.drawBitmap(mRadar, 0, 0, mPaint);
        /* Where is middle */
        int cx = mRadar.getWidth() / 2;
        int cy = mRadar.getHeight() / 2;

        // initialize mBlip array once the points of interest are known
        if (mBlips == null && pois.size() != 0) {
            // Each slot holds its own decode of the same blip drawable.
            mBlips = new Bitmap[pois.size()];
            for (int i = 0; i < mBlips.length; i++) {
                mBlips[i] = BitmapFactory.decodeResource(getResources(), R.drawable.blip);
            }
        }

        if (mBlips != null) {

            // Splits the screen height into one row band per mosque, used for the labels' vertical
            // placement.
            int topY = (int) screenHeight / mBlips.length;

            for (int i = 0; i < mBlips.length; i++) {
                Bitmap blip = mBlips[i];
                MosqueModel o = pois.get(i);
                /* Distance from center of radar */
                double distance = distInMetres(mMyPos, o);


                if (blip != null) {
                /* Make the blip show closer in order for the user to see it.
                 */
                    if (distance > MAX_DISTANCE) {
                        distance = MAX_DISTANCE; //set to "max distance"
                    }

                    // Bearing from the user to the mosque, 0 to 360 clockwise from north;
                    // subtracting the heading gives the angle relative to where the phone points,
                    // and a negative result is wrapped by adding 360.
                    double angle = bearing(mMyPos.lat, mMyPos.lng, o.lat, o.lng);
                    /* Direction to pan to */
                    angle -= offset;
                    if (angle < 0) {
                        angle = 360 + angle;
                        angle = angle % 360;
                    }
                    // Converts polar values to radar coordinates: relative angle 90 with the
                    // clamped distance of 70 gives x 70 and y 0, a blip 70 px right of centre;
                    // angle 0 gives x 0 and y 70, straight up.
                    double x = distance * Math.sin(Math.toRadians(angle));
                /* Circle formula to get y */
                    double y = Math.sqrt(Math.pow(distance, 2) - Math.pow(x, 2));

                    // The square root always gives a non-negative y, so angles in the back half
                    // flip it; angle 180 gives y −70, below the centre.
                    if (angle > 90 && angle < 270) {
                        y *= -1;
                    }

                    // Converts the relative angle to pixels at one screen width per 90 degrees.
                    double gercekAci = (screenWidth / 90.0d * angle );

                    int left = blip.getWidth() / 2;
                    int top = blip.getHeight() / 2;
                    // Centres the bitmap on the point; y is subtracted because canvas y grows
                    // downward.
                    canvas.drawBitmap(blip, (int) (x - left) + cx, cy - (int) (y + top), mPaint);

                    // datas for touch listener
                    gercekAci = gercekAci - 35d;

                    // Places labels for mosques within 45 degrees either side of the heading. With
                    // width 1080, angle 30 gives gercekAci 325 and x 865; angle 345 gives
                    // gercekAci 4105 and x 540 − (4320 − 4105) = 325.
                    if(angle <= 45){
                        o.x = (float) ( (screenWidth / 2.0d ) + gercekAci );
                    }
                    else if(angle >= 315){
                        o.x = (float) ( (screenWidth / 2.0d ) - ((screenWidth * 4.0d) - gercekAci) );
                    }
                    else {
                        // Any other direction puts the label nine screen widths to the right,
                        // outside the visible area.
                        o.x = (float) (screenWidth * 9.0d);
                    }

                    // o.y lives on the model, so each label keeps the row picked on its first
                    // draw. With height 1920, 4 blips and topY 480, rows fall at 1530, 1050, 570
                    // or 90.
                    if (o.y == 0) {
                        Random r = new Random();
                        int randomNumber = r.nextInt(mBlips.length - 0) + 1;
                        o.y = (float) screenHeight + 90.0f - randomNumber * topY;
                    }


                    mPaint.setTextSize(getPxFromDpi(getContext(), 16));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    mPaint.setColor(Color.WHITE);

                    // The label box is a translucent grey fill, then a translucent white outline
                    // drawn 5 px outside it.
                    Paint boxPaint = new Paint();
                    boxPaint.setColor(0x80444444);
                    boxPaint.setStyle(Paint.Style.FILL);

                    Paint outlinePaint = new Paint();
                    outlinePaint.setColor(0x80FFFFFF);
                    outlinePaint.setStyle(Paint.Style.STROKE);
                    outlinePaint.setStrokeWidth(5.0f);


                    // Rounds the stored distance to whole metres, so 123.6 becomes "124".
                    String displayMeters = new DecimalFormat("#").format(o.distance);

                    float textMedWidth = mPaint.measureText(o.name + " - " + displayMeters + "m");
                    float Padding = 10.0f;
                    float Margin = 5.0f;

                    float drawableWidth = textMedWidth + (2 * Padding);

                    // The touch rectangle matches the filled box: text width plus 10 px padding on
                    // each side, reaching from 90 above to 60 below the text baseline.
                    o.touchLeft = (float) (o.x - (drawableWidth / 2.0f));
                    o.touchRight = (float) (o.x + (drawableWidth / 2.0f));

                    o.touchTop = (float) (o.y - 90.0d);
                    o.touchBottom = (float) (o.y + 60.0d);


                    canvas.drawRect((float) (o.x - (drawableWidth / 2.0f)), (float) (o.y - 90.0d), (float) (o.x + (drawableWidth * 0.5f)), (float) (o.y + 60.0d), boxPaint);
                    canvas.drawRect((float) (o.x - (drawableWidth / 2.0f) - Margin), (float) (o.y - 90.0d - Margin), (float) (o.x + (drawableWidth / 2.0f) + Margin), (float) (o.y + 60.0d + Margin), outlinePaint);

                    canvas.drawText(o.name + " - " + displayMeters + "m", (float) o.x, (float) o.y, mPaint);
                }
            }

        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        /* Set the dimension of the screen */
        Log.d("onSizeChanged", "in here w=" + w + " h=" + h);
        // Records the size used for label layout; a new size does not move labels whose row is
        // already set on the model.
        this.screenWidth = w;
        this.screenHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing happens in dispatchDraw, so onDraw adds nothing.
        super.onDraw(canvas);
    }

    /**
     * Makes the screen rotate
     */
    public void setOffset(float offset) {


        // Takes the compass azimuth in degrees, which the next draw subtracts from each bearing;
        // the caller triggers that draw with invalidate.
        this.offset = offset;
    }


    /**
     * Reused for every location update; coordinates are narrowed to float when stored.
     */
    private MosqueModel mMyPos = new MosqueModel();


    /**
     * Set my location so we don't have to allocate memory
     */
    public void setMyLocation(double latitude, double longitude) {
        // Does not redraw; callers invalidate afterwards.
        mMyPos.lat = (float) latitude;
        mMyPos.lng = (float) longitude;
    }


    /**
     * Haversine great-circle distance on a sphere of radius 6371 km; points 0.001 degrees of
     * latitude apart come out at about 111 m.
     */
    protected double distInMetres(MosqueModel myPos, MosqueModel pointModel) {
        int Radius = 6371;// radius of earth in Km

        double lat1 = myPos.lat;
        double lon1 = myPos.lng;
        double lat2 = pointModel.lat;
        double lon2 = pointModel.lng;

        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double valueResult = Radius * c;
        double km = valueResult / 1;

        return km * 1000;
    }


    /**
     * Initial great-circle bearing from the first point to the second. atan2 yields −180 to 180,
     * and adding 360 then taking the remainder maps that to 0 up to 360, so due west at −90
     * becomes 270.
     */
    protected static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double longDiff = Math.toRadians(lon2 - lon1);
        double la1 = Math.toRadians(lat1);
        double la2 = Math.toRadians(lat2);
        double y = Math.sin(longDiff) * Math.cos(la2);
        double x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(longDiff);

        double result = Math.toDegrees(Math.atan2(y, x));
        return (result + 360.0d) % 360.0d;
    }

    /**
     * Converts density-independent pixels to pixels and truncates, so 16 dp at density 3 gives 48.
     */
    private int getPxFromDpi(Context c, int dip) {
        Resources r = c.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip,
                r.getDisplayMetrics()
        );
    }

    /**
     * Replaces the shared list; the labels and touch rectangles for the new list are computed on
     * the next draw.
     */
    public void setPois(ArrayList<MosqueModel> poiList) {
        pois = poiList;
        // The blips are made again on the next draw, one for each of the new points.
        mBlips = null;
    }

}
