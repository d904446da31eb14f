/*
 * Adds per-request state to the element parser. When the SAX document ends, the first element
 * under the document element becomes the root element. Beside it the parser keeps its own error, a
 * cancel flag, a notification name and the attached response. Errors raised through setError are
 * kept apart from errors carried by the response, which isResponseError reads, and
 * processFinishedOperation and processUnsupportedContent are hooks for subclasses.
 */
package com.cybenor.blocks.xhclient.parsing;

import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.DocumentParserResponse;

import com.cybenor.blocks.util.MessageUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

public class DocumentParser extends ElementParser
{
  public Element documentElement;

  public String error;

  public boolean hasError = false;

  public boolean isCancelled = false;

  public String errorMessage;

  public String notificationToPost;

  public DocumentParserResponse response;

  public Element rootElement;

  public DocumentParser()
  {
    // Without a description the superclass element is not captured, so endDocument leaves
    // rootElement unset until reset copies the element in.
    this.documentElement = null;
  }

  public DocumentParser(DocumentDescription documentDescription)
  {
    super(documentDescription);

    // Captures the element the superclass holds after building from the description; reset repeats
    // this.
    this.documentElement = this.element;
  }

  public void clearError()
  {
    this.hasError = false;
    this.error = null;
    this.errorMessage = null;
  }

  @Override
  public void endDocument() throws SAXException
  {
    super.endDocument();

    // Guards the description-less case, where documentElement is still null.
    if (this.documentElement != null)
      this.rootElement = this.documentElement.getFirstElement();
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

  public DocumentParserResponse getResponse()
  {
    return this.response;
  }

  public Element getRootElement()
  {
    return this.rootElement;
  }

  /*
   * If there is a response then return its token
   */
  public String getToken()
  {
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
    // False when no response is attached, and never affected by setError.
    return this.response != null ? this.response.hasError() : false;
  }

  /*
   * For user's implementation
   */
  public void processFinishedOperation(XmlHttpClient.RequestInformation info, boolean result) {}

  /*
   * For users implementations to handle unsupported content types
   */
  public byte[] processUnsupportedContent(InputStream is, String responseContentType, String responseType) throws IOException
  {
    // By default any unhandled content type is rejected with an IOException naming it; subclasses
    // override to return bytes instead.
    throw new IOException(MessageUtil.concat("unsupported content type: ", responseContentType));
  }

  @Override
  public void reset()
  {
    super.reset();

    // Runs after super.reset so documentElement tracks the element the superclass holds once
    // reset.
    this.documentElement = this.element;
  }

  public void setCancelled()
  {
    this.isCancelled = true;
  }

  public void setError(String error, String message)
  {
    // The flag and both texts change together; clearError resets all three, and a later call
    // overwrites the earlier error.
    this.hasError = true;
    this.error = error;
    this.errorMessage = message;
  }

  public void setResponse(DocumentParserResponse response)
  {
    this.response = response;
  }
}
