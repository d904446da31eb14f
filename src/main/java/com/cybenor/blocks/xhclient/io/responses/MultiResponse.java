/*
 * Wraps an array of candidate responses and forwards work to one of them. The selected response
 * starts as the first non-null entry. When content arrives, it is replaced by the first entry
 * whose supportsContentType accepts the type. Finishing and tracing go only to the selected
 * response. Errors set or cleared here are passed to every non-null entry, so all candidates share
 * the same error state.
 */
package com.cybenor.blocks.xhclient.io.responses;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.XmlHttpClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Response that delegates to the first of several responses
 * supporting the received content type.
 *
 */
public class MultiResponse extends HttpResponse {

  /**
   * Can become null after processContent when no entry accepts the content type, and the
   * forwarding methods then do nothing.
   */
  public HttpResponse response;  //  selected response
  public HttpResponse[] responses;

  public MultiResponse(String notificationToPost, HttpResponse[] responses) {
    super(notificationToPost);
    this.responses = responses;
    response = getDefaultResponse();
  }

  @Override
  public void clearError() {
    super.clearError();
    if (responses != null) {
      for (int i = 0, n = responses.length; i < n; i++) {
        HttpResponse httpResponse = responses[i];
        if (httpResponse != null) {
          httpResponse.clearError();
        }
      }
    }
  }

  /**
   * Skips null entries; an empty or null array gives null.
   */
  public HttpResponse getDefaultResponse() {
    HttpResponse defaultResponse = null;
    if (responses != null) {
      for (int i = 0, n = responses.length; i < n && defaultResponse == null; i++) {
        HttpResponse httpResponse = responses[i];
        if (httpResponse != null) {
          defaultResponse = httpResponse;
        }
      }
    }
    return defaultResponse;
  }

  public HttpResponse getResponse() {
    return response;
  }

  @Override
  public byte[] processContent(InputStream is, String contentType, String contentEncoding) throws IOException {
    // The order in the array sets priority: with a JSONResponse placed before a plain
    // HttpResponse, "application/json" picks the JSON one, while "text/plain" falls through to the
    // HttpResponse, which accepts any type.
    response = responseSupportingContentType(contentType);
    // Returns null and reads nothing when no entry supports the type.
    return (response != null ? response.processContent(is, contentType, contentEncoding) : null);
  }

  @Override
  public void processFinishedOperation(XmlHttpClient.OperationInformation information, boolean errorPosted) {

    if (response != null) {
      response.processFinishedOperation(information, errorPosted);
    }
  }

  public HttpResponse responseSupportingContentType(String contentType) {
    HttpResponse httpResponse = null;
    if (responses != null) {
      for (int i = 0, n = responses.length; i < n && httpResponse == null; i++) {
        HttpResponse response = responses[i];
        if (response != null && response.supportsContentType(contentType)) {
          httpResponse = response;
        }
      }
    }
    return httpResponse;
  }

  @Override
  public void setError(Object error, String errorMessage) {
    super.setError(error, errorMessage);
    if (responses != null) {
      for (int i = 0, n = responses.length; i < n; i++) {
        HttpResponse httpResponse = responses[i];
        if (httpResponse != null) {
          httpResponse.setError(error, errorMessage);
        }
      }
    }
  }

  @Override
  public boolean supportsContentType(String contentType) {
    // True when any entry accepts the type, which lets a MultiResponse sit inside another one.
    return responseSupportingContentType(contentType) != null;
  }

  @Override
  public void traceProcessedResponse(LoggingSupport log) {
    if (response != null) {
      response.traceProcessedResponse(log);
    }
  }

  @Override
  public void traceReceivedResponse(LoggingSupport log, boolean withBase64Data) {
    if (response != null) {
      response.traceReceivedResponse(log, withBase64Data);
    }
  }
}
