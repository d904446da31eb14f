/*
 * Provides null-tolerant static helpers for reading and writing JSONObject and JSONArray fields,
 * plus shared date formats, and carries per-request state for a JSON fetch. The opt helpers read
 * each value as text and convert it themselves, returning null or a caller default on missing
 * keys, unparsable text or null arguments. The put helpers write a value or remove the key when
 * the value is null. Date helpers lock each shared DateFormat and try formats in a fixed order,
 * the first success winning. The instance side keeps its own error, cancel flag, notification name
 * and response, with processResponse and processFinishedOperation left as hooks for subclasses.
 */
package com.cybenor.blocks.xhclient.parsing;

import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;

import com.cybenor.blocks.util.MessageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser
{
  /**
   * DateFormat is not thread-safe; every helper here locks the instance, and direct callers must
   * do the same. The Z is a literal, so the zone is set to UTC below to match it.
   */
  public static DateFormat ISO_DATE1_PARSER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

  /**
   * The z letter takes the zone from the text itself, so the default zone set below matters mainly
   * for formatting.
   */
  public static DateFormat ISO_DATE2_PARSER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);

  /**
   * Adds milliseconds and a numeric offset such as +0100, read by the Z letters.
   */
  public static DateFormat ISO_DATE3_PARSER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ", Locale.US);

  public static DateFormat DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

  public static DateFormat YEAR_MONTH_PARSER = new SimpleDateFormat("yyyy-MM", Locale.US);

  public static DateFormat COMPACT_DATE_PARSER = new SimpleDateFormat("yyyyMMdd", Locale.US);

  static
  {
    ISO_DATE1_PARSER.setTimeZone(TimeZone.getTimeZone("UTC"));

    ISO_DATE2_PARSER.setTimeZone(TimeZone.getDefault());

    ISO_DATE3_PARSER.setTimeZone(TimeZone.getDefault());

    // The date-only formats read and write in the JVM default zone, so the same text parses to a
    // different instant on hosts set to different zones.
    DATE_PARSER.setTimeZone(TimeZone.getDefault());

    YEAR_MONTH_PARSER.setTimeZone(TimeZone.getDefault());

    COMPACT_DATE_PARSER.setTimeZone(TimeZone.getDefault());
  }

  public String error;

  public boolean hasError = false;

  public boolean isCancelled = false;

  public String errorMessage;

  public String notificationToPost;

  public JSONParserResponse response;

  public JSONParser()
  {
  }

  public JSONParser(String notificationToPost)
  {
    this.notificationToPost = notificationToPost;
  }

  /**
   * Returns null when either argument is null; otherwise formats while holding the parser's lock.
   */
  public static String formatDate(DateFormat parser, Date date)
  {
    String result = null;

    if ((date != null) && (parser != null))
    {
      synchronized (parser)
      {
        result = parser.format(date);
      }
    }

    return result;
  }

  public static String formatDate(Date date)
  {
    return JSONParser.formatDate(JSONParser.DATE_PARSER, date);
  }

  public static String formatISODate(Date date)
  {
    return JSONParser.formatDate(JSONParser.ISO_DATE1_PARSER, date);
  }

  public static Date getDate(String dateString)
  {
    return JSONParser.getDate(JSONParser.DATE_PARSER, dateString);
  }

  /**
   * Parse failures are swallowed and yield null, which lets callers chain formats;
   * DateFormat.parse reads from the start of the text and ignores anything after the match.
   */
  public static Date getDate(DateFormat parser, String dateString)
  {
    Date result = null;

    if ((dateString != null) && (parser != null))
    {
      synchronized (parser)
      {
        try
        {
          result = parser.parse(dateString);
        }
        catch (ParseException e)
        {
          // Do nothing
        }
      }
    }

    return result;
  }

  /**
   * Tries the UTC literal-Z format, then the zoned one; unlike optISODate it never tries the
   * millisecond format.
   */
  public static Date getISODate(String dateString)
  {
    Date result = JSONParser.getDate(JSONParser.ISO_DATE1_PARSER, dateString);

    if (result == null)
      result = JSONParser.getDate(JSONParser.ISO_DATE2_PARSER, dateString);

    return result;
  }

  /**
   * Reads the value as text, so JSON true and the string "true" in any letter case both give TRUE
   * and any other text gives FALSE; null comes back only when optString yields no value or an
   * argument is null.
   */
  public static Boolean optBoolean(JSONObject jsonObject, String key)
  {
    Boolean result = null;

    if ((jsonObject != null) && (key != null))
    {
      String value = jsonObject.optString(key, null);

      if (value != null)
        result = Boolean.parseBoolean(value);
    }

    return result;
  }

  public static boolean optBoolean(JSONObject jsonObject, String key, boolean defaultValue)
  {
    boolean result = defaultValue;

    if ((jsonObject != null) && (key != null))
    {
      String value = jsonObject.optString(key, null);

      if (value != null)
        result = Boolean.parseBoolean(value);
    }

    return result;
  }

  /**
   * Order matters: full date first, then year and month, then the compact form, and the first
   * non-null result wins.
   */
  public static Date optDate(JSONObject jsonObject, String key)
  {
    Date result = JSONParser.optDate(jsonObject, JSONParser.DATE_PARSER, key);

    if (result == null)
      result = JSONParser.optDate(jsonObject, JSONParser.YEAR_MONTH_PARSER, key);

    if (result == null)
      result = JSONParser.optDate(jsonObject, JSONParser.COMPACT_DATE_PARSER, key);

    return result;
  }

  public static Date optDate(JSONObject jsonObject, DateFormat parser, String key)
  {
    Date result = null;

    if ((jsonObject != null) && (key != null))
      result = JSONParser.getDate(parser, jsonObject.optString(key, null));

    return result;
  }

  /**
   * The default is used only when optDouble finds no parsable value.
   */
  public static double optDouble(JSONObject jsonObject, String key, double defaultValue)
  {
    double result = defaultValue;

    Double value = JSONParser.optDouble(jsonObject, key);

    if (value != null)
      result = value.doubleValue();

    return result;
  }

  /**
   * Out-of-range indexes give null instead of throwing; the element is read as text, so numeric
   * strings parse too, and anything Double.parseDouble rejects gives null.
   */
  public static Double optDouble(JSONArray jsonArray, int index)
  {
    Double result = null;

    if (jsonArray != null && index >= 0 && index < jsonArray.length())
    {
      String value = jsonArray.optString(index, null);

      if (value != null)
      {
        try
        {
          result = Double.parseDouble(value);
        }
        catch (NumberFormatException e)
        {
        }
      }
    }

    return result;
  }

  public static Double optDouble(JSONObject jsonObject, String key)
  {
    Double result = null;

    if ((jsonObject != null) && (key != null))
    {
      String value = jsonObject.optString(key, null);

      if (value != null)
      {
        try
        {
          result = Double.parseDouble(value);
        }
        catch (NumberFormatException e)
        {
        }
      }
    }

    return result;
  }

  /**
   * Tries literal Z in UTC, then a zone name, then milliseconds with a numeric offset.
   */
  public static Date optISODate(JSONObject jsonObject, String key)
  {
    Date result = JSONParser.optDate(jsonObject, JSONParser.ISO_DATE1_PARSER, key);

    if (result == null)
      result = JSONParser.optDate(jsonObject, JSONParser.ISO_DATE2_PARSER, key);

    if (result == null)
      result = JSONParser.optDate(jsonObject, JSONParser.ISO_DATE3_PARSER, key);

    return result;
  }

  public static int optInteger(JSONObject jsonObject, String key, int defaultValue)
  {
    int result = defaultValue;

    Integer value = JSONParser.optInteger(jsonObject, key);

    if (value != null)
      result = value.intValue();

    return result;
  }

  public static Integer optInteger(JSONArray jsonArray, int index)
  {
    Integer result = null;

    if (jsonArray != null && index >= 0 && index < jsonArray.length())
    {
      String value = jsonArray.optString(index, null);

      if (value != null)
      {
        try
        {
          result = Integer.parseInt(value);
        }
        catch (NumberFormatException e1)
        {
          try
          {
            // Text that is not an integer is parsed as a double and cast, truncating toward zero
            // and saturating: "3.9" gives 3, "-3.9" gives -3, and "3000000000" gives 2147483647.
            result = Double.valueOf(Double.parseDouble(value)).intValue();
          }
          catch (NumberFormatException e2)
          {
          }
        }
      }
    }

    return result;
  }

  public static Integer optInteger(JSONObject jsonObject, String key)
  {
    Integer result = null;

    if ((jsonObject != null) && (key != null))
    {
      String value = jsonObject.optString(key, null);

      if (value != null)
      {
        try
        {
          result = Integer.parseInt(value);
        }
        catch (NumberFormatException e1)
        {
          try
          {
            // Same double fallback as the array version, so decimals truncate and out-of-range
            // values clamp to the int limits.
            result = Double.valueOf(Double.parseDouble(value)).intValue();
          }
          catch (NumberFormatException e2)
          {
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns an empty list, not null, when the key is missing or not an array, and null only for a
   * null object or key; an exception while reading keeps the items gathered so far.
   */
  public static List<String> optListString(JSONObject jsonObject, String key)
  {
    List<String> result = null;

    if ((jsonObject != null) && (key != null))
    {
      result = new ArrayList<String>();

      try
      {
        JSONArray jsonArray = jsonObject.optJSONArray(key);

        if (jsonArray != null)
        {
          int length = jsonArray.length();

          for (int index = 0; index < length; index++)
          {
            String item = JSONParser.optString(jsonArray, index);

            // optString has already turned JSON null and the text "null" into null, so those items
            // are dropped; the rest are trimmed.
            if (item != null)
              result.add(item.trim());
          }
        }
      }
      catch (Throwable e)
      {
        // Do nothing
      }
    }

    return result;
  }

  /**
   * The default comes back only for a null object or key, or when reading throws, discarding any
   * partial list; a missing key still gives an empty list.
   */
  public static List<String> optListString(JSONObject jsonObject, String key, List<String> defaultValue)
  {
    List<String> result = defaultValue;

    if ((jsonObject != null) && (key != null))
    {
      result = new ArrayList<String>();

      try
      {
        JSONArray jsonArray = jsonObject.optJSONArray(key);

        if (jsonArray != null)
        {
          int length = jsonArray.length();

          for (int index = 0; index < length; index++)
          {
            String item = JSONParser.optString(jsonArray, index);

            if (item != null)
              result.add(item.trim());
          }
        }
      }
      catch (Throwable e)
      {
        // Fall back to the default list
        result = defaultValue;
      }
    }

    return result;
  }

  public static String optString(JSONArray jsonArray, int index)
  {
    String result = null;

    if (jsonArray != null && index >= 0 && index < jsonArray.length())
    {
      String value = jsonArray.optString(index, null);

      // The text "null" is treated as missing, so a real string "null" cannot be told apart from
      // JSON null.
      result = ("null".equals(value)) ? null : value;

      if (result != null)
        result = result.trim();
    }

    return result;
  }

  public static String optString(JSONObject jsonObject, String key)
  {
    String result = null;

    if ((jsonObject != null) && (key != null))
    {
      String value = jsonObject.optString(key, null);

      result = ("null".equals(value)) ? null : value;

      if (result != null)
        result = result.trim();
    }

    return result;
  }

  /**
   * A missing key or a value of "null" yields the default, which is trimmed too, so a default of "
   * x " comes back as "x".
   */
  public static String optString(JSONObject jsonObject, String key, String defaultValue)
  {
    String result = defaultValue;

    if ((jsonObject != null) && (key != null))
    {
      String value = jsonObject.optString(key, defaultValue);

      if (!"null".equals(value))
        result = value;

      if (result != null)
        result = result.trim();
    }

    return result;
  }

  public static void putArray(JSONObject jsonObject, String key, ArrayList<Object> array) throws JSONException
  {
    if ((jsonObject != null) && (key != null) && (array != null))
    {
      // Removed first so the array starts fresh. Any non-empty list is stored as an array, and an
      // empty list only removes the key.
      jsonObject.remove(key);

      int size = array.size();

      JSONArray jsonArray = new JSONArray();

      // Elements are stored as given, without conversion.
      for (int index = 0; index < size; index++)
        jsonArray.put(array.get(index));

      if (size > 0)
        jsonObject.put(key, jsonArray);
    }
  }

  /**
   * As in every put helper here, a null value removes the key, so a field is either present with a
   * value or absent, never stored as null.
   */
  public static void putBoolean(JSONObject jsonObject, String key, Boolean value) throws JSONException
  {
    if ((jsonObject != null) && (key != null))
    {
      if (value != null)
        jsonObject.put(key, value);
      else
        jsonObject.remove(key);
    }
  }

  public static void putDate(JSONObject jsonObject, String key, Date date) throws JSONException
  {
    if ((jsonObject != null) && (key != null))
    {
      // Written as yyyy-MM-dd in the default zone, the form getDate reads back.
      if (date != null)
        jsonObject.put(key, JSONParser.formatDate(date));
      else
        jsonObject.remove(key);
    }
  }

  public static void putDouble(JSONObject jsonObject, String key, Double value) throws JSONException
  {
    if ((jsonObject != null) && (key != null))
    {
      if (value != null)
        jsonObject.put(key, value);
      else
        jsonObject.remove(key);
    }
  }

  public static void putISODate(JSONObject jsonObject, String key, Date date) throws JSONException
  {
    if ((jsonObject != null) && (key != null))
    {
      // Written in UTC with a literal Z, the form getISODate tries first.
      if (date != null)
        jsonObject.put(key, JSONParser.formatISODate(date));
      else
        jsonObject.remove(key);
    }
  }

  public static void putInteger(JSONObject jsonObject, String key, Integer value) throws JSONException
  {
    if ((jsonObject != null) && (key != null))
    {
      if (value != null)
        jsonObject.put(key, value);
      else
        jsonObject.remove(key);
    }
  }

  public static void putObject(JSONObject jsonObject, String key, JSONObject value) throws JSONException
  {
    if ((jsonObject != null) && (key != null))
    {
      if (value != null)
        jsonObject.put(key, value);
      else
        jsonObject.remove(key);
    }
  }

  public static void putString(JSONObject jsonObject, String key, String value) throws JSONException
  {
    if ((jsonObject != null) && (key != null))
    {
      if (value != null)
        jsonObject.put(key, value);
      else
        jsonObject.remove(key);
    }
  }

  public void clearError()
  {
    this.hasError = false;
    this.error = null;
    this.errorMessage = null;
  }

  public String getError()
  {
    return this.error;
  }

  public String getErrorMessage()
  {
    return this.errorMessage;
  }

  public String getNotificationToPost()
  {
    return this.notificationToPost;
  }

  public JSONParserResponse getResponse()
  {
    return this.response;
  }

  /*
   * If there is a response then return its token
   */
  public String getToken()
  {
    // Null when no response is attached.
    return this.response != null ? this.response.getToken() : null;
  }

  /*
   * True if method setError was called
   */
  public boolean hasError()
  {
    return this.hasError;
  }

  public boolean isCancelled()
  {
    return this.isCancelled;
  }

  public boolean isResponseError()
  {
    // Reports only the response's error, separate from the flag set by setError.
    return this.response != null ? this.response.hasError() : false;
  }

  /*
   * For user's implementation
   */
  public void processFinishedOperation(XmlHttpClient.RequestInformation info, boolean result) {}

  /*
   * For user's implementation
   */
  public void processResponse(Object jsonObject) throws JSONException {}

  /*
   * For users implementations to handle unsupported content types
   */
  public byte[] processUnsupportedContent(InputStream is, String responseContentType, String responseType)
      throws IOException
  {
    // By default any unhandled content type is rejected with an IOException naming it; subclasses
    // override to return the bytes.
    throw new IOException(MessageUtil.concat("unsupported content type: ", responseContentType));
  }

  public void setCancelled()
  {
    this.isCancelled = true;
  }

  public void setError(String error, String message)
  {
    // The flag and both texts change together; clearError resets all three.
    this.hasError = true;
    this.error = error;
    this.errorMessage = message;
  }

  public void setResponse(JSONParserResponse response)
  {
    this.response = response;
  }
}
