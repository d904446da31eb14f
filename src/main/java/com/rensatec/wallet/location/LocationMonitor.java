/*
 * Delivers device location fixes to a single LocationMonitorListener, preferring the Google Play
 * services fused provider and falling back to the platform LocationManager's GPS and network
 * providers. The constructor starts an asynchronous client connection, and start() takes the fused
 * path only if that connection has already completed; otherwise it registers with the platform
 * providers. Both paths report through one onLocationChanged method, which wraps each fix in
 * QualifiedCoordinates and forwards it. stop() undoes whichever registration is active,
 * finishLocationMonitor() also disconnects the client, and getLastKnownLocation() reads a cached
 * fix from the same source start() would pick.
 */
package com.rensatec.wallet.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.rensatec.wallet.ApplicationTools;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.Tools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * The single onLocationChanged(Location) method satisfies both the platform and the fused
 * LocationListener interfaces, because they declare the same signature, so one object can be
 * registered with either source.
 */
public class LocationMonitor
implements android.location.LocationListener, 
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, 
	com.google.android.gms.location.LocationListener {
	
	public interface LocationMonitorListener {
		void locationUpdated(QualifiedCoordinates qualifiedCoordinates, String address, String[] empresa);
	}
	
	/**
	 * Plain value holder for one fix: latitude and longitude in degrees plus the name of the
	 * provider that produced it.
	 */
	public static class QualifiedCoordinates {
		public double latitude;
		public double longitude;
		public String provider;
		
		public QualifiedCoordinates(double latitudeIn, double longitudeIn, float precision, String proveedor)
		{
			this.latitude = latitudeIn;
			this.longitude = longitudeIn;
			this.provider = proveedor;
		}
		
		public double getLatitude()
		{
			return this.latitude;
		}
		
		public double getLongitude()
		{
			return this.longitude;
		}
		
		public String getProvider()
		{
			return this.provider;
		}
	}
	
	public WalletApplication application;
	
	public LocationManager locationManager;
	public LocationRequest locationRequest;
	public LocationMonitorListener listener;
	
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    
    public GoogleApiClient apiClient;
    /**
     * True only after start() has registered updates on one of the two paths; stop() and every
     * failing path of start() set it back to false.
     */
    public boolean started;
	 // Flag that indicates if a request is underway.
    public boolean resolving = false;
	
	public LocationMonitor(WalletApplication application, LocationMonitorListener listeneria) {
		Tools.logLine("LocationMonitor", "LocationMonitor created");
		this.listener = listeneria;
		this.application = application;
		this.started = false;
		// The client is built and connect() is called only when Play services is present.
		// connect() returns at once and completion arrives later through onConnected, so on
		// devices without Play services apiClient stays null and start() always uses the platform
		// path.
		if (ApplicationTools.isGooglePlayServicesAvailable()){
			synchronized (this) {
				this.apiClient = new GoogleApiClient.Builder(this.application)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .addApi(LocationServices.API)
                                .build();
				Tools.logLine("LocationMonitor", "Initialized google api client");
				if(this.apiClient != null) this.apiClient.connect();
			}		
		}
	}		
	
	public boolean start()
	{
		Tools.logLine("LocationMonitor", "LocationMonitor started");
		// Clearing any earlier registration first keeps a repeated start() from leaving two sets
		// of updates active, or leaving a stale locationManager that would make the platform
		// branch below skip registration.
		this.stop();
		int variablesCount;
		try {
			Tools.logLine("LocationMonitor", "LocationMonitor: Starting monitor");
			synchronized (this) {
				// isConnected() is false until the connection has completed, so a start() issued
				// right after construction falls through to the platform providers even when Play
				// services is available.
				if (this.apiClient != null && this.apiClient.isConnected()){
					locationRequest = new LocationRequest();
					// Asks for a fix about every 10 s (10000 ms), accepts deliveries as often as
					// every 5 s, and requests high accuracy.
					locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
					locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
					locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					if(locationRequest != null && this.apiClient !=null){
						LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
						Tools.logLine("LocationMonitor", "GoogleApiClient Location update started ..............");
						// A non-null locationRequest is also the marker stop() checks to know that
						// fused updates must be removed.
						this.started = true;
						return true;			
					}
				} else {
					if (this.locationManager == null) {
				        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
				        if (manager != null) {
				        	// Counts the enabled providers and registers each with a minimum time
				        	// and distance of 0, so every fix is delivered. With only network
				        	// enabled the count is 1 and start succeeds; with neither enabled it
				        	// is 0 and start returns false without keeping the manager.
				        	variablesCount = 0;
				        	if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				        	{ variablesCount++; manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this); }
				        	if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				        	{ variablesCount++; manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this); }
				        	if (variablesCount > 0) {
				        		this.locationManager = manager;
				        		Tools.logLine("LocationMonitor", "Available locators: " + variablesCount);
				        		this.started = true;
				        		return true;
				        	} else {
				        		Tools.logLine("LocationMonitor", "start: problem 1");
				        		this.started = false;
				        		return false;				        		
				        	}
				        }
					}	
				}
		    }
		} catch(Exception ex) {
			Tools.logLine("LocationMonitor", "LocationMonitor: " + ex.getClass().getName() + " (" + ex.getMessage() + ")");		
		}
		// Reached when the platform service is unavailable, when locationManager was not cleared,
		// or after an exception such as a missing location permission; each of these leaves
		// started false.
		Tools.logLine("LocationMonitor", "start: problem 2");
		this.started = false;
		return false;
	}
	
	/**
	 * After disconnecting, a later start() finds the client unconnected and uses the platform path
	 * unless connect() is called again. resolving is reset so that the next connection failure is
	 * handled again.
	 */
	public void finishLocationMonitor() {
		this.stop();
		this.resolving = false;
		if(this.apiClient != null) this.apiClient.disconnect();
	}
	
	/**
	 * Uses the fused cache when the client is connected and labels that result "network" whatever
	 * produced it; otherwise it compares the platform's cached GPS and network fixes. Returns null
	 * when the client is disconnected and no platform registration is active, or when no fix is
	 * cached.
	 */
	public QualifiedCoordinates getLastKnownLocation() {
		QualifiedCoordinates direccion = null;
		if (this.apiClient != null && this.apiClient.isConnected()){
			Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
			if (location != null){
				direccion = new QualifiedCoordinates(location.getLatitude(), location.getLongitude(), location.getAccuracy(), "network");
				Tools.logLine("LocationMonitor", "Fusedlocation manager: Retrieve Last location");
				
			}
		} else {
			if (this.locationManager != null){
				Location gpsLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				Location networkLocation = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				Location bestLocation = gpsLocation;
				String proveedor = LocationManager.GPS_PROVIDER;
		
				// If only the GPS fix exists, it stays selected from the initialisation above. For
				// example, a GPS fix at time 1000 ms and a network fix at 2000 ms selects network.
				if(gpsLocation != null && networkLocation != null) {
					// The most recent fix wins; on a tie GPS is kept
					if (networkLocation.getTime() > gpsLocation.getTime()) {
						bestLocation = networkLocation;
						proveedor=LocationManager.NETWORK_PROVIDER;
					}
				}
				else if(networkLocation != null) {
					bestLocation = networkLocation;
					proveedor=LocationManager.NETWORK_PROVIDER;
				}
				if (bestLocation != null){
					direccion = new QualifiedCoordinates(bestLocation.getLatitude(), bestLocation.getLongitude(), bestLocation.getAccuracy(), proveedor);
				}
				String texto = "Location manager: Retrieve Last location";						
				Tools.logLine("LocationMonitor", texto);
			}
		}
		if(direccion==null){
			String texto = "Location manager: ERROR: Retrieve Last location";						
			Tools.logLine("LocationMonitor", texto);
		}	
		return direccion;
	}
		
	public boolean isStarted()
	{
		return this.started;
	}
	
	/**
	 * Synchronized on this, the same lock start() and stop() hold. Null fixes are dropped. The
	 * provider name is passed in the listener's address slot and the third argument is null.
	 */
	@Override
	public synchronized void onLocationChanged(Location location) {
		Tools.logLine("LocationMonitor", "Location updated");
		if (location == null) return;
		Tools.logLine("LocationMonitor", "Location not null");
		String proveedor = location.getProvider();
		QualifiedCoordinates direccion = new QualifiedCoordinates(location.getLatitude(), location.getLongitude(), location.getAccuracy(), proveedor);
		if(listener != null){
			Tools.logLine("LocationMonitor", "Listener not null");
			this.listener.locationUpdated(direccion, proveedor, null);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		Tools.logLine("LocationMonitor", "GoogleApiClient FusedLocation provider "+provider+"  disabled!");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Tools.logLine("LocationMonitor", "GoogleApiClient FusedLocation provider "+provider+" enabled!");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Tools.logLine("LocationMonitor", "GoogleApiClient FusedLocation provider "+provider+" changed!");
	}
	
	/**
	 * When nothing is registered this only clears started. Exceptions from either removal are
	 * logged and swallowed; if the platform removal throws, the fused removal and the nulling of
	 * locationManager are skipped.
	 */
	public void stop() {
		this.started = false;
		
		try {
			Tools.logLine("LocationMonitor", "Stopping monitor");
			synchronized (this) {
				if (locationManager != null) {
					Tools.logLine("LocationMonitor", "Removing updates");
					locationManager.removeUpdates(this);
					locationManager = null;
				}
				if (this.apiClient != null && this.locationRequest != null){
					LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
					this.locationRequest = null;
				}
			}
		} catch(Exception ex) {
			Tools.logLine("LocationMonitor", ex.getClass().getName() + " (" + ex.getMessage() + ")");		
		}
	}

	@Override
	public void onConnected(Bundle bndl) {
		Tools.logLine("LocationMonitor", "GoogleApiClient FusedLocation connected!");
	}

	@Override
	public void onConnectionFailed(ConnectionResult cr) {
		Tools.logLine("LocationMonitor", "GoogleApiClient FusedLocation connection failed!");
        // Indicate that an error is being handled
        if (resolving) {
            return;
        }
        boolean startResolution = cr.hasResolution();		
        // A request is now underway.
        resolving = true;
        if (startResolution) {
            if(this.apiClient != null)  this.apiClient.connect();
        }				   
	}

	@Override
	public void onConnectionSuspended(int i) {
		Tools.logLine("LocationMonitor", "GoogleApiClient FusedLocation suspended!");
	}
}
