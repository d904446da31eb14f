// Stand-in for the Google Maps SDK (stubs/lib/java, not Google's code): the served MapFragment never
// becomes ready here (it needs Google Play services on a phone). Only the members the app calls.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }

    /** Markers of a higher z-index are drawn over the others. */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.markers.remove(this);
        int i = 0;
        while (i < map.markers.size() && map.markers.get(i).zIndex <= zIndex) i++;
        map.markers.add(i, this);
        map.changed();
    }

    public void remove() {
        map.markers.remove(this);
        map.changed();
    }
}
