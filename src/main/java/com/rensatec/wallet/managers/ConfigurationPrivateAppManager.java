/*
 * Keeps one ConfigurationPrivateApp in memory and persists it as a single ciphered JSON string
 * under one key of the "ConfigurationPrivateAppStore" preferences file. Loading always replaces
 * the in-memory value. Saving wipes the whole file before writing, so saving a null configuration
 * leaves the store empty.
 */
package com.rensatec.wallet.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.enpp.model.ConfigurationPrivateApp;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.CipherUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ConfigurationPrivateAppManager extends BaseDataManager {

	public ConfigurationPrivateApp configuration;
	
	@Override
	public boolean hasInternalStorage() {
		return true;
	}

	@Override
	public void loadPreferences() {
		this.removeLocal();
		
		Application context = WalletApplication.getInstance();		
		SharedPreferences store = context.getSharedPreferences("ConfigurationPrivateAppStore", Context.MODE_PRIVATE);

		try {
			// Construct a gson structure to read string data
			Gson gson = new Gson();

			String strJson = CipherUtils.loadCipheredValue(context, store, "ConfigurationPrivateAppJson", "");
			// Malformed JSON erases the whole store through the catch below and leaves
			// configuration null. Any other failure also leaves it null but keeps the stored data.
			this.configuration = (strJson == null ? null : gson.fromJson(strJson, ConfigurationPrivateApp.class));
		}
		catch(JsonSyntaxException je) {
			// Importante: los datos son inconsistentes y no se podrán recuperar, así que se borran.
			this.removeAllConfigurationPublicApp();
		}
		catch(Exception e) {
			// Do nothing
		}
	}

	@Override
	public void loadFromXml() {

	}

	@Override
	public void removeLocal() {
		if (this.configuration != null) {
			this.configuration = null;
		}
	}

	@Override
	public void savePreferences() {
		// Delete old data
		this.removeAllConfigurationPublicApp();
		
		Application context = WalletApplication.getInstance();
		
		SharedPreferences store = context.getSharedPreferences("ConfigurationPrivateAppStore", Context.MODE_PRIVATE);
		Gson gson = new Gson();

		String strJson;
		
		if( this.configuration != null ) {
			strJson = gson.toJson(this.configuration);
			if( strJson != null ) {
				CipherUtils.saveCipheredValue(context, store, "ConfigurationPrivateAppJson", strJson);
			}
		}		

	}

	@Override
	public void save() {
		this.savePreferences();
	}
	
	/**
	 * Clears every key in the file, not just the configuration key. commit() writes synchronously
	 * before returning.
	 */
	public void removeAllConfigurationPublicApp() {
		Application context = WalletApplication.getInstance();
		SharedPreferences store = context.getSharedPreferences("ConfigurationPrivateAppStore", Context.MODE_PRIVATE);
		
		// Delete old data
		SharedPreferences.Editor editor = store.edit();
		editor.clear();
		editor.commit();
	}	
	
	/**
	 * Drops both the in-memory value and the stored copy, whereas removeLocal forgets only the
	 * in-memory value.
	 */
	public void clear() {
		if( this.configuration != null ) {
			this.configuration = null;
		}
		this.removeAllConfigurationPublicApp();
	}

	public ConfigurationPrivateApp getConfigurationPrivateApp() {
		return this.configuration;
	}
}
