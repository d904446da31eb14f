/*
 * Wraps one private SharedPreferences store behind a lazily created singleton. Typed reads, writes
 * and removals are routed through CipherUtils, while the store and its editor sit in static fields
 * shared by all callers. Callers obtain the instance with with(), which must run with a non-null
 * context before any other method, since every method uses the static preferences. Only the
 * string-set save bypasses CipherUtils and writes through the shared editor directly.
 */
package com.rensatec.wallet.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.wallet.tools.CipherUtils;
import com.rensatec.wallet.tools.Tools;

import java.util.Map;
import java.util.Set;

/**
 * Preferences manager for the application.
 */
public class Prefs {

  public static Prefs instance;

  public static SharedPreferences preferences;

  public static SharedPreferences.Editor editor;

  /**
   * Reassigns the static store and editor, so constructing another Prefs replaces the ones every
   * existing instance uses.
   */
  public Prefs(Context context) {
    preferences = context.getSharedPreferences("com.rensatec.wallet.storage",
        Context.MODE_PRIVATE);
    editor = preferences.edit();
  }

  /**
   * Creates the instance once from the application context, so no activity is held. A null context
   * is caught and logged, and null is returned while no instance exists.
   */
  public static Prefs with(Context context) {
    if (Prefs.instance == null) {
      try {
        if (context == null) {
          throw new IllegalArgumentException("Context must not be null.");
        }
        context = context.getApplicationContext();
        Prefs.instance = new Prefs(context);
      } catch (Exception ex) {
        Tools.logThrowable("Prefs", ex);
      }
    }
    return Prefs.instance;
  }

  public Map<String, ?> getAll() {
    return preferences.getAll();
  }

  public boolean getBoolean(Context context, String key, boolean defValue) {
    return CipherUtils
        .loadCipheredBoolean(context, preferences, key, defValue);
  }

  public int getInt(Context context, String key, int defValue) {
    return CipherUtils.loadCipheredInteger(context, preferences, key,
        defValue);
  }

  public long getLong(Context context, String key, long defValue) {
    return CipherUtils.loadCipheredLong(context, preferences, key,
        defValue);
  }

  public String getString(Context context, String key, String defValue) {
    return CipherUtils.loadCipheredValue(context, preferences, key,
        defValue);
  }

  public boolean remove(Context context, String key) {
    return CipherUtils.deleteCipheredContent(context, preferences, key);
  }

  public boolean removeAll(Context context) {
    return CipherUtils.removeAllCipheredContent(context, preferences);
  }

  /**
   * apply() commits the set asynchronously and returns nothing, unlike the other saves, which
   * return CipherUtils' boolean result.
   */
  public void save(String key, Set<String> value) {
    editor.putStringSet(key, value).apply();
  }

  public boolean save(Context context, String key, double value) {
    return CipherUtils
        .saveCipheredDouble(context, preferences, key, value);
  }

  public boolean save(Context context, String key, int value) {
    return CipherUtils.saveCipheredInteger(context, preferences, key,
        value);
  }

  public boolean save(Context context, String key, long value) {
    return CipherUtils.saveCipheredLong(context, preferences, key, value);
  }

  public boolean save(Context context, String key, String value) {
    return CipherUtils.saveCipheredValue(context, preferences, key, value);
  }

  public boolean save(Context context, String key, boolean value) {
    return CipherUtils.saveCipheredBoolean(context, preferences, key,
        value);
  }

}
