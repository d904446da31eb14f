package com.rensatec.enpp.model;

/**
 * The customer's points: those accumulated and those about to expire on the expiration date. -1 marks a value
 * the server did not give.
 */
public class PointsBalance {

	private int accumulatedPoints;

	private int pointsToBeExpired;

	private String expirationDate;

	public PointsBalance(int accumulatedPoints, int pointsToBeExpired, String expirationDate) {
		this.accumulatedPoints = accumulatedPoints;
		this.pointsToBeExpired = pointsToBeExpired;
		this.expirationDate = expirationDate;
	}

	public int getAccumulatedPoints() {
		return accumulatedPoints;
	}

	public int getPointsToBeExpired() {
		return pointsToBeExpired;
	}
}
