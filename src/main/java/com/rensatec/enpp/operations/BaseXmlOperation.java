package com.rensatec.enpp.operations;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.EnppClient;
import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.XmlHttpOperation;
import com.cybenor.blocks.xhclient.parsing.DocumentDescription;
import com.cybenor.blocks.xhclient.parsing.Element;
import com.cybenor.blocks.xhclient.parsing.ElementDescription;

import java.util.HashMap;

import javax.annotation.CheckForNull;

import org.xml.sax.SAXException;

/**
 * Subclass of <code>XmlHttpOperation</code> intended for use with <code>EnppClient</code>, which need the toolbox
 * in order to log and notify, among other things.
 */
public class BaseXmlOperation extends XmlHttpOperation {
  // declarations for the elements we expect
  public static ElementDescription LOGON_DECLARATION = new ElementDescription("logon");

  /**
   * ERR-S is the generic error envelope. Its CU child carries the COD and MSG values read in
   * endDocument.
   */
  public static ElementDescription ERR_S_DECLARATION = new ElementDescription("ERR-S",
    new ElementDescription[] {
      new ElementDescription("CU", new ElementDescription[] {
        new ElementDescription("TIT"),
        new ElementDescription("COD"),
        new ElementDescription("RESULTADO"),
        new ElementDescription("MSG"),
        new ElementDescription("TME"),
        new ElementDescription("SEV")
      })
    }
  );

  // fields

  public boolean clearCookies;
  public boolean cacheable;

  public String errorCode;
  public String errorCodeMessage;

  /**
   * This map is null until setup runs.
   */
  public HashMap<String, String> headers;

  public int method;
  public String path;

  public XmlHttpClient.RequestInformation request;
  public String url;

  public EnppToolBox toolbox;
  public boolean useCachedContentsOnFailure;

  // constructor

  /**
   * Creates a new instance using the given toolbox.
   *
   * @param toolbox the toolbox with all the dependencies.
   * @param document the document description.
   */
  public BaseXmlOperation(EnppToolBox toolbox, DocumentDescription document) {
    // The toolbox may be null. In that case getEnppClient and getLogger return null, and logLine
    // and logThrowable do nothing.
    super(document);

    this.toolbox = toolbox;

    // Caching is off by default. Subclasses turn it on by setting these fields after construction.
    this.cacheable = false;
    this.useCachedContentsOnFailure = false;
  }

  // methods - Parsing methods override

  @Override
  public void endDocument() throws SAXException {
    // The parent parse has to finish first so that rootElement is set before it is inspected here.
    super.endDocument();

    // an ERR-S root element flags the response as an error
    if ((this.rootElement != null) && "ERR-S".equals(this.rootElement.getName())) {
      this.hasError = true;

      final Element customErrorElement = this.rootElement.getElement("CU");
      // Without a CU child, hasError is still true, but errorCode and errorCodeMessage keep their
      // earlier values.
      if (customErrorElement != null) {
        this.errorCode = customErrorElement.getText("COD");
        this.errorCodeMessage = customErrorElement.getText("MSG");
      }
    }
  }

  // methods - Getters and setters

  public boolean getClearCookies() {
    return this.clearCookies;
  }

  /**
   * Returns null when there is no toolbox or the toolbox has no client.
   */
  @CheckForNull
  public EnppClient getEnppClient() {
    EnppClient result = null;

    EnppToolBox toolbox = getEnppToolbox();
    if (toolbox != null) {
      result = toolbox.getEnppClient();
    }

    return result;
  }

  public EnppToolBox getEnppToolbox() {
    return this.toolbox;
  }

  public String getErrorCode() {
    return this.errorCode;
  }

  public String getErrorCodeMessage() {
    return this.errorCodeMessage;
  }

  public HashMap<String, String> getHeaders() {
    return this.headers;
  }

  @CheckForNull
  public LoggingSupport getLogger() {
    LoggingSupport result = null;

    EnppToolBox toolbox = getEnppToolbox();
    if (toolbox != null) {
      result = toolbox.getLogger();
    }

    return result;
  }

  public int getMethod() {
    return this.method;
  }

  public String getPath() {
    return this.path;
  }

  public XmlHttpClient.RequestInformation getRequest() {
    return this.request;
  }

  public String getUrl() {
    return this.url;
  }

  public boolean isCacheable() {
    return this.cacheable;
  }

  public boolean useCachedContentsOnFailure() {
    return this.useCachedContentsOnFailure;
  }

  // methods - Logging support

  /**
   * If the operation has a logger, use it to log another line.
   *
   * @param tag the line tag.
   * @param line the line that is being logged.
   */
  public void logLine(String tag, String line) {
    LoggingSupport logger = getLogger();

    if (logger != null) {
      logger.logLine(tag, line);
    }
  }

  /**
   * If the operation has a logger, use it to log a throwable.
   *
   * @param tag the tag for the throwable log.
   * @param throwable the throwable to be logged.
   */
  public void logThrowable(String tag, Throwable throwable) {
    LoggingSupport logger = getLogger();

    if (logger != null) {
      logger.logThrowable(tag, throwable);
    }
  }

  // methods - Usage methods

  /**
   * Prepares the operation: sets the request method, the cookie policy and the default XML headers.
   */
  public void setup() {
    // Subclasses call super.setup() first and then often assign their own method, so this value is
    // only a default.
    this.method = 2;

    // by default, we don't request to clear the cookies
    this.clearCookies = false;

    // A new map is created on every call, so headers added by an earlier setup, such as a data
    // header, never carry over.
    this.headers = new HashMap<String, String>();
    this.headers.put("Accept", "application/xml");
    this.headers.put("Accept-Charset", "UTF-8");
  }

  /**
   * Resolves the path and URL for the given operation, storing the path.
   *
   * @param operationConstant the operation identifier
   * @return the URL for the operation
   */
  public String setupBaseUrl(int operationConstant) {
    // Only the path is stored here. Callers assign this.url themselves, usually after replacing
    // tokens in the returned URL.
    String path = EnppClient.getOperationPath(operationConstant);
    String url = EnppClient.getOperationUrl(path);

    this.path = path;

    return url;
  }
}
