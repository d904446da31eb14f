package com.rensatec.wallet.tools;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * This class contains general purpose location functions.
 * 
 */
public class LocationUtils {

	/**
	 * How offSetDistanceValue variables is built: offSetDistanceValue * DIRECTION_Y multiplier used for adjust the center location DIRECTION_Y
	 * 
	 * @param locationCenter
	 * @param offSetDistanceYInMeters
	 * @param direction
	 * @return the new LatLng adding distance offset.
	 */
	public static LatLng getLatLngCreatedByLocationAndOffSetDistanceY(LatLng locationCenter, double offSetDistanceYInMeters, DIRECTION_Y direction) {
		LatLng pointWithOffSetDistance = null;
		double offSetDistanceValue = offSetDistanceYInMeters;

		// direction must not be null. UP keeps the offset's sign and DOWN negates it.
		switch (direction) {
		case UP:
			offSetDistanceValue = offSetDistanceYInMeters * +1.0d;
			break;
		case DOWN:
			offSetDistanceValue = offSetDistanceYInMeters * -1.0d;
			break;
		}

		// angular distance over the earth radius in meters
		double latitude = offSetDistanceValue / 6.371E06;

		// degrees to radians
		double latRad = locationCenter.latitude * 0.017453292519444445;

		// radians to degrees
		double newLatitude = Math.asin(Math.sin(latRad) * Math.cos(latitude) - Math.cos(latRad) * Math.sin(latitude)) * 57.29577951471995;

		// Longitude is unchanged. Example: 1000 m UP from latitude 40 gives 1000/6.371E06 ≈
		// 1.57E-4 rad ≈ 0.009°, so the new latitude is about 39.991.
		pointWithOffSetDistance = new LatLng(newLatitude, locationCenter.longitude);
		return pointWithOffSetDistance;
	}

	/**
	 * It will calculate the zoom level to show both coordinates given. If one of them is not valid then the default distance will be used.
	 * 
	 * @param startPosition
	 * @param destinationPosition
	 * @param defaultDistance
	 * @return the zoom level.
	 */
	public static float getZoomLevelToShowTwoPointsInMap(LatLng startPosition, LatLng destinationPosition, int defaultDistance) {

		int distance = 0;
		// distanceBetween writes the distance in meters into results[0].
		float results[] = new float[1];
		boolean isValidStartPosition = false;
		boolean isValidDestinationPosition = false;
		// compute the zoom level

		if ((startPosition != null) && (destinationPosition != null)) {
			isValidStartPosition = LocationUtils.isValidLocation(startPosition.latitude, startPosition.longitude);
			isValidDestinationPosition = LocationUtils.isValidLocation(destinationPosition.latitude, destinationPosition.longitude);
			if (isValidStartPosition && isValidDestinationPosition) {
				Location.distanceBetween(startPosition.latitude, startPosition.longitude, destinationPosition.latitude, destinationPosition.longitude, results);
				// Truncated to whole meters. Identical or sub-meter-apart points give 0, so
				// defaultDistance is used.
				distance = (int) results[0];
			}
		}
		return getZoomLevel(distance, defaultDistance);
	}

	public static float getZoomLevel(double distance, int defaultDistance) {
		double mDistance = 0;
		if (distance != 0) {
			mDistance = distance;
		}
		else {
			mDistance = defaultDistance;
		}
		// 16 - log2(distance/500), truncated, minus 1: 500 m gives 15 and 2000 m gives 13. A zero
		// distance with a zero default gives an unbounded zoom, so defaultDistance should be
		// positive.
		float zoomLevel = (int) (16 - Math.log(mDistance / 500) / Math.log(2)) - 1;
		return zoomLevel;
	}

	/**
	 * @param latitude
	 * @param longitude
	 * @return true if coordinates are valid, false otherwise.
	 */
	public static boolean isValidLocation(double latitude, double longitude) {
		// A coordinate of exactly 0, on the equator or the prime meridian, counts as invalid.
		return ((latitude != 0) && (longitude != 0));
	}

	// vertical direction used to offset a center location
	public static enum DIRECTION_Y {
		UP,
		DOWN,
	}

}
