/*
 * Picks an identifier for the device and can hash it. resolveDeviceIdData tries the telephony
 * device id first, then the ANDROID_ID setting, then Build.SERIAL, and tags the result with the
 * source it came from. getPlain returns that result as is. getSHA512 replaces the id with the
 * uppercase hex of its SHA-512 digest and keeps the type. Both return null if resolving or hashing
 * throws.
 */
package com.rensatec.wallet.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceId {

	/**
	 * Indexed by a 4-bit value from 0 to 15 to give the matching uppercase hex digit.
	 */
	public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Records the source the id was taken from; resolveDeviceIdData yields only the first three.
	 */
	public static enum DEVICE_ID_TYPE {
		IMEI_ID,
		ANDROID_ID,
		SERIAL,
		RANDOM_ID
	}

	public static class DeviceIdData {

		public DEVICE_ID_TYPE	type;
		public String			id;

		public DeviceIdData(DEVICE_ID_TYPE type, String id) {
			super();
			this.type = type;
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public DEVICE_ID_TYPE getType() {
			return type;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setType(DEVICE_ID_TYPE type) {
			this.type = type;
		}

	}

	public static DeviceIdData getSHA512(Context context) {
		DeviceIdData result = null;
		try {
			DeviceIdData idD = resolveDeviceIdData(context);
			// hash the resolved device id
			byte[] input = idD.getId().getBytes();
			byte[] res = null;
			try {
				if (!TextUtils.isEmpty("SHA-512")) {
					MessageDigest md = MessageDigest.getInstance("SHA-512");
					md.update(input);
					res = md.digest();
				}
			} catch (NoSuchAlgorithmException nsae) {
				Tools.logThrowable("DeviceId", nsae);
			}

			// A 64-byte SHA-512 digest becomes 128 hex characters. If no digest was computed, res
			// is null and the outer catch turns this into a null result.
			int digestLength = res.length;
			StringBuilder sb = new StringBuilder();
			int len = digestLength + 0;
			for (int idx = 0, len1 = Math.min(len, res.length); idx < len1; ++idx) {
				byte b = res[idx];
				// The high nibble is written first, so byte 0x3A becomes "3A".
				sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
				sb.append(HEX_DIGITS[b & 0x0f]);
			}

			result = new DeviceIdData(idD.getType(), sb.toString());

		} catch (Exception e) {
			Tools.logThrowable("Error getting SHA512 of deviceId", e);
		}
		return result;
	}

	public static DeviceIdData resolveDeviceIdData(Context context) {
		String imeiId = null;
		String androidId = null;
		DeviceIdData result = null;
		
		if (context != null) {

			try {
				TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Any exception here, such as a missing phone-state permission, is logged and the
				// next source is tried.
				imeiId = telMgr.getDeviceId();

				if (imeiId != null) {
					result = new DeviceIdData(DEVICE_ID_TYPE.IMEI_ID, imeiId);
				}

			} catch (Exception e) {
				Tools.logLine("DeviceId", "Error to retrieve the imei id");
			}

			if (result == null) {
				try {
					androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

					// A null ANDROID_ID and this one value are rejected and fall through to the
					// serial.
					if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
						result = new DeviceIdData(DEVICE_ID_TYPE.ANDROID_ID, androidId);
					}

				} catch (Exception e) {
					// Nothing
				}
			}

		}
		
		// Build.SERIAL is the last resort, and it is the only path when context is null.
		return result != null ? result : new DeviceIdData(DEVICE_ID_TYPE.SERIAL, Build.SERIAL);

	}

	public static DeviceIdData getPlain(Context context) {
		DeviceIdData result = null;
		try {
			DeviceIdData idD = resolveDeviceIdData(context);
			result = idD;
		} catch (Exception e) {
			Tools.logThrowable("Error getting plain deviceId", e);
		}
		return result;
	}

}
