package com.rensatec.enpp.model;

import java.io.Serializable;
import java.util.List;

/**
 * It contains a list of stores, so that it travels as one extra.
 */
public class StoreList implements Serializable {

	private List<Store> storeList;

	public StoreList(List<Store> storeList) {
		this.storeList = storeList;
	}

	public List<Store> getStoreList() {
		return storeList;
	}
}
