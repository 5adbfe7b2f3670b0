/*
 * Stands in for the Google map, a renderer that cannot draw here: a plain view that places each
 * point of the venue map within the points' bounds, with its name.
 */
package elreno.module.venue.googlemaps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.data.kml.KmlPlacemark;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the venue map's points as markers, north up, scaled to fit the view.
 */
public class VenueMapView extends View {

    private static final float MARKER_RADIUS = 12f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<KmlPlacemark> mPlacemarks = new ArrayList<>();

    /**
     * @param context the screen
     * @param attrs   the layout's attributes
     */
    public VenueMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(MARKER_RADIUS * 3);
    }

    /**
     * @param placemarks the points to draw
     */
    public void setPlacemarks(List<KmlPlacemark> placemarks) {
        mPlacemarks = placemarks;
        StringBuilder names = new StringBuilder();
        for (KmlPlacemark placemark : placemarks) {
            names.append(names.length() > 0 ? ", " : "").append(placemark.getProperty("name"));
        }
        setContentDescription(names);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPlacemarks.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (KmlPlacemark placemark : mPlacemarks) {
            builder.include((LatLng) placemark.getGeometry().getGeometryObject());
        }
        LatLngBounds bounds = builder.build();
        float width = getWidth() - 4 * MARKER_RADIUS;
        float height = getHeight() - 4 * MARKER_RADIUS;
        for (KmlPlacemark placemark : mPlacemarks) {
            LatLng point = (LatLng) placemark.getGeometry().getGeometryObject();
            float x = 2 * MARKER_RADIUS + width * fraction(point.longitude, bounds.southwest.longitude, bounds.northeast.longitude);
            float y = 2 * MARKER_RADIUS + height * (1 - fraction(point.latitude, bounds.southwest.latitude, bounds.northeast.latitude));
            mPaint.setColor(Color.RED);
            canvas.drawCircle(x, y, MARKER_RADIUS, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(placemark.getProperty("name"), x + MARKER_RADIUS * 1.5f, y, mPaint);
        }
    }

    private static float fraction(double value, double low, double high) {
        return high > low ? (float) ((value - low) / (high - low)) : 0.5f;
    }
}
