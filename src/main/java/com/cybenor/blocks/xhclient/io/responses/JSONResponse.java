/*
 * Reads a JSON body, decodes it to text with the response's charset, and hands the parsed object
 * or array to an attached JSONParser. processContent picks the path by content type:
 * doProcessContent reads and decodes supported types, and other types go to the parser's own
 * handler or fail. The decoded text is kept in a CodedString and parsed again on each
 * getParsedData call. Error and cancel calls reach the parser as well as the base response.
 */
package com.cybenor.blocks.xhclient.io.responses;

import com.cybenor.blocks.util.CodedUtils;
import com.cybenor.blocks.util.JSONUtils;
import com.cybenor.blocks.xhclient.io.errors.ParsingException;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class JSONResponse extends HttpResponse {

    public String charset;
    public boolean hasParsedData = false;
    public JSONParser responseParser;
    /**
     * Holds the decoded body text, which stays unset when no parser is attached because decoding
     * happens only for a parser.
     */
    public CodedUtils.CodedString codedText;

    public JSONResponse(JSONParser responseParser) {
        this(null, responseParser);
    }

    public JSONResponse(String notificationToPost, JSONParser responseParser) {

        super(notificationToPost);
        codedText = new CodedUtils.CodedString();
        hasParsedData = false;
        this.responseParser = responseParser;
    }

    @Override
    public void clearError() {
        super.clearError();
        if (responseParser != null) {
            responseParser.clearError();
        }
    }

    public byte[] doProcessContent(InputStream is, String contentType, String contentEncoding) throws IOException {
        // The base class reads and stores the raw bytes first, so getContent works even when
        // parsing later fails.
        byte[] content = super.processContent(is, contentType, contentEncoding);

        // defaults to UTF-8
        charset = contentEncoding;
        // Blank or missing encodings fall back to UTF-8: " utf-8 " becomes "utf-8", while "  " or
        // null becomes "UTF-8".
        if (charset != null) {
            charset = charset.trim();
        }
        charset = charset != null && charset.length() != 0 ? charset : "UTF-8";

        // delegate to parser
        if (responseParser != null && content != null) {
            // Parsing is skipped when there is no content to decode.
            String jsonText = new String(content, charset);
            // An unknown charset name has already thrown UnsupportedEncodingException, an
            // IOException, on the line above, so nothing is stored in that case.
            codedText.setValueStr(jsonText, charset);
            try {
                // The data is parsed again from codedText rather than passed in directly, so the
                // parser sees exactly what getParsedData returns later.
                Object data = getParsedData();
                responseParser.processResponse(data);
            } catch (JSONException e) {
                // cannot continue
                throw new ParsingException(e.getMessage());
            }
            // Becomes true only after the parser has accepted the data. A JSON syntax error is
            // rethrown as a ParsingException with the original message and leaves it false.
            hasParsedData = true;
        }
        return content;
    }

    public byte[] doProcessUnsupportedContent(InputStream is, String contentType, String contentEncoding) throws IOException {
        // The encoding is kept as the charset unchanged, without the trimming or UTF-8 fallback of
        // the supported path.
        this.charset = contentEncoding;
        if (responseParser == null) {
            throw new IOException("unsupported content type: " + contentType);
        }
        return responseParser.processUnsupportedContent(is, contentType, contentEncoding);
    }

    public String getCharset() {
        return charset;
    }

    public JSONParser getJSONParser() {
        return responseParser;
    }

    public Object getParsedData() throws JSONException {
        // Parses the stored text on every call, so each repeated call costs a full parse.
        return JSONUtils.getJSONObjectArray(codedText.getValueStr());
    }

    public Object getParsedDataSafe() {
        return getParsedDataSafe(null);
    }

    /**
     * Returns defaultObjectOnError instead of throwing when the text does not parse.
     */
    public Object getParsedDataSafe(Object defaultObjectOnError) {
        return JSONUtils.getJSONObjectArraySafe(codedText.getValueStr(), defaultObjectOnError);
    }

    public boolean hasParsedData() {
        return hasParsedData;
    }

    /**
     * With a parser attached, an unsupported type such as "text/html" goes to the parser's
     * handler; without one, it fails with an IOException.
     */
    @Override
    public byte[] processContent(InputStream is, String contentType, String contentEncoding) throws IOException {

        // check supported type
        return supportsContentType(contentType)
                ? doProcessContent(is, contentType, contentEncoding)
                : doProcessUnsupportedContent(is, contentType, contentEncoding);
    }

    @Override
    public void setCancelled() {
        super.setCancelled();
        if (responseParser != null) {
            responseParser.setCancelled();
        }
    }

    @Override
    public void setError(Object error, String errorMessage) {
        super.setError(error, errorMessage);
        if (responseParser != null) {
            responseParser.setError(error != null ? error.toString() : "Error", errorMessage);
        }
    }

    @Override
    public boolean supportsContentType(String contentType) {

        // The check matches by prefix, so "application/json; charset=utf-8" is supported, while a
        // null type is not.
        return (contentType != null
                && (contentType.startsWith("application/json")
                    || contentType.startsWith("application/octet-stream")));
    }
}
