/*
 * Serializable value holding an amount range and a date range, set once and only read afterwards;
 * fields are stored as given, so any may be null.
 */
package com.rensatec.wallet.model.utils;

import java.io.Serializable;
import java.util.Date;

public class CardSearchFilter implements Serializable{

	private static final long	serialVersionUID	= -1L;
	
	private Date	fromDate;
	
	private Date	toDate;
	
	private Double	initialAmount;
	
	private Double	finalAmount;

	/**
	 * Amounts come first, then dates; because both pairs share a type, swapping within a pair
	 * still compiles.
	 */
	public CardSearchFilter(Double pImporteIni, Double pImporteFin, Date pFechaIni, Date pFechaFin) {
		
		this.initialAmount = pImporteIni;
		this.finalAmount = pImporteFin;
		this.fromDate = pFechaIni;
		this.toDate = pFechaFin;
	}

	public Double getFinalAmount() {
		return finalAmount;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Double getInitialAmount() {
		return initialAmount;
	}

	public Date getToDate() {
		return toDate;
	}
}
