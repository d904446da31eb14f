// Stand-in for the Google Maps SDK (stubs/lib/java, not Google's code): the served MapFragment never
// becomes ready here (it needs Google Play services on a phone). Only the members the app calls.
// The map's own controls, which this map does not draw: only their switches are kept.
package com.google.android.gms.maps;

public final class UiSettings {

    public boolean mapToolbarEnabled = true;
    public boolean zoomControlsEnabled = true;
    public boolean myLocationButtonEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
