/*
 * Abstract HTTP client that turns JSON, multi and XML operation objects into requests for the
 * XmlHttpClient base class. Each invokeOperation overload clears the operation's error and calls
 * its setup. It then derives an operation name from the path and method, builds the header map,
 * registers the URL for caching, hands everything to the base invokeOperation and tags the result
 * with the ticket argument. Operation URLs come from EnppConstants tables indexed by EnppConfig's
 * target and environment, and the wallet.backend.url system property can redirect them.
 * defaultHeaders is shared state merged into every request built through populateHeaders, and
 * subclasses supply the invalidation callback and slod-code messages.
 */
package com.rensatec.enpp.io;

import android.content.Context;
import android.os.Build;

import com.rensatec.enpp.EnppConfig;
import com.rensatec.enpp.EnppConstants;
import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations.BaseMultiOperation;
import com.rensatec.enpp.operations.BaseXmlOperation;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;

import java.util.HashMap;
import java.util.Map;

public abstract class EnppClient extends XmlHttpClient {

    public static final String COFIGURATION_OPERATION_ID = "BBVAWallet.ConfigurationOperation";
    /**
     * Mutable headers copied into every map that populateHeaders builds. An operation's own header
     * wins on a shared key. JSON operations without the service flag never receive these.
     */
    public HashMap<String, String> defaultHeaders = new HashMap<String, String>();
    
    public EnppClient(Context context, EnppToolBox toolBox, boolean trustAllCertificates, boolean pinCertificates,
                           Map<String, String[]> pinnedPublicKeyHashes, boolean traceOperations, boolean traceReceived,
                           boolean traceContent, boolean traceProcessed) {
        // A null toolbox gives the base class a null logger, which logLine and logThrowable then
        // skip. The base class receives 1 on Lollipop (API 21) or newer and 2 otherwise, and the
        // final true is passed through unchanged.
        super(context, toolBox != null ? toolBox.getLogger() : null, trustAllCertificates, pinCertificates,
                pinnedPublicKeyHashes, traceOperations, traceReceived, traceContent,
                traceProcessed, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1 : 2, true);
    }
    
    public abstract void onGlobalPositionInvalidation();
    
    @Override
    public void setConnectionTimeout(int connectionTimeout) {
        // Logged through logLine, so the message only appears when a logger exists and operation
        // tracing is on.
        logLine("EnppClient", "setConnectionTimeout (s): " + connectionTimeout);
        super.setConnectionTimeout(connectionTimeout);
    }
    
    /**
     * Translates operation ids into full URLs with getOperationUrl(int), then passes them to the
     * setup overload that takes URL arrays. A null id array becomes an empty URL array, so either
     * list may be null. An id outside the configured operation table throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setup(String sessionIdParameterName, int baseOperationId[], int baseCachedOperationId[]) {
        String baseOperationUrl[] = new String[baseOperationId != null ? baseOperationId.length : 0];
        if (baseOperationId != null) {
            for (int a = 0; a < baseOperationUrl.length; a++) {
                baseOperationUrl[a] = getOperationUrl(baseOperationId[a]);
            }
        }

        String baseCachedOperationUrl[] = new String[baseCachedOperationId != null ? baseCachedOperationId.length : 0];
        if (baseCachedOperationId != null) {
            for (int a = 0; a < baseCachedOperationUrl.length; a++) {
                baseCachedOperationUrl[a] = getOperationUrl(baseCachedOperationId[a]);
            }
        }

        setup(sessionIdParameterName, baseOperationUrl, baseCachedOperationUrl);
    }
    
    @Override
    public void addCacheableURL(String url) {
        // Every cacheable URL goes through getOperationUrl first. A relative path is stored with
        // the server and root prefixed, and an absolute one is rewritten when the backend property
        // is set.
        super.addCacheableURL(getOperationUrl(url));
    }
    
    public abstract String getUserMessageForSlodCode(String slodCode);
    
    /**
     * clearError and setup run before any getter is read, so the path, method, URL, request and
     * headers read below are the ones the operation holds after setup.
     */
    public OperationInformation invokeOperation(BaseJsonOperation op, NotificationCenter.NotificationListener listener, String ticket) {
        op.clearError();
        op.setup();
        
        String basePath = op.getPath();
        int method = op.getMethod();
        int bbvaMethod = op.getBbvaMethod();
        // A non-positive alternate method means none was given, so the HTTP method stands in. This
        // value only shapes the operation name; the request itself still uses method.
        if (bbvaMethod <= 0) {
            bbvaMethod = method;
        }
        StringBuilder baseOperationName = new StringBuilder();
        buildBaseOperationName(basePath, bbvaMethod, baseOperationName);
        
        String operationName = baseOperationName.toString();
        
        String urlPath = op.getUrl();
        boolean clearCookiesOnFailure = op.getClearCookies();
        RequestInformation request = op.getRequest();
        // Operations with the service flag get a fresh map of defaultHeaders plus their own
        // headers. Others get Accept-Encoding written straight into the operation's own header
        // map, which is modified in place.
        HashMap<String, String> headers = (op.getIsBBVAService() ?
        		populateHeaders(op.getHeaders(), request, method) :
        		addEncodingHeaders(op.getHeaders()));

        // Content-Type defaults to application/json only when absent, so an explicit value from
        // the operation is kept. The multi and XML overloads add no such default.
        if (headers != null && headers.get(IoUtils.CONTENT_TYPE_HEADER) == null) {
            headers.put(IoUtils.CONTENT_TYPE_HEADER, "application/json");
        }
        
        // Both cache registrations happen before the request is issued.
        if (op.isCacheable()) {
            addCacheableURL(urlPath);
        }
        
        if (op.useCachedContentsOnFailure()) {
            useCachedContentsOnFailedURL(urlPath);
        }

        OperationInformation opInfo = invokeOperation(operationName, urlPath, method, clearCookiesOnFailure, request,
                op, headers, listener);
        
        // A null result is returned as is. Otherwise a non-null ticket is attached as additional
        // info under the key Location.
        if (opInfo != null) {
            if (ticket != null) {
                opInfo.setAdditionalInfo("Location", ticket);
            }
        }
        
        return opInfo;
    }
    
    /**
     * Same sequence as the JSON overload, except that the name always uses getMethod and headers
     * always go through populateHeaders, so defaultHeaders are included. No Content-Type default
     * is added.
     */
    public OperationInformation invokeOperation(BaseMultiOperation op, NotificationCenter.NotificationListener listener, String ticket) {
        op.clearError();
        op.setup();
        
        String basePath = op.getPath();
        int method = op.getMethod();

        StringBuilder baseOperationName = new StringBuilder();
        buildBaseOperationName(basePath, method, baseOperationName);
        
        String operationName = baseOperationName.toString();
        
        String urlPath = op.getUrl();
        boolean clearCookiesOnFailure = op.getClearCookies();
        RequestInformation request = op.getRequest();
        HashMap<String, String> headers = populateHeaders(op.getHeaders(), request, method);

        if (op.isCacheable()) {
            addCacheableURL(urlPath);
        }
        
        if (op.useCachedContentsOnFailure()) {
            useCachedContentsOnFailedURL(urlPath);
        }

        OperationInformation opInfo = invokeOperation(operationName, urlPath, method, clearCookiesOnFailure, request,
                op, headers, listener);
        
        if (opInfo != null) {
            if (ticket != null) {
                opInfo.setAdditionalInfo("Location", ticket);
            }
        }
        
        return opInfo;
    }
    
    /**
     * Same flow as the multi-operation overload, applied to XML operations.
     */
    public OperationInformation invokeOperation(BaseXmlOperation op, NotificationCenter.NotificationListener listener, String ticket) {
       
    	op.clearError();
        op.setup();
        
        String basePath = op.getPath();
        int method = op.getMethod();

        StringBuilder baseOperationName = new StringBuilder();
        buildBaseOperationName(basePath, method, baseOperationName);
        
        String operationName = baseOperationName.toString();
        
        String urlPath = op.getUrl();
        boolean clearCookiesOnFailure = op.getClearCookies();
        RequestInformation request = op.getRequest();
        HashMap<String, String> headers = populateHeaders(op.getHeaders(), request, method);
        
        if (op.isCacheable()) {
            addCacheableURL(urlPath);
        }
        
        if (op.useCachedContentsOnFailure()) {
            useCachedContentsOnFailedURL(urlPath);
        }

        OperationInformation opInfo = invokeOperation(operationName, urlPath, method, clearCookiesOnFailure, request,
                op, headers, listener);
        
        if (opInfo != null) {
            if (ticket != null) {
                opInfo.setAdditionalInfo("Location", ticket);
            }
        }
        
        return opInfo;
    }
    
    /**
     * Builds a new map, so neither defaultHeaders nor the caller's map is changed. Defaults go in
     * first, then the given map, whose values win for a repeated key, then Accept-Encoding, which
     * overrides both. A null map yields the defaults plus the encoding header.
     */
    public HashMap<String, String> populateHeaders(HashMap<String, String> map, RequestInformation request, int method) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.putAll(defaultHeaders);
        
        if (map != null) {
            headers.putAll(map);
        }
        
        headers = addEncodingHeaders(headers);
        
        return headers;
    }

    /**
     * Writes into and returns the very map it receives. Because ACCEPT_ENCODING_VALUE is a
     * non-final static, setting it to null stops the header from being added.
     */
    public HashMap<String, String> addEncodingHeaders(HashMap<String, String> map) {
        String acceptEncoding = IoUtils.ACCEPT_ENCODING_VALUE;
        if (acceptEncoding != null) {
            map.put(IoUtils.ACCEPT_ENCODING_HEADER, acceptEncoding);
        }
        return map;
    }

    /**
     * Looks up the path for this id under the current target and environment, then resolves it
     * with the String overload.
     */
    public static String getOperationUrl(int operationId) {
        String operationPath = getOperationPath(operationId);
        return getOperationUrl(operationPath);
    }
    
    public static String getOperationUrl(String path) {
        StringBuilder url = new StringBuilder();
        // -Dwallet.backend.url=http://127.0.0.1:PORT replaces the server and the scheme and host of absolute URLs.
        String backend = System.getProperty("wallet.backend.url");
        if (backend != null && path != null && path.indexOf("://") > 0) {
            int slash = path.indexOf('/', path.indexOf("://") + 3);
            path = backend + (slash < 0 ? "" : path.substring(slash));
        }

        // Relative paths are prefixed with the configured server and root path
        if (path == null || path.indexOf("://") <= 0) {
            String enppServer = backend != null ? backend : EnppConstants.TARGET_SERVERS[EnppConfig.TARGET][EnppConfig.ENVIRONMENT];
            String enppRoot = EnppConstants.ROOT_PATHS[EnppConfig.TARGET][EnppConfig.ENVIRONMENT];
            url.append(enppServer);
            url.append(enppRoot);
        }
        
        if (path != null) {
            url.append(path);
        }
        
        return url.toString();
    }
    
    /**
     * Indexes the table by target, environment and id, so any id outside the table throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getOperationPath(int operationId) {
        return EnppConstants.TARGET_OPERATION[EnppConfig.TARGET][EnppConfig.ENVIRONMENT][operationId];            
    }

    /**
     * Clears baseName, writes the path with at most one leading and one trailing slash removed,
     * then appends '/' and a verb. Methods 1 to 4 and 6 map to get, post, put, delete and patch,
     * and any other value leaves the name ending in '/'. For example, path /cards/list/ with
     * method 1 gives cards/list/get, and a null path with method 2 gives /post. A null baseName
     * writes nothing.
     */
    public static void buildBaseOperationName(String path, int method, StringBuilder baseName) {
        if (baseName != null) {
            baseName.setLength(0);
            
            if (path != null) {
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                
                if (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                
                baseName.append(path);
            }
            
            baseName.append('/');
            
            switch (method) {
            case 1:
                baseName.append("get");
                break;
            case 2:
                baseName.append("post");
                break;
            case 3:
                baseName.append("put");
                break;
            case 4:
                baseName.append("delete");
                break;
            case 6:
                baseName.append("patch");
                break;
            }
        }
    }
    
    /**
     * Writes only when a logger exists and the inherited traceOperations flag is set, whereas
     * logThrowable below checks only the logger.
     */
    public void logLine(String tag, String message) {
        if (logger != null && traceOperations) {
            logger.logLine(tag, message);
        }
    }

    public void logThrowable(String message, Throwable th) {
        if (logger != null) {
            logger.logThrowable(message, th);
        }
    }
}
