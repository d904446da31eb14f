/*
 * Connects a JSONParser to a JSONResponse: it links the parser back to this response at
 * construction and forwards the end of the operation to it. The static getJSONParser finds that
 * parser from a parser, an operation record or a response, and unwraps a MultiResponse to its
 * selected response. The two trace overrides log only a failure to format or to decode the body.
 */
package com.cybenor.blocks.xhclient.io.responses;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of JSONResponse that delegates received
 * data to a JSON parser.
 *
 */
public class JSONParserResponse extends JSONResponse {

  public JSONParserResponse(JSONParser responseParser) {
    // A null parser gives a null notification name and no back link.
    super(responseParser != null ? responseParser.getNotificationToPost() : null, responseParser);
    if (responseParser != null) {
      responseParser.setResponse(this);
    }
  }

  public static JSONParser getJSONParser(Object object) {

    JSONParser jsonParser = null;
    if (object instanceof JSONParser) {
      jsonParser = (JSONParser) object;
    } else {
      HttpResponse response = null;
      if (object instanceof XmlHttpClient.OperationInformation) {
        response = ((XmlHttpClient.OperationInformation) object).getServerResponse();
      } else if (object instanceof HttpResponse) {
        response = (HttpResponse) object;
      }
      if (response instanceof MultiResponse) {
        response = ((MultiResponse) response).getResponse();
      }
      // Only one level of MultiResponse is unwrapped, and any other object gives null.
      if (response instanceof JSONParserResponse) {
        jsonParser = ((JSONParserResponse) response).getJSONParser();
      }
    }
    return jsonParser;
  }

  @Override
  public void processFinishedOperation(XmlHttpClient.OperationInformation information, boolean errorPosted) {

    // super runs first so the start and end times are recorded before the parser is told.
    // information must be non-null when a parser is attached, since getRequest is called on it.
    super.processFinishedOperation(information, errorPosted);
    JSONParser jsonParser = getJSONParser(this);
    if (jsonParser != null) {
      jsonParser.processFinishedOperation(information.getRequest(), errorPosted);
    }
  }

  @Override
  public void traceProcessedResponse(LoggingSupport log) {
    // The safe variant returns null when the stored text does not parse, so neither branch runs
    // and nothing is logged.
    Object payload = getParsedDataSafe();
    JSONException requestedException = null;
    if (payload instanceof JSONObject) {
      try {
        ((JSONObject) payload).toString(2);
      } catch (JSONException e) {
        requestedException = e;
      }
    } else if (payload instanceof JSONArray) {
      try {
        ((JSONArray) payload).toString(2);
      } catch (JSONException e) {
        requestedException = e;
      }
    }
    if (requestedException != null) {
      log.logThrowable("JSONParserResponse", requestedException);
    }
  }

  @Override
  public void traceReceivedResponse(LoggingSupport log, boolean withBase64Data) {
    String charset = getCharset();
    byte[] contents = getContent();
    try {
      // defaults to UTF-8
      if (contents != null) {
        // Only a charset that the platform rejects is reported, and a null charset decodes as
        // UTF-8.
        new String(contents, charset != null ? charset : "UTF-8");
      }
    } catch (UnsupportedEncodingException e) {
      log.logThrowable("JSONParserResponse", e);
    }
  }
}
