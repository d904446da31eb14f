/*
 * Binds a DocumentParser to a SAXResponse so that error, cancel and finish events reach the
 * parser, and logs the received and parsed body. The constructor links the parser back to this
 * response and resets it. The static getDocumentParser finds the parser from a parser, an
 * operation record or a response, and unwraps a MultiResponse to its selected response. Tracing
 * prefers the parsed root element and otherwise decodes the raw bytes with bytesToString, with
 * long text split by logChunked.
 */
package com.cybenor.blocks.xhclient.io.responses;

import android.util.Base64;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.parsing.DocumentParser;
import com.cybenor.blocks.xhclient.parsing.Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class DocumentParserResponse extends SAXResponse {

    /**
     * Stays null when the constructor gets a null parser, and every delegating method below checks
     * for that.
     */
    public DocumentParser documentParser;

    public DocumentParserResponse(DocumentParser parser) {
        // The notification name comes from the parser, so a null parser gives a null notification.
        super(parser != null ? parser.getNotificationToPost() : null, parser);
        if (parser != null) {
            documentParser = parser;
            // The back link is set before reset, and both happen before any content is processed.
            documentParser.setResponse(this);
            documentParser.reset();
        }
    }

    /**
     * Returns null for any other kind of object, for a response that is not a
     * DocumentParserResponse, or when a MultiResponse selected a different kind of response. Only
     * one level of MultiResponse is unwrapped.
     */
    public static DocumentParser getDocumentParser(Object object) {

        DocumentParser documentParser = null;
        if (object instanceof DocumentParser) {
            documentParser = (DocumentParser) object;
        }
        else {
            HttpResponse response = null;
            if (object instanceof XmlHttpClient.OperationInformation) {
                response = ((XmlHttpClient.OperationInformation) object).getServerResponse();
            }
            else if (object instanceof HttpResponse) {
                response = (HttpResponse) object;
            }
            if (response instanceof MultiResponse) {
                response = ((MultiResponse) response).getResponse();
            }
            if (response instanceof DocumentParserResponse) {
                documentParser = ((DocumentParserResponse) response).getDocumentParser();
            }
        }
        return documentParser;
    }

    /**
     * Returns "" for null bytes. When the platform does not support the charset name, it logs the
     * exception and returns null. A null charset is replaced by UTF-8, and the replacement is
     * logged.
     */
    public final String bytesToString(LoggingSupport log, String charset, byte[] bytes) {
        String string = null;
        try {
            if (charset == null) {
                charset = "UTF-8";      // default to UTF-8
                log.logLine("DocumentParserResponse", "Missing charset, using = UTF-8");
            }
            else {
                log.logLine("DocumentParserResponse", "Charset received = " + charset);
            }
            string = bytes != null ? new String(bytes, charset) : "";
        }
        catch (UnsupportedEncodingException e) {
            log.logThrowable("DocumentParserResponse", e);
        }
        return string;
    }

    /**
     * Logs in pieces of at most 3072 characters, so a 7000-character string gives three lines
     * covering 0–3072, 3072–6144 and 6144–7000. Null or empty input logs "[empty]".
     */
    public final void logChunked(LoggingSupport log, String string) {
        int length = string != null ? string.length() : 0;
        if (length > 0) {
            final int LENGHT_TO_SHOW = 3072;
            for (int i = 0 ; i < length; i += LENGHT_TO_SHOW) {
                int endIndex = i + LENGHT_TO_SHOW;
                endIndex = endIndex > length ? length : endIndex;
                log.logLine("DocumentParserResponse", string.substring(i, endIndex));
            }
        }
        else {
            log.logLine("DocumentParserResponse", "[empty]");
        }
    }

    @Override
    public void clearError() {
        super.clearError();
        if (documentParser != null) {
            documentParser.clearError();
        }
    }

    @Override
    public byte[] doProcessUnsupportedContent(InputStream is, String contentType, String contentEncoding) throws IOException {
        // The content encoding is kept as the charset so that later tracing decodes the raw bytes
        // with it.
        this.charset = contentEncoding;
        // Without a parser there is nothing to hand unsupported content to, so the read fails with
        // an IOException.
        if (documentParser == null) {
            throw new IOException("unsupported content type: " + contentType);
        }
        return documentParser.processUnsupportedContent(is, contentType, contentEncoding);
    }

    public DocumentParser getDocumentParser() {
        return documentParser;
    }

    @Override
    public void processFinishedOperation(XmlHttpClient.OperationInformation information, boolean errorPosted) {
        // Passing this through the static lookup returns this object's own field. Only the request
        // goes to the parser, and information must be non-null whenever a parser is set, since
        // getRequest is called on it.
        DocumentParser documentParser = getDocumentParser(this);
        if (documentParser != null) {
            documentParser.processFinishedOperation(information.getRequest(), errorPosted);
        }
    }

    @Override
    public void setCancelled() {
        super.setCancelled();
        if (documentParser != null) {
            documentParser.setCancelled();
        }
    }

    @Override
    public void setError(Object error, String errorMessage) {
        super.setError(error, errorMessage);
        if (documentParser != null) {
            // The parser receives the error as text, with "Error" used when the error object is
            // null.
            documentParser.setError(error != null ? error.toString() : "Error", errorMessage);
        }
    }

    @Override
    public void traceProcessedResponse(LoggingSupport log) {

        // if possible, show pretty parsed contents:
        boolean dumpingTheResponse = true;
        DocumentParser documentParser = getDocumentParser(this);
        if (documentParser != null) {
            Element rootElement = documentParser.getRootElement();
            if (rootElement != null) {
                // A root element means parsing produced a tree, so its text form is logged instead
                // of the raw bytes.
                dumpingTheResponse = false;
                String contents = rootElement.toString();
                log.logLine("DocumentParserResponse", "Processed response = \n");
                logChunked(log, contents);
            }
        }
        if (dumpingTheResponse) {
            // just dump response contents
            log.logLine("DocumentParserResponse", "Missing document parser info, dumping response contents = \n");
            // A null charset decodes as UTF-8, and a failed decode gives null, which logs a size
            // of 0 and no contents.
            String contents = bytesToString(log, getCharset(), getContent());
            log.logLine("DocumentParserResponse", "Response size = " + (contents != null ? contents.length() : 0));
            if (contents != null && contents.length() > 0) {
                log.logLine("DocumentParserResponse", "Response contents = \n");
                logChunked(log, contents);
            }
        }
    }

    @Override
    public void traceReceivedResponse(LoggingSupport log, boolean withBase64Data) {

        // 1) show received string (trying to go unicode)
        String charset = getCharset();
        byte[] contents = getContent();
        String string = bytesToString(log, charset, contents);
        log.logLine("DocumentParserResponse", "Response size = " + (string != null ? string.length() : 0));
        if (string != null && string.length() > 0) {
            log.logLine("DocumentParserResponse", "Response contents = \n");
            logChunked(log, string);
        }

        // 2) optionally show base64 data dump
        if (withBase64Data && contents != null) {
            log.logLine("DocumentParserResponse", "Response contents (Base64) = \n");
            // Flag 0 is Base64.DEFAULT, so the dump is padded and broken into lines. It encodes
            // the raw bytes whether or not decoding to text succeeded.
            String contentsBase64 = Base64.encodeToString(contents, 0);
            logChunked(log, contentsBase64);
        }
    }
}
