/*
 * Declares the contract for an HTTP client. The GET, POST, DELETE, PUT, PATCH and HEAD calls hand
 * their outcome to an HttpResponse handler instead of returning it. Alongside them sit cookie
 * storage, aborting, connection timeouts, cache hints for listed URLs and a blocking file
 * download. Only the verbs that carry a body take a content type and a byte array.
 */
package com.cybenor.blocks.xhclient.io;

import com.cybenor.blocks.xhclient.io.errors.ConnectionCancelledException;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

public interface HttpClient {
    void setup(String clientKey, String[] clientExceptions, String[] clientSegments);

    /**
     * Unlike the verb methods, returns the fetched content directly as a String and reports
     * failure with IOException.
     */
    String getContentFromURI(String uri) throws IOException;

    String token();

    void get(String url, boolean immediate, HttpResponse resultHandler,
             HashMap<String,String> query, String mimeType);

    void post(String url, boolean immediate, String contentType, byte[] data,
              HttpResponse resultHandler, HashMap<String,String> query, String mimeType);

    void delete(String url, boolean immediate, HttpResponse resultHandler,
                HashMap<String,String> query, String mimeType);

    void put(String url, boolean immediate, String contentType, byte[] data,
             HttpResponse resultHandler, HashMap<String,String> query, String mimeType);

    void patch(String url, boolean immediate, String contentType, byte[] data,
               HttpResponse resultHandler, HashMap<String,String> query,  String mimeType);

    void head(String url, boolean immediate, HttpResponse resultHandler,
              HashMap<String,String> query,  String mimeType);

    void abort(String mimeType);

    String getLastFailedResponse();

    List<Cookie> getCookies();

    void addCookie(URI uri, HttpCookie httpCookie);

    void clearCookies();

    void abortConnections();

    void setConnectionProperty(String property);

    void useCachedContentsOnFailedURL(String url);

    void addCacheableURL(String url);

    void setConnectionTimeout(int connectionTimeout, int soTimeout);

    /**
     * Declares ConnectionCancelledException as its own checked type beside IOException, so callers
     * can tell a cancelled download apart from an I/O failure.
     */
    File downloadResource(String resourceUrl, String directory, String destinationFile) throws ConnectionCancelledException, IOException;
}
