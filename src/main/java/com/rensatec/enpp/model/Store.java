package com.rensatec.enpp.model;

import java.io.Serializable;

/**
 * Commerce location tied to a promotion. It can only be created through Builder, because the
 * constructor is private.
 */
public class Store implements Serializable{
	/*!
    @property id
    @abstract String.
    @discussion commerceID of the enterprise.
    **/
	private String id;
	/*!
    @property name
    @abstract String.
    @discussion Commerce name.
    **/
	private String name;
	
	/*!
    @property city
    @abstract String.
    @discussion commerce city.
    **/
	private String city;
	/*!
    @property latitude
    @abstract double.
    @discussion commerce latitude.
    **/
	private double latitude;
	/*!
    @property longitude
    @abstract double.
    @discussion commerce longitude.
    **/
	private double longitude;
	/*!
    @property countryName
    @abstract String.
    @discussion Country name of the commerce.
    **/
	private String countryName;
	/*!
    @property countryId
    @abstract String.
    @discussion country's ID of the commerce.
    **/
	private String countryId;
	/*!
    @property zipCode
    @abstract String.
    @discussion commerce zip code.
    **/
	private String zipCode;
	/*!
    @property state
    @abstract String.
    @discussion commerce state.
    **/
	private String state;
	/*!
    @property addressName
    @abstract String.
    @discussion commerce address.
    **/
	private String addressName;
	/*!
    @property promotionId
    @abstract String.
    @discussion promotion ID.
    **/
	private String promotionId;
	/*!
    @property distance
    @abstract double.
    @discussion commerce distance.
    **/
	private double distance;
	
	/**
	 * Fields are public and have no defaults apart from null and 0.0. Every value is optional and
	 * can also be assigned without the setters.
	 */
	public static final class Builder {
		/*!
      @property id
      @abstract String.
      @discussion commerceID of the enterprise.
		 **/
		public String id;
		/*!
      @property name
      @abstract String.
      @discussion Commerce name.
		 **/
		public String name;
		
		/*!
      @property city
      @abstract String.
      @discussion commerce city.
		 **/
		public String city;
		/*!
      @property latitude
      @abstract double.
      @discussion commerce latitude.
		 **/
		public double latitude;
		/*!
      @property longitude
      @abstract double.
      @discussion commerce longitude.
		 **/
		public double longitude;
		/*!
      @property countryName
      @abstract String.
      @discussion Country name of the commerce.
		 **/
		public String countryName;
		/*!
      @property countryId
      @abstract String.
      @discussion country's ID of the commerce.
		 **/
		public String countryId;
		/*!
      @property zipCode
      @abstract String.
      @discussion commerce zip code.
		 **/
		public String zipCode;
		/*!
      @property state
      @abstract String.
      @discussion commerce state.
		 **/
		public String state;
		/*!
      @property addressName
      @abstract String.
      @discussion commerce address.
		 **/
		public String addressName;
		/*!
      @property promotionId
      @abstract String.
      @discussion promotion ID.
		 **/
		public String promotionId;
		/*!
      @property distance
      @abstract double.
      @discussion commerce distance.
		 **/
		public double distance;
		
		public Store.Builder addressName(String addressName) {
			this.addressName = addressName;
			return this;
		}

		/**
		 * Each call returns a new Store holding the current Builder values, so one Builder can
		 * produce several stores.
		 */
		public Store build() {
			return new Store(this);
		}
		
		public Store.Builder city(String city) {
			this.city = city;
			return this;
		}
		
		public Store.Builder countryId(String countryId) {
			this.countryId = countryId;
			return this;
		}
		
		public Store.Builder countryName(String countryName) {
			this.countryName = countryName;
			return this;
		}
		
		/**
		 * Stored as given, with no range or unit check. Negative values are accepted.
		 */
		public Store.Builder distance(double distance) {
			this.distance = distance;
			return this;
		}
		
		public Store.Builder id(String id) {
			this.id = id;
			return this;
		}
		
		/**
		 * Not range-checked. An unset latitude or longitude reads as 0.0, which cannot be told
		 * apart from a real zero coordinate.
		 */
		public Store.Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}
		
		public Store.Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}
		
		public Store.Builder name(String name) {
			this.name = name;
			return this;
		}
		
		public Store.Builder promotionId(String promotionId) {
			this.promotionId = promotionId;
			return this;
		}
		
		public Store.Builder state(String state) {
			this.state = state;
			return this;
		}
		
		public Store.Builder zipCode(String zipCode) {
			this.zipCode = zipCode;
			return this;
		}
	}
	
	/**
	 * Plain field copy with no validation. Null strings and zero coordinates pass through
	 * unchanged.
	 */
	private Store(final Store.Builder builder) {

		this.id = builder.id;
		this.name = builder.name;
		this.city = builder.city;
		this.latitude = builder.latitude;
		this.longitude = builder.longitude;
		this.countryName = builder.countryName;
		this.countryId = builder.countryId;
		this.zipCode = builder.zipCode;
		this.state = builder.state;
		this.addressName = builder.addressName;
		this.promotionId = builder.promotionId;
		this.distance = builder.distance;
	}
	
	public String getAddressName() {
		return addressName;
	}
	
	public String getCity() {
		return city;
	}

	public String getCountryId() {
		return countryId;
	}
	public String getCountryName() {
		return countryName;
	}
	
	/**
	 * Returns 0.0 when the Builder never set a distance.
	 */
	public double getDistance() {
		return distance;
	}

	public String getId() {
		return id;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public String getName() {
		return name;
	}
	public String getPromotionId() {
		return promotionId;
	}
	public String getState() {
		return state;
	}
	public String getZipCode() {
		return zipCode;
	}
}
