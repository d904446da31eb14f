/*
 * Represents a user location as an android Location plus a verified flag, a formatted address and
 * a postal code. In equals, a verified entry matches any other verified one and never an
 * unverified one. Two unverified entries match when their addresses agree and their points lie
 * within 20 metres. hashCode uses only the verified flag, so equal objects share a hash. Ordering
 * is by address, ignoring case.
 */
package com.rensatec.wallet.location;

import android.location.Location;
import android.location.LocationManager;

public class LocationUser implements Comparable<LocationUser>, Cloneable {

	public Location location;
	public boolean verified;
	public String formattedAddress;
	public String postalCode;

	public LocationUser(double aLatitude, double aLongitude, float accuracy, boolean verifiedIn, boolean isFromGPS, String formattedAddressIn, String postalCodeIn){
		super();		
		this.location = new Location(LocationManager.GPS_PROVIDER);
		if(!isFromGPS){ this.location.setProvider(LocationManager.NETWORK_PROVIDER); }
		this.location.setLatitude(aLatitude);
		this.location.setLongitude(aLongitude);
		this.location.setAccuracy(accuracy);
		this.verified = verifiedIn;
		this.formattedAddress = formattedAddressIn;
		this.postalCode=postalCodeIn;
	}
	
	/**
	 * Leaves verified false and both strings null, so in equals this side's address check is
	 * skipped and only the 20 m distance decides.
	 */
	public LocationUser(String aProvider, double aLatitude, double aLongitude)
	{
		super();		
		this.location = new Location(aProvider);
		this.location.setLatitude(aLatitude);
		this.location.setLongitude(aLongitude);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// The copy is always marked verified and GPS-sourced, whatever the source's values were.
		LocationUser item = new LocationUser(this.getLatitude(),this.getLongitude(), this.getAccuracy(), 
				true, true, new String(this.getFormattedAddress()), new String(this.getPostalCode()));
		return item;
	}
	
	@Override
    public int compareTo(LocationUser arg0) {
		return formattedAddress.compareToIgnoreCase(arg0.formattedAddress);
    }

    public float getAccuracy()
	{
		return (this.location != null ? this.location.getAccuracy() : 0);		
	}
    
    public String getFormattedAddress()
	{
		return this.formattedAddress;		
	}    
    
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (verified ? 1231 : 1237);
		return result;
	}

	public double getLatitude()
	{
		return (this.location != null ? this.location.getLatitude() : 0);		
	}
	
	public double getLongitude()
	{
		return (this.location != null ? this.location.getLongitude() : 0);		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LocationUser other = (LocationUser) obj;
		if(this.verified && other.verified) return true;
		if(this.verified || other.verified) return false; 
		if (this.formattedAddress != null) {
			if (!this.formattedAddress.equals(other.formattedAddress)) 
				return false;
		}
		
		// Only this side's address is checked, and only when it is non-null. For example, an
		// unverified entry with a null address and another unverified entry 15 m away are equal;
		// at 25 m they are not.
		if (!(this.location.distanceTo(other.location) <= 20)) // dos puntos de mi entorno no pueden estar a más de 20 metros
			return false;
		return true;
	}

    public String getPostalCode() {
		if(this.postalCode == null) return ""; 
    	return this.postalCode;
    }
}
