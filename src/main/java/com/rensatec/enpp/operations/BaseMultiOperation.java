package com.rensatec.enpp.operations;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.EnppClient;
import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.DocumentParserResponse;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.io.responses.MultiResponse;

import java.util.HashMap;

import javax.annotation.CheckForNull;

/**
 * Base class for defining Multi operations for communicating the ENAX server.
 */
public abstract class BaseMultiOperation extends MultiResponse {

  /** The {@link XmlHttpClient} request information. */
  public XmlHttpClient.RequestInformation request;
  /** The request path. */
  public String path;
  /** The request URL. */
  public String url;
  /** The request method. */
  public int method;
  /** The request headers. */
  public HashMap<String, String> headers;
  /** Whether cookies should be cleared. */
  public boolean clearCookies;
  /**
   * A flag indicating if the operation results should be cached.
   */
  public boolean cacheable;
  /**
   * A flag indicating if the fallback for errors is the cache contents of this operation.
   */
  public boolean useCachedContentsOnFailure;
  /** EnppToolbox. */
  public EnppToolBox toolbox;

  /**
   * Constructor.
   *
   * @param toolbox {@link EnppToolBox}
   */
  public BaseMultiOperation(
      final EnppToolBox toolbox,
      final String baseUrl,
      final BaseJsonOperation jsonOperation,
      final BaseXmlOperation xmlOperation) {

    // One response wraps both the JSON operation and the XML operation, so either parser can
    // handle the body.
    super(baseUrl, new HttpResponse[] {
      new JSONParserResponse(jsonOperation),
      new DocumentParserResponse(xmlOperation) });

    this.toolbox = toolbox;

    // Caching and the cache fallback are off by default; subclasses opt in.
    this.cacheable = false;
    this.useCachedContentsOnFailure = false;
  }

  public XmlHttpClient.RequestInformation getRequest() {
    return request;
  }

  public String getPath() {
    return path;
  }

  public String getUrl() {
    return url;
  }

  public int getMethod() {
    return method;
  }

  public boolean getClearCookies() {
    return clearCookies;
  }

  public HashMap<String, String> getHeaders() {
    return headers;
  }

  /** @returns EnppToolBox instance */
  public EnppToolBox getEnppToolbox() {
    return toolbox;
  }

  /**
   * Returns a reference to an {@link EnppClient} instance that can be used to perform calls to the ENAX service or null if
   * one cannot be retrieved.
   *
   * @return An EnppClient instance.
   */
  @CheckForNull
  public EnppClient getEnppClient() {
    // A missing toolbox yields null instead of failing, so callers must check the result.
    EnppToolBox toolbox = getEnppToolbox();
    return (toolbox == null ? null : toolbox.getEnppClient());
  }

  /**
   * Returns a reference to a {@link LoggingSupport} instance that can be used to perform logging or null if one
   * cannot be retrieved.
   *
   * @return {@link LoggingSupport} instance.
   */
  @CheckForNull
  public LoggingSupport getLogger() {
    EnppToolBox toolbox = getEnppToolbox();
    return (toolbox == null ? null : toolbox.getLogger());
  }

  /**
   * Logs a specific tag and method.
   *
   * @param tag     The log tag.
   * @param message The log message.
   */
  public void logLine(String tag, String message) {
    // Logging is skipped silently when no logger is available.
    LoggingSupport logger = getLogger();
    if (logger != null) {
      logger.logLine(tag, message);
    }
  }

  /**
   * Logs a throwable.
   *
   * @param tag       The log tag.
   * @param throwable {@link Throwable}
   */
  public void logThrowable(String tag, Throwable throwable) {
    LoggingSupport logger = getLogger();
    if (logger != null) {
      logger.logThrowable(tag, throwable);
    }
  }

  /**
   * Performs the initial common operation setup.
   */
  public void setup() {
    // Same method value and cookie rule as the JSON base setup, but no security headers are added
    // here.
    method = 2;
    clearCookies = false;
    headers = new HashMap<String, String>();
    // XML types are accepted as well, because the XML document handler can parse the body too.
    headers.put("Accept", "application/json, application/xml, text/xml");
    headers.put("Accept-Charset", "UTF-8");
  }

  /**
   * Easy function to get the base URL from the operation ID
   */
  public String setupBaseUrl(int operation) {
    // The path is stored before the URL is built from it, so getPath matches the URL returned.
    path = EnppClient.getOperationPath(operation);

    return EnppClient.getOperationUrl(path);
  }

  /**
   * Whether the operation results should be cached.
   */
  public boolean isCacheable() {
    return cacheable;
  }

  /**
   * Whether cached contents are used when the operation fails.
   */
  public boolean useCachedContentsOnFailure() {
    return useCachedContentsOnFailure;
  }
}
