package com.cybenor.blocks.xhclient.io.impl.net;

import android.content.Context;
import android.content.res.AssetManager;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.io.Cookie;
import com.cybenor.blocks.xhclient.io.HttpCache;
import com.cybenor.blocks.xhclient.io.HttpCachedEntity;
import com.cybenor.blocks.xhclient.io.HttpClient;
import com.cybenor.blocks.xhclient.io.errors.ConnectionCancelledException;
import com.cybenor.blocks.xhclient.io.errors.HttpResponseCodeException;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;
import com.cybenor.blocks.xhclient.io.responses.SAXResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.xml.sax.SAXException;

/**
 * Shared state lives in public mutable fields: the cache, the token tables, the open-connection
 * list and the timeouts. The token tables are Hashtables, and openConnections is locked around
 * every change, so one thread can abort requests while others run them.
 */
public class HttpClientBasic implements HttpClient {

    private static final String LOGGING_TAG = "HttpClientBasic";

    /**
     * Both defaults are in seconds. setConnectionTimeout multiplies them by 1000, so 120 becomes
     * 120000 ms. It also falls back to them for any argument that is zero or negative.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 120; // seconds
    private static final int DEFAULT_READ_TIMEOUT = 120; // seconds

    /**
     * Applied once, for the whole process, through the http.maxRedirects system property in the
     * constructor, not per connection.
     */
    private static final int MAX_REDIRECTS = 5;
    private static final String METHOD_GET = "GET";
    private static final String METHOD_HEAD = "HEAD";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_PUT = "PUT";
    private static final String METHOD_PATCH = "PATCH";
    private static final String METHOD_DELETE = "DELETE";
    private static final String SCHEME_ASSETS = "assets://";
    private static final String SCHEME_FILE = "file://";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONNECTION = "Connection";
    private static final String HEADER_IF_NONE_MATCH = "If-None-Match";
    private static final String HEADER_ETAG = "ETag";
    /**
     * Read only to log its value in debug mode after a 200 or 201 response.
     */
    private static final String HEADER_TSEC = "Tsec";
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String MIME_TYPE_XML = "application/xml";
    private static final String MIME_TYPE_JSON = "application/json";
    private static final String MIME_TYPE_TEXT = "text/plain";
    private static final String MIME_TYPE_PNG = "image/png";
    private static final String MIME_TYPE_JPG = "image/jpeg";
    private static final String MIME_TYPE_BIN = "application/octet-stream";
    private static final String CONTENT_ENCODING_GZIP = "gzip";

    /**
     * Supplies an SSLSocketFactory for each host name. openConnection wraps the three checked
     * exceptions in IOException and keeps the connection's default factory when the result is
     * null.
     */
    public static interface CustomSSLSocketFactory {
        public SSLSocketFactory getSocketFactory(String host) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException;
    }

    public LoggingSupport logger = null;
    /**
     * Full URL strings, compared with contains. When a request to one of them fails with
     * IOException, invoke processes the cached entity in its place.
     */
    public Vector<String> cacheableFailedUrls;
    /**
     * Milliseconds, always positive, because setConnectionTimeout replaces non-positive input with
     * the defaults before converting.
     */
    public int connectTimeout;
    public int readTimeout;

    /**
     * Every connection opened by openConnection, so abortConnections can disconnect the ones that
     * carry no token. Changes to it are made while holding its own monitor.
     */
    public Vector<HttpURLConnection> openConnections;

    /**
     * Set to an empty string when a SAXResponse fails to process its content.
     */
    public String lastFailedResponse = null;
    public Context context = null;
    public boolean debug;
    /**
     * When false, any status outside 200–299 and 304 throws before the body is read. When true,
     * the body is processed first and the exception is thrown afterwards.
     */
    public boolean allowErrorResponses = false;
    /**
     * Passed into each HttpCachedEntity created from a response.
     */
    public String cacheKey = null;
    public HttpCache cache = null;
    public HostnameVerifier hostnameVerifier = null;
    public CustomSSLSocketFactory sslSocketFactory = null;
    public CookieManager cookieManager = null;
    /**
     * Next value handed out by token(). It wraps to 0 after Long.MAX_VALUE.
     */
    public long tokenCounter = 0;
    /**
     * Token to connection, filled by openConnection and emptied in the finally blocks of invoke
     * and downloadResource. abort uses it to find the connection to close.
     */
    public Hashtable<String,HttpURLConnection> activeConnections = null;
    /**
     * Tokens that abort has closed. The request's finally block checks this table to turn the
     * resulting failure into ConnectionCancelledException, then removes the token.
     */
    public Hashtable<String,HttpURLConnection> cancelledConnections = null;
    /**
     * Default value for the Connection request header. It is skipped when the extra headers
     * already name that header in any letter case.
     */
    public String connectionProperty = null;

    /**
     * Tries the normal input stream first. HttpURLConnection throws from getInputStream for error
     * statuses, so the catch falls back to the error stream, which can be null. A gzip
     * Content-Encoding (any case) is unwrapped with GZIPInputStream; any other encoding returns
     * the raw stream as is.
     */
    public static InputStream getResponseStream(HttpURLConnection conn) throws IOException {
        InputStream rawStream = null;
        try {
            rawStream = conn.getInputStream();
        }
        catch (Exception e) {
            rawStream = conn.getErrorStream();
        }
        InputStream responseStream = null;
        String encoding = conn.getContentEncoding();
        if (CONTENT_ENCODING_GZIP.equalsIgnoreCase(encoding)) {
            responseStream = new GZIPInputStream(rawStream);
        }
        else {
            responseStream = rawStream;
        }
        return responseStream;
    }

    /**
     * Guesses a content type from the extension of a file name.
     */
    public static String guessContentType(String aName) {
        // The suffix match is case sensitive. Checks run in order and the first match wins:
        // "a.json" gives application/json, "photo.JPG" and a null name both give
        // application/octet-stream.
        String answer = null;
        if (aName != null) {
            if (aName.endsWith(".xml")) {
                answer = MIME_TYPE_XML;
            }
            else if (aName.endsWith(".json")) {
                answer = MIME_TYPE_JSON;
            }
            else if (aName.endsWith(".txt")) {
                answer = MIME_TYPE_TEXT;
            }
            else if (aName.endsWith(".png")) {
                answer = MIME_TYPE_PNG;
            }
            else if ( (aName.endsWith(".jpg")) || (aName.endsWith(".jpeg")) ) {
                answer = MIME_TYPE_JPG;
            }
            else {
                answer = MIME_TYPE_BIN;
            }
        }
        else {
            answer = MIME_TYPE_BIN;
        }
        return answer;
    }

    /**
     * Encode any string
     */
    public static String encode(String aString) {
        // Any failure, or a null input, leaves answer null. replaceAll then turns null into an
        // empty string, so encode(null) returns "". URLEncoder writes spaces as '+', and those are
        // rewritten afterwards: "a b" becomes "a+b", then "a%20b".
        String answer = null;
        try {
            if (aString != null) {
                answer = URLEncoder.encode(aString,"UTF-8");
            }
        }
        catch (Exception e) {
            answer = null;
        }
        // use %20 instead of '+' for whitespaces
        answer = replaceAll(answer,"+","%20");
        return answer;
    }

    /**
     * Replace a string with another
     */
    public static String replaceAll(String aString, String aToBeReplaced, String aReplaceWith) {
        // Each pass finds the first remaining match from the start of the string and rebuilds the
        // string around it. For example, "a+b+c" with "+" and "%20" gives "a%20b+c" and then
        // "a%20b%20c". A null input returns "".
        String answer = "";
        if (aString != null) {
            int pos = 0;
            StringBuilder sb = new StringBuilder();
            answer = aString;
            // a single StringBuilder is reused for every replacement
            while ( (pos = answer.indexOf(aToBeReplaced)) != -1) {
                sb.append(answer.substring(0,pos));
                sb.append(aReplaceWith);
                sb.append(answer.substring(pos + aToBeReplaced.length()));
                answer = sb.toString();
                sb.delete(0,sb.length());
            }
        }
        else {
            answer = "";
        }
        return answer;
    }

    /**
     * Takes everything after the first '=' that follows the first ';', trimmed. For example,
     * "text/xml; charset=UTF-8" gives "UTF-8". A type without ';' or '=' after it, or a null type,
     * returns null; only the logging differs between these cases.
     */
    public final String parseCharset(String aContentType) {
        String charset = null;
        if (aContentType != null) {
            int index = aContentType.indexOf(";");
            if (index >= 0) {
                index = aContentType.indexOf("=",index);
                if (index >= 0) {
                    charset = aContentType.substring(index + 1).trim();
                }
            }
        }
        else if (debug) {
            logger.logLine(LOGGING_TAG,"missing content type");
        }
        if (charset == null) {
            if (debug) {
                logger.logLine(LOGGING_TAG,"missing charset");
            }
        }
        else {
            if (debug) {
                logger.logLine(LOGGING_TAG,"charset = " + charset);
            }
        }
        return charset;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setup(String aCacheKey, String[] aCacheableURLsPrefix, String[] aCacheableFailedURLsPrefix) {
        // Needs the constructor to have created cache and cacheableFailedUrls. The failed-URL list
        // is emptied and refilled, and a null array leaves it empty. Duplicates are dropped by
        // useCachedContentsOnFailedURL.
        cacheKey = aCacheKey;
        cache.setup(aCacheableURLsPrefix);
        cacheableFailedUrls.clear();
        int len = (aCacheableFailedURLsPrefix != null) ? aCacheableFailedURLsPrefix.length : 0;
        for (int i = 0; i < len; i++) {
            useCachedContentsOnFailedURL(aCacheableFailedURLsPrefix[i]);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void useCachedContentsOnFailedURL(String aUrl) {
        // The contains check keeps each URL once, so calling this twice with the same URL has no
        // further effect.
        if (!cacheableFailedUrls.contains(aUrl)) {
            cacheableFailedUrls.add(aUrl);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addCacheableURL(String aUrlPrefix) {
        cache.addDynamicallyCacheableUrl(aUrlPrefix);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String token() {
        // Synchronized, so concurrent callers never get the same value before the counter wraps.
        // The first call returns "0" and the next "1". After Long.MAX_VALUE is handed out, the
        // counter restarts at 0.
        String answer = Long.toString(tokenCounter);
        tokenCounter = (tokenCounter == Long.MAX_VALUE)?0:tokenCounter+1;
        return answer;
    }

    public HttpClientBasic(Context aContext, LoggingSupport aLogger, boolean doTrustAnyCertificate, boolean doPinCertificates, Map<String,String[]> aPinSet, boolean aDebugSetting, boolean aAllowErrorResponses) {
        // The cache is created before the try block, so it exists even when the later setup
        // throws. Any Throwable from the try block is logged and rethrown unchanged through
        // rethrowUnchecked.
        context = aContext;
        logger = aLogger;
        debug = aDebugSetting;
        allowErrorResponses = aAllowErrorResponses;
        cache = new HttpCache(context,logger);
        try {
            // Process-wide system settings: the redirect limit, and later the default
            // CookieHandler, affect every HttpURLConnection in the process, not only those opened
            // here.
            System.setProperty("http.maxRedirects",Integer.toString(MAX_REDIRECTS));
            setConnectionTimeout(DEFAULT_CONNECTION_TIMEOUT,DEFAULT_READ_TIMEOUT);
            // check if we must use a non-certificate pinning socket, or a certificate pinning socket
            if (doTrustAnyCertificate) {
                // This pair is installed only when doTrustAnyCertificate is set. Otherwise
                // doPinCertificates selects the pinning factory with aPinSet and leaves
                // hostnameVerifier null. With neither flag set, both stay null and connections
                // keep the platform defaults.
                sslSocketFactory = new PlatformTrustSocketFactory();
                hostnameVerifier = PlatformTrustSocketFactory.createPlatformHostnameVerifier();
            }
            else if (doPinCertificates) {
                sslSocketFactory = new CertificatePinningSocketFactory(aPinSet,logger,debug);
            }
            // Installing this manager as the default CookieHandler lets HttpURLConnection store
            // and resend cookies through it. clearCookies works on this field directly.
            cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }
        catch (Throwable e) {
            logger.logThrowable(LOGGING_TAG,e);
            throw rethrowUnchecked(e);
        }
        // The token and connection tables are created only after the try block succeeds. No
        // request method may run before the constructor returns.
        tokenCounter = 0;
        activeConnections = new Hashtable<String,HttpURLConnection>();
        cancelledConnections = new Hashtable<String,HttpURLConnection>();
        openConnections = new Vector<HttpURLConnection>();
        cacheableFailedUrls = new Vector<String>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLastFailedResponse() {
        return lastFailedResponse;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConnectionTimeout(int aSeconds, int aReadTimeoutSeconds) {
        // For example, (0, 30) gives connectTimeout 120000 and readTimeout 30000. The values are
        // applied to each connection as it is opened, so requests already in progress keep their
        // old timeouts.
        connectTimeout = ((aSeconds <= 0)?DEFAULT_CONNECTION_TIMEOUT:aSeconds) * 1000;
        readTimeout = ((aReadTimeoutSeconds <= 0)?DEFAULT_READ_TIMEOUT:aReadTimeoutSeconds) * 1000;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void patch(String aServerURL, boolean aClearCookiesFlag, String aContentType, byte[] aData, HttpResponse aResponse, HashMap<String,String> aExtraHeaders, String aToken) {
        // PATCH, POST and PUT forward aContentType and aData as the request body. GET, HEAD and
        // DELETE pass nulls, so openConnection writes no body for them.
        invoke(METHOD_PATCH, aServerURL,aClearCookiesFlag,aContentType,aData,aResponse,aExtraHeaders,aToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void get(String aServerURL, boolean aClearCookiesFlag, HttpResponse aResponse, HashMap<String,String> aExtraHeaders, String aToken) {
        invoke(METHOD_GET, aServerURL,aClearCookiesFlag,null,null,aResponse,aExtraHeaders,aToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void head(String aServerURL, boolean aClearCookiesFlag, HttpResponse aResponse, HashMap<String,String> aExtraHeaders, String aToken) {
        invoke(METHOD_HEAD, aServerURL,aClearCookiesFlag,null,null,aResponse,aExtraHeaders,aToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(String aServerURL, boolean aClearCookiesFlag, HttpResponse aResponse, HashMap<String,String> aExtraHeaders, String aToken) {
        invoke(METHOD_DELETE, aServerURL,aClearCookiesFlag,null,null,aResponse,aExtraHeaders,aToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void post(String aServerURL, boolean aClearCookiesFlag, String aContentType, byte[] aData, HttpResponse aResponse, HashMap<String,String> aExtraHeaders, String aToken) {
        invoke(METHOD_POST, aServerURL,aClearCookiesFlag,aContentType,aData,aResponse,aExtraHeaders,aToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void put(String aServerURL, boolean aClearCookiesFlag, String aContentType, byte[] aData, HttpResponse aResponse, HashMap<String,String> aExtraHeaders, String aToken) {
        invoke(METHOD_PUT, aServerURL,aClearCookiesFlag,aContentType,aData,aResponse,aExtraHeaders,aToken);
    }

    public final void processResponse(InputStream aStream, String aContentType, String aCharset, HttpResponse aResponse) throws IOException, SAXException {
        try {
            // The stream is closed on both the success and the failure path, and close errors are
            // ignored. On failure, the original throwable is rethrown after the close.
            aResponse.processContent(aStream, aContentType, aCharset);
        }
        catch (Throwable e) {
            try {
                if (aStream != null) {
                    aStream.close();
                }
            }
            catch (Throwable e2) {
            }
            // Only SAX-based responses record an empty lastFailedResponse on failure. Other
            // response types leave the field untouched.
            if (aResponse instanceof SAXResponse) {
                // leave an (empty) trace when SAX parsing fails
                SAXResponse.getCharset(aContentType,aCharset);
                lastFailedResponse = "";
            }
            throw e;
        }
        try {
            if (aStream != null) {
                aStream.close();
            }
        }
        catch (Throwable e) {
        }
    }

    public void invoke(String aMethod, String aServerURL, boolean aClearCookiesFlag, String aContentType, byte[] aData, HttpResponse aResponse, HashMap<String,String> aExtraHeaders, String aToken) {
        try {
            // Every checked or unchecked throwable from the paths below leaves through the outer
            // catch unchanged. Callers may therefore receive IOException, SAXException,
            // HttpResponseCodeException or ConnectionCancelledException even though the signature
            // declares none. A null URL does nothing.
            HttpURLConnection conn = null;
            // handle assets connection
            if (aServerURL != null) {
                if (aServerURL.startsWith(SCHEME_ASSETS)) {
                    // extract file name (and remove any parameters)
                    String filename = aServerURL.substring(SCHEME_ASSETS.length());
                    int index = filename.indexOf('?');
                    if (index >= 0) {
                        filename = filename.substring(0,index);
                    }
                    Thread.sleep(1000);
                    // Asset and file reads bypass openConnection, the cache, the status code and
                    // token tracking, so abort has no effect on them.
                    InputStream stream = context.getAssets().open(filename,AssetManager.ACCESS_BUFFER);
                    String contentType = guessContentType(filename);
                    String charset = "UTF-8";
                    processResponse(stream,contentType,charset,aResponse);
                }
                // handle file system connection
                else if (aServerURL.startsWith(SCHEME_FILE)) {
                    // extract file name
                    String filename = aServerURL.substring(SCHEME_FILE.length());
                    File file = new File(filename);
                    FileInputStream stream = new FileInputStream(file);
                    InputStreamReader reader = new InputStreamReader(stream);
                    String contentType = guessContentType(filename);
                    String charset = "UTF-8";
                    processResponse(stream,contentType,charset,aResponse);
                }
                else {
                    // when set, the cached contents are removed if the request fails
                    boolean removeCachedContents = false;
                    // Set only at the end of the try block, or by the cached fallback in the
                    // IOException catch. The finally block uses it to decide whether to clear the
                    // cache entry.
                    boolean succeeded = false;
                    try {
                        // openConnection has already sent any request body and registered the
                        // token. getResponseCode then blocks until the server answers, and abort
                        // from another thread makes that call fail.
                        conn = openConnection(aServerURL,aMethod, aClearCookiesFlag, aContentType, aData, aExtraHeaders, aToken);
                        if (debug) {
                            logger.logLine(LOGGING_TAG,"Waiting for response code... ");
                        }
                        // The status is copied into the response before any body handling, so the
                        // caller sees it even when an exception follows.
                        int code = conn.getResponseCode();
                        if (debug) {
                            logger.logLine(LOGGING_TAG,"Response code = " + code);
                        }
                        if (aResponse != null) {
                            aResponse.setStatusCode(code);
                        }
                        String contentType = null;
                        String charset = null;
                        InputStream stream = null;
                        boolean hasContent = false;
                        // if the content has not been modified, then we will get what we have in the cache file
                        if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            if (debug) {
                                logger.logLine(LOGGING_TAG, "Content not modified, trying to use cached content... ");
                            }
                            // On 304 the body comes from the cache only when the response asks for
                            // processing. Otherwise hasContent stays false and only the headers
                            // are passed on.
                            aResponse.setContentNotModified(true);
                            if (aResponse.isProcessRequiredIfNotModified()) {
                                // Set before the lookup, so any later failure while processing the
                                // cached body also clears the cache entry.
                                removeCachedContents = true;
                                HttpCachedEntity cachedContents = cache.getEntity(aServerURL);
                                if (cachedContents == null) {
                                    throw new IOException("Missing cache contents");
                                }
                                contentType = cachedContents.getContentType();
                                charset = parseCharset(contentType);
                                stream = cachedContents.getContent();
                                hasContent = true;
                            }
                        }
                        else {
                            // error responses are only processed when allowed
                            if ( (!allowErrorResponses) && (!isAllowedResponseCode(code)) ) {
                                // With allowErrorResponses false, a status such as 404 throws
                                // here, before the body or headers are read. Note that 304 never
                                // reaches this branch.
                                throw new HttpResponseCodeException(code,"Response code error");
                            }
                            contentType = conn.getContentType();
                            // A response without a Content-Type header leaves hasContent false, so
                            // its body is closed unprocessed.
                            charset = parseCharset(contentType);
                            stream = getResponseStream(conn);
                            hasContent = contentType != null;
                            // Only 200 and 201 can store a cache entry. Other 2xx codes are
                            // processed but never cached.
                            boolean allowConnectionCaching = (code == HttpURLConnection.HTTP_OK) || (code == HttpURLConnection.HTTP_CREATED);
                            if (allowConnectionCaching) {
                                // Caching requires both a URL the cache accepts and the GET
                                // method, so a POST returning 200 with an ETag is not stored.
                                boolean callAcceptable = cache.isCacheable(aServerURL) && METHOD_GET.equals(aMethod);
                                if (callAcceptable) {
                                    String etag = conn.getHeaderField(HEADER_ETAG);
                                    String cacheContentType = contentType;
                                    InputStream cacheStream = stream;
                                    // The entity is built from the network stream. From here on,
                                    // the body is read back from the entity, not from the
                                    // connection.
                                    if ( (etag != null) && (cacheContentType != null) && (cacheStream != null) ) {
                                        HttpCachedEntity entity = new HttpCachedEntity(etag,cacheKey,cacheContentType,cacheStream);
                                        removeCachedContents = true;
                                        cache.putEntity(aServerURL, entity);
                                        // we reuse the stream we will save
                                        stream = entity.getContent();
                                    }
                                }
                                String tsec = conn.getHeaderField(HEADER_TSEC);
                                if ( (tsec != null) && (debug) ) {
                                    logger.logLine(LOGGING_TAG,"Tsec received: " + tsec);
                                }
                            }
                        }
                        if (debug) {
                            logger.logLine(LOGGING_TAG,"Response headers = ");
                        }
                        // add headers if necessary
                        Map<String,List<String>> entries = conn.getHeaderFields();
                        // The status line appears in getHeaderFields under a null key, so the
                        // null-key check skips it. A header with several values adds one entry per
                        // value, and null values are passed on as "".
                        if (entries != null) {
                            for (Map.Entry<String, List<String>> entry : entries.entrySet()) {
                                if (entry == null) continue;
                                String headerKey = entry.getKey();
                                List<String> values = entry.getValue();
                                if ( (headerKey == null) || (values == null) ) {
                                    continue;
                                }
                                int len = values.size();
                                for (int i = 0; i < len; i++) {
                                    String possibleValue = values.get(i);
                                    String headerValue = (possibleValue != null)?possibleValue:"";
                                    aResponse.addResponseHeader(headerKey,headerValue);
                                    if (debug) {
                                        logger.logLine(LOGGING_TAG,"Received header: " + headerKey + " = " + headerValue);
                                    }
                                }
                            }
                        }
                        // a 204 response is never processed
                        if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                            // Overrides the earlier decision, so even a 204 response that carries
                            // a Content-Type is not processed.
                            hasContent = false;
                        }
                        // process stream but avoid any processing if no content
                        if (hasContent) {
                            // The stream may come from the network, a new cache entry, or a cached
                            // entity on 304. processResponse closes it in every case.
                            processResponse(stream,contentType,charset,aResponse);
                        }
                        else if (stream != null) {
                            try {
                                stream.close();
                            }
                            catch (Throwable e) {
                            }
                        }
                        // With allowErrorResponses true, the body of a 404 is handed to aResponse
                        // first and the exception is thrown afterwards. The response therefore
                        // holds the error content when the caller catches it.
                        if (allowErrorResponses) {
                            // throw an exception when response code is not valid
                            if (!isAllowedResponseCode(code)) {
                                throw new HttpResponseCodeException(code,"Response code error");
                            }
                        }
                        succeeded = true;
                    }
                    catch (SAXException e) {
                        // SAX failures are logged and rethrown without the cached fallback that
                        // IOException gets.
                        logger.logThrowable(LOGGING_TAG,e);
                        throw e;
                    }
                    catch (IOException e) {
                        logger.logThrowable(LOGGING_TAG,e);
                        // The fallback uses the cached entity for this exact URL. If it is
                        // processed, succeeded becomes true, which keeps the cache entry. Without
                        // a cached entity, the original IOException is rethrown.
                        if (cacheableFailedUrls.contains(aServerURL)) {
                            HttpCachedEntity cachedContents = cache.getEntity(aServerURL);
                            if (cachedContents != null) {
                                String contentType = cachedContents.getContentType();
                                String charset = parseCharset(contentType);
                                InputStream stream = cachedContents.getContent();
                                processResponse(stream,contentType,charset,aResponse);
                                succeeded = true;
                            }
                            else {
                                // rethrow exception (will avoid the use of the cached resource)
                                throw e;
                            }
                        }
                        else {
                            // rethrow exception
                            throw e;
                        }
                    }
                    finally {
                        // remove any saved contents when failed
                        if ( (!succeeded) && (removeCachedContents) ) {
                            // Passing null to putEntity clears the stored entry for the URL.
                            // Errors while clearing are ignored so they cannot hide the original
                            // exception.
                            try {
                                cache.putEntity(aServerURL, null);
                            }
                            catch (Throwable e) {
                            }
                        }
                        boolean cancelled = false;
                        // The cancellation flag is read before both tables drop the token, so a
                        // reused token starts clean next time.
                        if (aToken != null) {
                            cancelled = cancelledConnections.containsKey(aToken);
                            activeConnections.remove(aToken);
                            cancelledConnections.remove(aToken);
                        }
                        // Always runs, whether the request succeeded, failed or was aborted. conn
                        // may be null when openConnection threw, and closeConnection ignores null.
                        closeConnection(conn);
                        if (cancelled) {
                            // Thrown from finally, so it replaces whatever exception the aborted
                            // connection caused, or a normal return.
                            throw new ConnectionCancelledException();
                        }
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // rethrowUnchecked always throws. The throw keyword here only satisfies the compiler's
            // flow analysis.
            throw rethrowUnchecked(thrown);
        }
    }

    private boolean isAllowedResponseCode(int aCode) {
        // Accepts 200 to 299 and 304. For example, 201 and 304 pass, while 301 and 404 fail.
        return ((aCode >= HttpURLConnection.HTTP_OK) && (aCode < HttpURLConnection.HTTP_MULT_CHOICE)) || (aCode == HttpURLConnection.HTTP_NOT_MODIFIED);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File downloadResource(String aServerURL, String aToken, String aTargetPath) throws ConnectionCancelledException, IOException {
        // Returns null for a null URL, and also for any status other than 200 or 304, because no
        // stream is obtained then. A 404, for example, writes no file and throws nothing.
        File answer = null;
        if (debug) {
            logger.logLine(LOGGING_TAG,"Loading resource for: " + aServerURL);
        }
        if (aServerURL != null) {
            // when set, the cached contents are removed if the download fails
            boolean removeCachedContents = false;
            boolean succeeded = false;
            HttpURLConnection conn = null;
            try {
                // The download uses a fixed GET with no body, no extra headers and no cookie
                // clearing. The token still registers the connection so abort can cancel it.
                conn = openConnection(aServerURL,METHOD_GET, false, null, null, null, aToken);
                if (debug) {
                    logger.logLine(LOGGING_TAG,"Waiting for response code... ");
                }
                int code = conn.getResponseCode();
                if (debug) {
                    logger.logLine(LOGGING_TAG,"Response code = " + code);
                }
                InputStream stream = null;
                // if the content has not been modified, then we will get what we have in the cache file
                if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (debug) {
                        logger.logLine(LOGGING_TAG, "Content not modified, trying to use cached content... ");
                    }
                    // As in invoke, a later failure writing the file also clears the cache entry.
                    removeCachedContents = true;
                    HttpCachedEntity entity = cache.getEntity(aServerURL);
                    if (entity == null) {
                        throw new IOException("Missing cache contents");
                    }
                    stream = entity.getContent();
                }
                else if (code == HttpURLConnection.HTTP_OK) {
                    // Unlike invoke, the cache here depends only on isCacheable and the ETag,
                    // because the method is always GET. Only 200 qualifies, not 201.
                    String contentType = conn.getContentType();
                    stream = getResponseStream(conn);
                    // check if we have to cache the contents
                    if (cache.isCacheable(aServerURL)) {
                        // Header logging happens only in debug mode and only for cacheable URLs.
                        // The headers are not stored anywhere.
                        if (debug) {
                            Map<String, List<String>> entries = conn.getHeaderFields();
                            if (entries != null) {
                                for (Map.Entry<String, List<String>> entry : entries.entrySet()) {
                                    if (entry == null) continue;
                                    String headerKey = entry.getKey();
                                    List<String> values = entry.getValue();
                                    if ((headerKey == null) || (values == null)) {
                                        continue;
                                    }
                                    int len = values.size();
                                    for (int i = 0; i < len; i++) {
                                        String possibleValue = values.get(i);
                                        String headerValue = (possibleValue != null) ? possibleValue : "";
                                        logger.logLine(LOGGING_TAG, "Received header: " + headerKey + " = " + headerValue);
                                    }
                                }
                            }
                        }
                        String etag = conn.getHeaderField(HEADER_ETAG);
                        // All three values are needed. A response without an ETag is written to
                        // the file straight from the network stream.
                        if ( (etag != null) && (contentType != null) && (stream != null) ) {
                            HttpCachedEntity entity = new HttpCachedEntity(etag,cacheKey,contentType,stream);
                            removeCachedContents = true;
                            cache.putEntity(aServerURL, entity);
                            // use the freshly saved (cached) contents
                            stream = entity.getContent();
                        }
                    }
                }
                // save the file
                if (stream != null) {
                    // FileOutputStream truncates any existing file at aTargetPath. If the copy
                    // fails midway, the partial file stays and the exception propagates.
                    answer = new File(aTargetPath);
                    FileOutputStream outStream = null;
                    try {
                        outStream = new FileOutputStream(answer);
                        byte[] buffer = new byte[1024];
                        int length = -1;
                        // Copies in 1024-byte chunks until read returns -1, then closes both
                        // streams in the finally block, ignoring close errors.
                        while ( (length = stream.read(buffer)) >= 0 ) {
                            outStream.write(buffer,0,length);
                        }
                    }
                    finally {
                        try {
                            if (outStream != null) {
                                outStream.close();
                            }
                        }
                        catch (Exception e) {
                        }
                        try {
                            stream.close();
                        }
                        catch (Exception e) {
                        }
                    }
                }
                // Also reached when no stream was obtained, so unhandled status codes count as
                // success and keep any cache entry.
                succeeded = true;
            }
            finally {
                // remove any saved contents when failed
                if ( (!succeeded) && (removeCachedContents) ) {
                    try {
                        cache.putEntity(aServerURL, null);
                    }
                    catch (Throwable e) {
                    }
                }
                boolean cancelled = false;
                if (aToken != null) {
                    // Same cancellation handling as in invoke: the flag is read, both tables drop
                    // the token, and ConnectionCancelledException replaces any pending outcome.
                    cancelled = cancelledConnections.containsKey(aToken);
                    activeConnections.remove(aToken);
                    cancelledConnections.remove(aToken);
                }
                closeConnection(conn);
                if (cancelled) {
                    throw new ConnectionCancelledException();
                }
            }
        }
        return answer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContentFromURI(String aServerURL) throws IOException {
        // Returns null for a null URL or for any status other than 200 or 304. Without a token,
        // abort cannot reach this request, but abortConnections still closes its connection
        // through openConnections.
        String answer = null;
        if (debug) {
            logger.logLine(LOGGING_TAG,"Getting content from: " + aServerURL);
        }
        if (aServerURL != null) {
            // when set, the cached contents are removed if the request fails
            boolean removeCachedContents = false;
            boolean succeeded = false;
            HttpURLConnection conn = null;
            try {
                // A GET with no headers, no body and no token. IOException from the connection
                // propagates directly, with no cached fallback.
                conn = openConnection(aServerURL,METHOD_GET, false, null, null, null, null);
                if (debug) {
                    logger.logLine(LOGGING_TAG,"Waiting for response code... ");
                }
                int code = conn.getResponseCode();
                if (debug) {
                    logger.logLine(LOGGING_TAG,"Response code = " + code);
                }
                InputStream stream = null;
                // if the content has not been modified, then we will get what we have in the cache file
                if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (debug) {
                        logger.logLine(LOGGING_TAG, "Content not modified, trying to use cached content... ");
                    }
                    removeCachedContents = true;
                    HttpCachedEntity entity = cache.getEntity(aServerURL);
                    if (entity == null) {
                        throw new IOException("Missing cache contents");
                    }
                    stream = entity.getContent();
                }
                else if (code == HttpURLConnection.HTTP_OK) {
                    String contentType = conn.getContentType();
                    stream = getResponseStream(conn);
                    // check if we have to cache the contents
                    if (cache.isCacheable(aServerURL)) {
                        if (debug) {
                            Map<String, List<String>> entries = conn.getHeaderFields();
                            if (entries != null) {
                                for (Map.Entry<String, List<String>> entry : entries.entrySet()) {
                                    if (entry == null) continue;
                                    String headerKey = entry.getKey();
                                    List<String> values = entry.getValue();
                                    if ((headerKey == null) || (values == null)) {
                                        continue;
                                    }
                                    int len = values.size();
                                    for (int i = 0; i < len; i++) {
                                        String possibleValue = values.get(i);
                                        String headerValue = (possibleValue != null) ? possibleValue : "";
                                        logger.logLine(LOGGING_TAG, "Received header: " + headerKey + " = " + headerValue);
                                    }
                                }
                            }
                        }
                        String etag = conn.getHeaderField(HEADER_ETAG);
                        if ( (etag != null) && (contentType != null) && (stream != null) ) {
                            HttpCachedEntity entity = new HttpCachedEntity(etag,cacheKey,contentType,stream);
                            removeCachedContents = true;
                            cache.putEntity(aServerURL, entity);
                            // use the freshly saved (cached) contents
                            stream = entity.getContent();
                        }
                    }
                }
                // get the string
                if (stream != null) {
                    // The whole body is buffered in memory before the string is built.
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length = -1;
                    try {
                        while ( (length = stream.read(buffer)) >= 0 ) {
                            outStream.write(buffer,0,length);
                        }
                    }
                    finally {
                        try {
                            stream.close();
                        }
                        catch (Exception e) {
                        }
                    }
                    try {
                        outStream.close();
                    }
                    catch (Exception e) {
                    }
                    // ByteArrayOutputStream.toString() decodes with the platform default charset,
                    // not with any charset from the Content-Type.
                    answer = outStream.toString();
                }
                succeeded = true;
            }
            finally {
                // remove any saved contents when failed
                if ( (!succeeded) && (removeCachedContents) ) {
                    try {
                        cache.putEntity(aServerURL, null);
                    }
                    catch (Throwable e) {
                    }
                }
                // No cancellation check here, because no token was registered for this request.
                closeConnection(conn);
            }
        }
        return answer;
    }

    /**
     * Order matters: TLS settings and the request method are set before any header, and the body
     * is written last. Writing the body sends the request, so later header changes would be
     * rejected. The connection is returned before the response is read; callers must call
     * closeConnection when done.
     */
    public final HttpURLConnection openConnection(String aServerURL, String aMethod, boolean aClearCookiesFlag, String aContentType, byte[] aData, HashMap<String,String> aExtraHeaders, String aToken) throws IOException {
        // clear current cookies
        if (aClearCookiesFlag) {
            // Clearing happens before the URL is even parsed, so it applies even when the
            // connection later fails to open.
            clearCookies();
        }
        HttpURLConnection conn = null;
        try {
            if (debug) {
                logger.logLine(LOGGING_TAG,"URL: " + aServerURL);
            }
            URL url = new URL(aServerURL);
            // Only http and https URLs produce an HttpURLConnection. Other schemes would fail this
            // cast with ClassCastException, which the IOException catch does not handle.
            conn = (HttpURLConnection)url.openConnection();
            if (conn != null) {
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                boolean allowHeader = false;
                // The factory and verifier apply only to https connections. Plain http ignores
                // both.
                if (conn instanceof HttpsURLConnection) {
                    HttpsURLConnection sslConn = (HttpsURLConnection)conn;
                    if (sslSocketFactory != null) {
                        if (debug) {
                            logger.logLine(LOGGING_TAG,"Using SSL Socket factory");
                        }
                        SSLSocketFactory socket = null;
                        try {
                            String host = url.getHost();
                            // The factory is asked per host, so pinning can differ by host name.
                            // Each of its three checked exceptions is logged and wrapped in
                            // IOException, which the outer catch turns into a closed connection
                            // and a rethrow.
                            socket = sslSocketFactory.getSocketFactory(host);
                        }
                        catch (KeyManagementException e) {
                            logger.logThrowable(LOGGING_TAG,e);
                            throw new IOException(e);
                        }
                        catch (NoSuchAlgorithmException e) {
                            logger.logThrowable(LOGGING_TAG,e);
                            throw new IOException(e);
                        }
                        catch (KeyStoreException e) {
                            logger.logThrowable(LOGGING_TAG,e);
                            throw new IOException(e);
                        }
                        if (socket != null) {
                            sslConn.setSSLSocketFactory(socket);
                        }
                    }
                    // Set only in the constructor's trust-any-certificate case. Otherwise the
                    // connection keeps its default verifier.
                    if (hostnameVerifier != null) {
                        if (debug) {
                            logger.logLine(LOGGING_TAG,"Using Null Hostname verifier");
                        }
                        sslConn.setHostnameVerifier(hostnameVerifier);
                    }
                }
                boolean allowCaching = false;
                // Only GET enables the If-None-Match lookup further down. HEAD, DELETE, POST, PUT
                // and PATCH never send a cached ETag.
                if (METHOD_GET.equals(aMethod)) {
                    conn.setRequestMethod(METHOD_GET);
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    allowCaching = true;
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"Set: method = " + METHOD_GET);
                    }
                }
                else if (METHOD_HEAD.equals(aMethod)) {
                    conn.setRequestMethod(METHOD_HEAD);
                    // Sets Accept-Encoding to an empty value for HEAD requests only.
                    conn.setRequestProperty(HEADER_ACCEPT_ENCODING, "");
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"Set: method = " + METHOD_HEAD);
                    }
                }
                else if (METHOD_DELETE.equals(aMethod)) {
                    conn.setRequestMethod(METHOD_DELETE);
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"Set: method = " + METHOD_DELETE);
                    }
                }
                else if (METHOD_POST.equals(aMethod)) {
                    conn.setRequestMethod(METHOD_POST);
                    conn.setDoInput(true);
                    // For POST, PUT and PATCH, output is enabled only when there is a body. With
                    // null data, no body and no Content-Type are sent.
                    conn.setDoOutput(aData != null);
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"Set: method = " + METHOD_POST);
                    }
                }
                else if (METHOD_PUT.equals(aMethod)) {
                    conn.setRequestMethod(METHOD_PUT);
                    conn.setDoInput(true);
                    conn.setDoOutput(aData != null);
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"Set: method = " + METHOD_PUT);
                    }
                }
                else if (METHOD_PATCH.equals(aMethod)) {
                    conn.setRequestMethod(METHOD_PATCH);
                    conn.setDoInput(true);
                    conn.setDoOutput(aData != null);
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"Set: method = " + METHOD_PATCH);
                    }
                }
                else {
                    // For an unrecognized method, only a debug line is written. The connection
                    // keeps HttpURLConnection's default method, GET, with no body.
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"(unsupported method = " + aMethod + ")");
                    }
                }
                // The connection is registered before headers are added and before the body is
                // written, so abort and abortConnections can close it during an upload too.
                addConnection(conn);
                if (aToken != null) {
                    activeConnections.put(aToken,conn);
                }
                // add any extra headers when specified
                if (aExtraHeaders != null) {
                    // Keys are copied to an array first. Entries with a null key or null value are
                    // skipped. setRequestProperty replaces earlier values, so extra headers can
                    // override Accept-Encoding set for HEAD.
                    String[] keys = aExtraHeaders.keySet().toArray(new String[0]);
                    int lng = keys.length;
                    for (int i = 0; i < lng; i++) {
                        String key = keys[i];
                        String value = aExtraHeaders.get(key);
                        if ( (key != null) && (value != null) ) {
                            if (debug) {
                                logger.logLine(LOGGING_TAG,"Add header: " + key + " = " + value);
                            }
                            conn.setRequestProperty(key,value);
                            // The match ignores case, so "CONNECTION" also stops the default
                            // Connection header from being added.
                            if ("connection".equals(key.toLowerCase())) {
                                allowHeader = true;
                            }
                        }
                    }
                }
                // set the default connection property if necessary
                if ( (!allowHeader) && (connectionProperty != null) ) {
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"Add header: " + HEADER_CONNECTION + " = " + connectionProperty);
                    }
                    // Applied only when connectionProperty is non-null and no extra header already
                    // set Connection.
                    conn.setRequestProperty(HEADER_CONNECTION, connectionProperty);
                }
                if (allowCaching) {
                    // A cached ETag makes the server able to answer 304, which invoke,
                    // downloadResource and getContentFromURI then serve from the cache.
                    String etag = cache.getETag(aServerURL);
                    if (etag != null) {
                        if (debug) {
                            logger.logLine(LOGGING_TAG,"Add header: " + HEADER_IF_NONE_MATCH + " = " + etag);
                        }
                        conn.setRequestProperty(HEADER_IF_NONE_MATCH, etag);
                    }
                }
                // getDoOutput is true only for POST, PUT or PATCH with data, so this writes the
                // whole byte array as the body under the caller's Content-Type.
                if ( (conn.getDoOutput()) && (aData != null) ) {
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"Set header: " + HEADER_CONTENT_TYPE + " = " + aContentType);
                    }
                    conn.setRequestProperty(HEADER_CONTENT_TYPE, aContentType);
                    if (debug) {
                        logger.logLine(LOGGING_TAG,"Sending body (content length: " + aData.length + ")");
                    }
                    // The output stream is closed here, so the connection is ready for the
                    // caller's getResponseCode.
                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    out.write(aData);
                    out.flush();
                    out.close();
                }
            }
        }
        catch (IOException e) {
            // On failure, the connection is removed from openConnections and disconnected before
            // rethrowing. The token entry stays in activeConnections until the caller's finally
            // removes it.
            closeConnection(conn);
            throw e;
        }
        return conn;
    }

    public void addConnection(HttpURLConnection aConnection) {
        // The contains check keeps each connection once, however often it is added.
        if (aConnection != null) {
            synchronized(openConnections) {
                if ( !openConnections.contains(aConnection) ) {
                    openConnections.addElement(aConnection);
                }
            }
        }
    }

    public void closeConnection(HttpURLConnection aConnection) {
        if (aConnection != null) {
            synchronized(openConnections) {
                // Removal happens under the monitor, but disconnect is called outside it, and
                // errors from disconnect are ignored. The connection is disconnected even if it
                // was never in the list.
                if ( openConnections.contains(aConnection) ) {
                    openConnections.removeElement(aConnection);
                }
            }
            try {
                aConnection.disconnect();
            }
            catch (Throwable e) {
            }
        }
    }

    /**
     * Tokened connections are aborted first, so their requests throw ConnectionCancelledException.
     * The remaining open connections are then closed without being marked cancelled; requests
     * using them fail with whatever the closed connection causes.
     */
    @Override
    public void abortConnections() {
        // close any currently opened connection associated to a token
        ArrayList<String> tokens = new ArrayList<String>();
        // The token keys are copied before iterating, because requests finishing on other threads
        // remove entries from activeConnections meanwhile.
        tokens.addAll(activeConnections.keySet());
        int len = tokens.size();
        for (int i = 0; i < len; i++) {
            String token = tokens.get(i);
            abort(token);
        }
        // The snapshot is needed because closeConnection removes entries from openConnections
        // during the loop. Its nested lock on the same monitor is reentrant.
        synchronized(openConnections) {
            ArrayList<HttpURLConnection> connections = new ArrayList<HttpURLConnection>();
            connections.addAll(openConnections);
            len = connections.size();
            for (int i = 0; i < len; i++) {
                HttpURLConnection conn = connections.get(i);
                if (conn != null) {
                    closeConnection(conn);
                }
            }
        }
    }

    /**
     * The token is marked cancelled before the connection is closed, so the request's finally
     * block sees the mark when the closed connection makes it fail. A null token, or one with no
     * active connection, does nothing.
     */
    @Override
    public void abort(String aToken) {
        if (aToken != null) {
            HttpURLConnection conn = activeConnections.get(aToken);
            if (conn != null) {
                cancelledConnections.put(aToken, conn);
                closeConnection(conn);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addCookie(URI aUri, HttpCookie aCookie) {
        // Uses whatever CookieHandler is currently the default, not the cookieManager field. If
        // another component has replaced the default with something other than a CookieManager,
        // the cookie is silently dropped.
        if ( (aUri != null) && (aCookie != null) ) {
            CookieManager cookieManager = null;
            CookieHandler handler = CookieHandler.getDefault();
            if (handler instanceof CookieManager) {
                cookieManager = (CookieManager)handler;
            }
            if (cookieManager != null) {
                CookieStore store = cookieManager.getCookieStore();
                if (store != null) {
                    store.add(aUri,aCookie);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Cookie> getCookies() {
        ArrayList<Cookie> answer = new ArrayList<Cookie>();
        CookieManager cookieManager = null;
        // Each HttpCookie in the current default manager's store is turned into a Cookie. Only
        // secure, domain, path, name and value are carried over, so expiry and the other
        // attributes are lost. With no CookieManager as default, the result is an empty list.
        CookieHandler handler = CookieHandler.getDefault();
        if (handler instanceof CookieManager) {
            cookieManager = (CookieManager)handler;
        }
        if (cookieManager != null) {
            CookieStore store = cookieManager.getCookieStore();
            if (store != null) {
                for (HttpCookie cookie : store.getCookies()) {
                    Cookie gCookie = new Cookie(cookie.getSecure(),cookie.getDomain(),cookie.getPath(),cookie.getName(),cookie.getValue());
                    answer.add(gCookie);
                }
            }
        }
        return answer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearCookies() {
        // Unlike addCookie and getCookies, this clears the store of the manager created in the
        // constructor, whatever the current default handler is.
        if (cookieManager != null) {
            CookieStore store = cookieManager.getCookieStore();
            if (store != null) {
                store.removeAll();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConnectionProperty(String aValue) {
        // Takes effect on connections opened after this call. null turns off the default
        // Connection header.
        connectionProperty = aValue;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time. The original throwable, checked or not,
        // propagates unchanged without being wrapped, and the method never returns normally.
        throw (T) thrown;
    }

}
