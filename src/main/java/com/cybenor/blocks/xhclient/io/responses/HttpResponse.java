/*
 * Holds the state of one HTTP exchange: status, headers, raw body, timing, cancel and error flags,
 * and the notification name. processContent reads the whole input stream into memory and keeps it
 * in a CodedBytes holder, which getContent reads back. processFinishedOperation copies the start
 * and end times from the operation record. The content-type check, processing and trace methods
 * are hooks that subclasses override; here every content type is accepted and tracing does
 * nothing. Header lookup matches names ignoring case.
 */
package com.cybenor.blocks.xhclient.io.responses;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.util.CodedUtils;
import com.cybenor.blocks.xhclient.XmlHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HttpResponse {

    /**
     * Both are set by processContent, even when it was given no stream.
     */
    public String contentType, contentEncoding;
    public boolean hasContent = false, hasError = false, isCancelled = false;
    public long invocationStartTime, invocationEndTime;
    public Object error;
    public String errorMessage;
    public String token;
    public int statusCode;
    public boolean processRequiredIfNotModified;
    public boolean contentNotModified;
    public String notificationToPost;
    public ArrayList<HttpHeader> responseHeaders;
    /**
     * Holds the raw body, and getContent and setContent go through it rather than through a plain
     * byte array.
     */
    public CodedUtils.CodedBytes codedContent;

    public HttpResponse(String notificationToPost) {
        this.notificationToPost = notificationToPost;
        hasContent = false;
        hasError = false;
        isCancelled = false;
        error = null;
        // Starts empty, while clearError later sets it to null rather than to an empty string.
        errorMessage = "";
        statusCode = 0;
        processRequiredIfNotModified = true;
        contentNotModified = false;
        responseHeaders = new ArrayList<>();
        codedContent = new CodedUtils.CodedBytes();
    }

    public void addResponseHeader(String name, String value) {
        HttpHeader header = new HttpHeader(name, value);
        responseHeaders.add(header);
    }

    public void clearError() {
        hasError = false;
        error = null;
        // Resets only the error fields, so content, status and cancel state are kept.
        errorMessage = null;
    }

    public final byte[] getContent() {
        return codedContent.getValueBytes();
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public String getContentType() {
        return contentType;
    }

    public Object getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getInvocationEndTime() {
        return invocationEndTime;
    }

    public long getInvocationStartTime() {
        return invocationStartTime;
    }

    public String getNotificationToPost() {
        return notificationToPost;
    }

    /**
     * Returns the first header whose name matches ignoring case, so with repeated headers only the
     * earliest one added is found. A null name returns null.
     */
    public HttpHeader getResponseHeader(String name) {
        HttpHeader header = null;
        if (name != null) {
            for (int i = 0, n = responseHeaders.size(); i < n && header == null; i++) {
                HttpHeader httpHeader = responseHeaders.get(i);
                if (httpHeader != null && name.equalsIgnoreCase(httpHeader.getName())) {
                    header = httpHeader;
                }
            }
        }
        return header;
    }

    public ArrayList<HttpHeader> getResponseHeaders() {
        // Returns a new list, so callers can add or remove entries without changing the stored
        // headers, though the header objects themselves are shared.
        ArrayList<HttpHeader> headers = new ArrayList<>();
        headers.addAll(responseHeaders);
        return headers;
    }

    /**
     * Collects every header that matches ignoring case, in the order they were added. A null name
     * gives an empty list.
     */
    public ArrayList<HttpHeader> getResponseHeaders(String name) {
        ArrayList<HttpHeader> headers = new ArrayList<>();
        if (name != null) {
            for (int i = 0, n = responseHeaders.size(); i < n; i++) {
                HttpHeader header = responseHeaders.get(i);
                if (header != null && name.equalsIgnoreCase(header.getName())) {
                    headers.add(header);
                }
            }
        }
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getToken() {
        return token;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public boolean hasError() {
        return hasError;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isContentNotModified() {
        return contentNotModified;
    }

    public boolean isProcessRequiredIfNotModified() {
        return processRequiredIfNotModified;
    }

    /**
     * When the stream is null, returns null and leaves hasContent false, but still records the
     * type and encoding.
     */
    public byte[] processContent(InputStream is, String contentType, String contentEncoding) throws IOException {
        byte[] content = null;
        if (is != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads at most 1024 bytes per call until read returns -1, so a 2500-byte body needs
            // at least three reads, for example 1024, 1024 and 452.
            while ((n = is.read(b)) >= 0) {
                os.write(b, 0, n);
            }
            content = os.toByteArray();
            setContent(content);
            // A failure on close is ignored because the body has already been read in full.
            try {
                is.close();
            }
            catch (Throwable ignore) {}
            // hasContent is set only after a complete read, so a read error propagates before it
            // is set.
            hasContent = true;
        }
        this.contentType = contentType;
        this.contentEncoding = contentEncoding;
        return content;
    }

    public void processFinishedOperation(XmlHttpClient.OperationInformation information, boolean errorPosted) {
        if (information != null) {
            invocationStartTime = information.getInvocationStartTime();
            invocationEndTime = information.getInvocationEndTime();
        }
    }

    public void setCancelled() {
        isCancelled = true;
    }

    /**
     * Returns its argument so a caller can store and use the bytes in one expression.
     */
    public final byte[] setContent(byte[] content){
        codedContent.setValue(content);
        return content;
    }

    public void setContentNotModified(boolean contentNotModified) {
        this.contentNotModified = contentNotModified;
    }

    public void setError(Object error, String errorMessage) {
        this.error = error;
        this.errorMessage = errorMessage;
        hasError = true;
    }

    public void setParsingRequiredIfNotModified(boolean parsingRequiredIfNotModified) {
        this.processRequiredIfNotModified = parsingRequiredIfNotModified;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Accepts every content type; subclasses narrow this, and MultiResponse uses it to pick a
     * delegate.
     */
    public boolean supportsContentType(String contentType) {
        return true;
    }

    /**
     * Empty hooks, which subclasses override to log the body.
     */
    public void traceProcessedResponse(LoggingSupport log) {
    }

    public void traceReceivedResponse(LoggingSupport log, boolean withBase64Data) {
    }


    /**
     * Internal class for keeping Http headers information
     */
    static public class HttpHeader {

        public String name;
        public String value;

        public HttpHeader(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
