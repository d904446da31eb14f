package com.rensatec.proguarded.android.keymng;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;
import java.util.logging.Logger;

/**
 * Class to store and read device information.
 *
 */

public class DeviceInfo2
{
	public static final Logger LOG = Logger.getLogger(DeviceInfo2.class.getName());

	/** identifier built from the manufacturer and the model */
	public String deviceId;

	/** the selected device unique id */
	public String deviceUid;

	/** true if the stored device id type was a legacy one (2 or 3). */
	public boolean legacyIdType;

	public String installationUid;

	public String installationDate;

	/** the label */
	public String appName;

	/** the package name */
	public String packageName;

	/** the version name */
	public String appVersion;

	public String osVersion;

	public String platform;

	/** preferences store */
	public SharedPreferences prefs;

	public Context context;

    public DeviceInfo2(final Context acontext) throws CatalogException
	{
		this.context = acontext;

		prefs = this.context.getSharedPreferences("PREFSUIDS", Context.MODE_PRIVATE);

		LOG.fine("Loading stored device installation data.");

		legacyIdType = false;
		int type = prefs.getInt("deviceuidtype", -1);
		String uid = "";
		// use the stored id type if present.
		switch (type)
		{
			case 0: // select the android ID, fail if not available
				uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (uid == null || uid.trim().isEmpty()) { throw new CatalogException(103, "Cannot retrieve androidId."); }
			break;
			case 4: // manufacturer and model based id
				if (deviceId == null) { computeDeviceId(); }
				uid = deviceId;
			break;
			case 3: legacyIdType = true;
			case 2: legacyIdType = true;
			default: // has not assigned a type, do auto-selection
				// on qnx use the model based id, otherwise the android_id
				if (System.getProperty("os.name").contains("qnx"))
				{
					type = 4; // qnx rim
				}
				else
				{
					type = 0;
				}

				switch (type)
				{
					case 4:
					{
						// qnx rim, use device id, type = 4;
						if (deviceId == null) { computeDeviceId(); }
						uid = deviceId;
						if (uid == null || uid.trim().length() <= 0) { type = -1; }
					}
					break;
					default:
					{
						uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						if (uid != null && uid.trim().length() > 0) { type = 0; }
						else { type = -1; }
					}
				}

				if (type != -1 && uid != null)
				{
					// save the uid type
					SharedPreferences.Editor ed = prefs.edit();
					ed.putInt("deviceuidtype", type);
					ed.commit();

					LOG.fine("UID [type: " + type + "] established");
				}
				else // type == -1
				{
					throw new CatalogException(103, "No device unique ID could be chosen.");
				}
		}
		deviceUid = uid;

		String iid = prefs.getString("installationuid", null);
		if (iid == null)
		{
			iid = UUID.randomUUID().toString();

			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("installationuid", iid);
			ed.commit();
		}
		installationUid = iid;

		String idate = prefs.getString("installationdate", null);
		if (idate == null)
		{
			idate = Long.toString(System.currentTimeMillis());

			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("installationdate", idate);
			ed.commit();
		}
		installationDate = idate;

		LOG.fine("Loading device information. READ_PHONE_STATE permission required.");

		// load the data dependant on the package and device.
		final PackageManager pm = context.getPackageManager();

		// save the application label value
		try
		{
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			CharSequence label = pm.getApplicationLabel(ai);
			appName = (label != null) ? label.toString() : null;
			if (appName == null) { appName = "unknown"; }
		}
		catch (PackageManager.NameNotFoundException e)
		{
			LOG.warning("Unable to get application name.");
			appName = "unknown";
		}

		// get the android version directly from the SDK api
		osVersion = Build.VERSION.RELEASE;

		// this is an android device
		platform = "android";

		try
		{
			packageName = context.getPackageName();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			appVersion = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			packageName = "unknown";
			appVersion = "unknown";
		}

		if (deviceId == null) { computeDeviceId(); }
	}

	/**
	 * Static helper method to capitalize a string
	 */
	public static String capitalize(String s)
	{
		if (s == null || s.length() == 0) { return ""; }
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) { return s; }
		return Character.toUpperCase(first) + s.substring(1);
	}

	public final String getDeviceUid()
	{
		return deviceUid;
	}

	public final String getInstallationUid()
	{
		return installationUid;
	}

	public final String getInstallationDate()
	{
		return installationDate;
	}

	/**
	 * @return a String describing the platform.
	 */
	public final String getPlatform()
	{
		return platform;
	}

	/**
	 * Returns the OS version as expressed in the platform.
	 *
	 * @return a string with the OS version
	 */
	public final String getOsVersion()
	{
		return osVersion;
	}

	/**
	 * @return the packageName
	 */
	public final String getPackageName()
	{
		return packageName;
	}

	/**
	 * Method to get the app version.
	 */
	public final String getAppVersion()
	{
		return appVersion;
	}

	/**
	 * Returns the Device Id, built from the manufacturer and the model.
	 *
	 * @return The device id
	 */
	public final String getDeviceId()
	{
		return deviceId;
	}

	/** construct a best effort production identifier from the Android model and manufacturer info. */
	public final void computeDeviceId()
	{
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;

		if ((manufacturer == null || manufacturer.length() == 0) && (model == null || model.length() == 0))
		{
			deviceId = "unknown";
		}
		else
		{
			if (model.startsWith(manufacturer)) // avoid "samsung -- samsung foo."
			{
				deviceId = capitalize(model);
			}
			else { deviceId = capitalize(manufacturer) + " " + model; }
		}
	}

	/**
	 * Returns the label of this application.
	 *
	 * @return the current application name
	 */
	public final String getAppName()
	{
		return appName;
	}
}
