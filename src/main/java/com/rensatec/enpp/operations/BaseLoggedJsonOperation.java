/*
 * Marks JSON operations as needing a logged-in session and handles bodies the JSON parser cannot
 * read. Those bodies, including text/html, are parsed by a nested XML operation whose description
 * holds only the logon element. If the parsed root is named logon, the result becomes
 * LOGIN_CREDENTIALS with session expiration set. Any other such body throws an IOException. The
 * class also forwards global-position invalidation to the EnppClient when one is available.
 */
package com.rensatec.enpp.operations;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.EnppClient;
import com.rensatec.enpp.model.Result;
import com.cybenor.blocks.xhclient.io.responses.DocumentParserResponse;
import com.cybenor.blocks.xhclient.parsing.DocumentDescription;
import com.cybenor.blocks.xhclient.parsing.DocumentParser;
import com.cybenor.blocks.xhclient.parsing.Element;
import com.cybenor.blocks.xhclient.parsing.ElementDescription;

import com.cybenor.blocks.util.MessageUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Base class for logged JSON operations.
 */
public abstract class BaseLoggedJsonOperation extends BaseJsonOperation {

  /** The logon document definition. */
  public static DocumentDescription logonDescription;
  static {
    // Built once and shared by every LogonDocumentOperation through its constructor.
    logonDescription = new DocumentDescription(new ElementDescription[] {BaseXmlOperation.LOGON_DECLARATION});
  }

  /** Html document operation */
  public LogonDocumentOperation logonParser;

  /** Document response handler. */
  public HtmlDocumentResponse htmlResponse;

  /**
   * Constructor.
	 * @param toolbox {@link EnppToolBox}
   */
	public BaseLoggedJsonOperation(EnppToolBox toolbox) {
		super(toolbox);
    mustBeLoggedIn = true;
    // logonParser must exist before htmlResponse is built, since the response wraps it and
    // processUnsupportedContent later reads its isLogon flag.
    logonParser = new LogonDocumentOperation(toolbox);
    htmlResponse = new HtmlDocumentResponse(logonParser);
  }

  /**
	 * @see JsonHttpOperation#processUnsupportedContent(InputStream, String,
	 *      String)
   */
  @Override
  public byte[] processUnsupportedContent(
      InputStream stream,
      String encoding,
      String contentType) throws IOException {

    byte[] data = htmlResponse.processContent(stream, encoding, contentType);
    if (logonParser.isLogon) {
      result = new Result(Result.ResultCode.LOGIN_CREDENTIALS);
      result.setSessionExpiration();
    } else {
      // Any other body the JSON parser cannot read fails the operation, with the encoding named in
      // the message.
      throw new IOException(MessageUtil.wrap("unsupported response contents (", encoding, ")"));
    }

    return data;
  }

  /**
   * Notifies the {@link EnppClient} that the global position is no longer valid.
   */
  public void invalidateGlobalPosition() {

    EnppClient enppClient = getEnppClient();
    if (enppClient != null) {
      enppClient.onGlobalPositionInvalidation();
    }
  }

  /**
   * Logon html parsing document operation.
   */
  public class LogonDocumentOperation extends BaseXmlOperation {

    public boolean isLogon;

	  public LogonDocumentOperation(EnppToolBox toolbox) {
		super(toolbox, logonDescription);
    }

    @Override
    public void endDocument() throws SAXException {
      super.endDocument();
      // Reset on each document so a flag from an earlier page cannot carry over; it turns true
      // only for an error-free parse whose root element is named logon.
      isLogon = false;
      if (!hasError && rootElement != null) {
        Element element = rootElement;
        if ("logon".equals(element.getName())) {
          isLogon = true;
        }
      }
    }
  }

  /**
   * Html document response handler.
   */
  public static class HtmlDocumentResponse extends DocumentParserResponse {

    public HtmlDocumentResponse(DocumentParser parser) {
      super(parser);
    }

    @Override
    public boolean supportsContentType(String contentType) {

      boolean result = super.supportsContentType(contentType);

      // Adds text/html to what the base parser accepts, including values with a charset suffix
      // such as text/html; charset=UTF-8, because startsWith matches the prefix.
      if (!result && contentType != null && contentType.startsWith("text/html")) {
        result = true;
      }

      return result;
    }
  }
}
