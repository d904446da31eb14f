// Stand-in for the Google Maps SDK (stubs/lib/java, not Google's code): the served MapFragment never
// becomes ready here (it needs Google Play services on a phone). Only the members the app calls.
// Its view draws a plain map: a light ground, the circles and each marker's icon at its place
// (Web Mercator around the camera target); a tap on a marker goes to the click listener.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapFragment extends Fragment {

    public final GoogleMap map = new GoogleMap();

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapView(inflater.getContext(), map);
        return map.view;
    }

    static final class MapView extends View {

        final GoogleMap map;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(Color.rgb(232, 236, 224));
        }

        /** Pixels of the point from the view's centre, at 256 << zoom pixels for the world. */
        PointF place(LatLng point) {
            double scale = 256 * Math.pow(2, map.cameraPosition.zoom) * getResources().getDisplayMetrics().density;
            LatLng target = map.cameraPosition.target;
            return new PointF((float) ((x(point) - x(target)) * scale + getWidth() / 2.0),
                    (float) ((y(point) - y(target)) * scale + getHeight() / 2.0));
        }

        static double x(LatLng p) {
            return (p.longitude + 180) / 360;
        }

        static double y(LatLng p) {
            double s = Math.sin(Math.toRadians(p.latitude));
            return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(map.cameraPosition.target.latitude))
                    / Math.pow(2, map.cameraPosition.zoom) / getResources().getDisplayMetrics().density;
            for (Circle circle : map.circles) {
                if (!circle.isVisible()) continue;
                PointF c = place(circle.getCenter());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(c.x, c.y, (float) (circle.getRadius() / metresPerPixel), paint);
            }
            for (Marker marker : map.markers) {
                PointF p = place(marker.getPosition());
                Drawable icon = marker.getIcon() != null ? getContext().getDrawable(marker.getIcon().resourceId) : null;
                if (icon != null) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 24;
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 24;
                    icon.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
                    icon.draw(canvas);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(0, 68, 129));
                    canvas.drawCircle(p.x, p.y, 12, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && map.onMarkerClickListener != null) {
                for (int i = map.markers.size() - 1; i >= 0; i--) {
                    Marker marker = map.markers.get(i);
                    PointF p = place(marker.getPosition());
                    if (Math.abs(event.getX() - p.x) < 40 && event.getY() < p.y + 10 && p.y - event.getY() < 60) {
                        // The listener's result is ignored here; in Google Maps a false result
                        // lets the default action follow, which centres the camera on the marker
                        // and opens its info window.
                        map.onMarkerClickListener.onMarkerClick(marker);
                        return true;
                    }
                }
            }
            // Every touch is consumed, and no gesture pans or zooms the camera here, unlike Google
            // Maps, where drags and pinches move it.
            return true;
        }
    }
}
