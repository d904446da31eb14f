package com.cybenor.blocks.xhclient.io.impl.commons;

import android.content.Context;
import android.content.res.AssetManager;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.io.Cookie;
import com.cybenor.blocks.xhclient.io.HttpCache;
import com.cybenor.blocks.xhclient.io.HttpCachedEntity;
import com.cybenor.blocks.xhclient.io.HttpClient;
import com.cybenor.blocks.xhclient.io.HttpPatch;
import com.cybenor.blocks.xhclient.io.errors.ConnectionCancelledException;
import com.cybenor.blocks.xhclient.io.errors.HttpResponseCodeException;
import com.cybenor.blocks.xhclient.io.responses.SAXResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;

public class HttpClientBasic implements HttpClient {

	private static final String LOGTAG = "HttpClientBasic";

	/**
	 * Set to an empty string by processResponse when a SAXResponse fails to process its content;
	 * otherwise it stays null, and getLastFailedResponse returns it as is.
	 */
	public String lastFailedResponse  = null;


	private static final String HTTP_METHOD_GET     = "GET";
	private static final String HTTP_METHOD_POST    = "POST";
	private static final String HTTP_METHOD_PATCH   = "PATCH";
	private static final String HTTP_METHOD_PUT     = "PUT";
	private static final String HTTP_METHOD_DELETE  = "DELETE";
	private static final String HTTP_METHOD_HEAD    = "HEAD";


	/**
	 * Source of request tokens; it is read and advanced only inside synchronized(this) in token(),
	 * and wraps back to 0 after Long.MAX_VALUE.
	 */
	public long                    tokenCounter;

	public Context                 context;
	public LoggingSupport          logger;
	public boolean                 loggingEnabled;
	/**
	 * When false, invoke throws HttpResponseCodeException for any status outside 200 to 299 (other
	 * than 304) before reading the body. When true, the body is still passed to the response
	 * object first, and the same exception is thrown afterwards.
	 */
	public boolean				  	ignoreStatusErrors  = false;
   
	public HttpCache               cache;
	/**
	 * Stays null until setup is called; it is passed into each new HttpCachedEntity.
	 */
	public String                  cacheNamespace;

	/**
	 * Left null if building it in the constructor throws.
	 */
	public DefaultHttpClient       httpClient;
	/**
	 * Shared by every request of this client. createRequest clears it when resetCookies is true,
	 * so a reset also affects later requests.
	 */
	public BasicCookieStore        cookieStore;

	/**
	 * Maps caller tokens to their in-flight requests. Entries are added by createRequest and
	 * removed in the finally blocks of invoke and downloadResource.
	 */
	public Hashtable<String,HttpRequestBase>   pendingRequests;
	/**
	 * Tokens that abort has marked; the sending method checks this map after the request ends to
	 * decide whether to throw ConnectionCancelledException.
	 */
	public Hashtable<String,HttpRequestBase>   cancelledRequests;

	/**
	 * Holds every request built by createRequest, with or without a token, until closeConnection
	 * removes it. All access is synchronized on the vector itself, so abortConnections can take a
	 * consistent copy.
	 */
	public Vector<HttpRequestBase> activeConnections;
	/**
	 * URLs matched by exact string equality in invoke's IOException handler; filled by setup and
	 * useCachedContentsOnFailedURL without duplicates.
	 */
	public Vector<String> cacheOnFailUrls;
   
	/**
	 * Default Connection header value that createRequest adds when the custom headers do not set
	 * one.
	 */
	public String connectionProperty;


	// ---------------------------------------------------


	public HttpClientBasic(Context context, LoggingSupport logger, boolean trustAllCertificates, boolean pinCertificates, Map<String, String[]> pinnedPublicKeyHahes, boolean loggingEnabled, boolean ignoreStatusErrors) {

		// The cache is built first, then the Apache client. Any Throwable during client setup is
		// logged (if enabled) and swallowed, leaving httpClient and cookieStore null, while the
		// token counter and request collections below are still created.
		this.context            = context;
		this.logger             = logger;
		this.loggingEnabled     = loggingEnabled;
		this.ignoreStatusErrors	= ignoreStatusErrors;

		cache = new HttpCache(context, logger);
   
		try {
			// Create HTTP connection parameters:

			HttpParams params = new BasicHttpParams();

			// Create and initialize scheme registry.
			SchemeRegistry registry = new SchemeRegistry();

			// Plain HTTP uses port 80; https is registered on 443 by one of the branches below.
			registry.register(new Scheme("http", new PlainSocketFactory(), 80));
            
			if (trustAllCertificates) {
				// Certificates are validated by the platform's default trust store:
				registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			} else {
				// Only the combination of trustAllCertificates false and pinCertificates true
				// installs the pinning factory; both other branches register the default SSL
				// socket factory.
				if (pinCertificates) {
					registry.register(new Scheme("https", new CertificatePinningSocketFactory(pinnedPublicKeyHahes, logger, loggingEnabled), 443));
				} else {
					registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
				}
			}
			// Create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will be using the HttpClient.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			httpClient = new DefaultHttpClient(ccm, params);
			// Caps the redirects followed at five per request.
			httpClient.getParams().setParameter(ClientPNames.MAX_REDIRECTS, 5);

			// Must run after httpClient is assigned, because setConnectionTimeout writes into the
			// client's parameters. The params object above starts empty, so 120 seconds for both
			// timeouts is the starting configuration.
			setConnectionTimeout(120, 120);

			cookieStore = new BasicCookieStore();
			// The same store instance is kept in cookieStore, so clearCookies and getCookies see
			// the cookies the client collects.
			httpClient.setCookieStore(cookieStore);
		} 
		catch (Throwable t) {
			if (loggingEnabled) {
				this.logger.logThrowable(LOGTAG, t);
			}	
		}
      
		tokenCounter = 0;
		pendingRequests = new Hashtable<String,HttpRequestBase>();
		cancelledRequests = new Hashtable<String,HttpRequestBase>();
		activeConnections = new Vector<HttpRequestBase>();
		cacheOnFailUrls = new Vector<String>();
	}
   



	// HttpClient implementation
   
   
	@Override
	public String token() { 
		// Locking this makes the read-and-advance step atomic, so concurrent callers get distinct
		// tokens; three calls return "0", "1" and "2".
		synchronized(this) {
			String ret = Long.toString(tokenCounter);
			tokenCounter = (tokenCounter == Long.MAX_VALUE) ? 0 : tokenCounter+1;
			return ret;
		}
	}

	@Override
	public  void setConnectionProperty(String value) {
		connectionProperty = value;
	}

	@Override
	public  void abort(String token) {
		// Unknown or already finished tokens are ignored. The request is recorded as cancelled
		// before it is aborted, so the thread blocked in invoke or downloadResource finds the mark
		// when its finally block runs.
		if (token != null) {
			HttpRequestBase request = pendingRequests.get(token);
			if (request != null) {
				cancelledRequests.put(token, request);
				closeConnection(request);
			}
		}
	}
   
	@Override
	public  void abortConnections() {
		ArrayList<String> keys = new ArrayList<String>();
		// Keys are copied first because abort runs once per key, and other threads may add or
		// remove entries in pendingRequests in the meantime.
		keys.addAll(pendingRequests.keySet());
		for (int i = 0, count = keys.size(); i < count; i++) {
			abort(keys.get(i));
		}
      
		// A copy is iterated because closeConnection removes each request from activeConnections;
		// the lock is reentrant for closeConnection's own synchronized block. This step also
		// aborts requests created without a token, such as those from getContentFromURI.
		synchronized (activeConnections) {
			ArrayList<HttpRequestBase> activeCopy =  new ArrayList<HttpRequestBase>();
			activeCopy.addAll(activeConnections);
			for (int i = 0, count = activeCopy.size(); i < count; i++) {
				HttpRequestBase request = activeCopy.get(i);
				if (request != null) {
					closeConnection(request);
				}
			}
		}
	}

	@Override
	public  void addCacheableURL(String url) {
		cache.addDynamicallyCacheableUrl(url);
	}
   
	@Override
	public  void addCookie(URI uri, HttpCookie cookie) {
	}   

	@Override
	public void clearCookies() {
		if (cookieStore != null) {
			cookieStore.clear();
		}
	}
   
	@Override
	public List<Cookie> getCookies() {
		// Copies each non-null Apache cookie into a new Cookie with its secure flag, domain, path,
		// name and value; an empty store yields an empty list.
		ArrayList<Cookie> ret = new ArrayList<Cookie>();
		List<org.apache.http.cookie.Cookie> basicCookies = cookieStore.getCookies();
		if (basicCookies != null) {
			for (int i = 0, count = basicCookies.size(); i < count; i++) {
				org.apache.http.cookie.Cookie basicCookie = basicCookies.get(i);
				if (basicCookie != null) {
					Cookie cookie = new Cookie(basicCookie.isSecure(), basicCookie.getDomain(), basicCookie.getPath(), basicCookie.getName(), basicCookie.getValue());
					ret.add(cookie);
				}
			}
		}
		return ret;
	}   
   
	// ---------------------------------------------------
  
   
	@Override
	public  void delete(String url, boolean resetCookies, com.cybenor.blocks.xhclient.io.responses.HttpResponse response, HashMap<String,String> customHeaders, String token) {
		// All six verb methods funnel into invoke; only POST, PATCH and PUT pass a content type
		// and a body.
		invoke(HTTP_METHOD_DELETE, url, resetCookies, null, null, response, customHeaders, token);
	}

	@Override
	public  void get(String url, boolean resetCookies, com.cybenor.blocks.xhclient.io.responses.HttpResponse response, HashMap<String,String> customHeaders, String token) {
		invoke(HTTP_METHOD_GET, url, resetCookies, null, null, response, customHeaders, token);
	}

	@Override
	public  void post(String url, boolean resetCookies, String contentType, byte[] content, com.cybenor.blocks.xhclient.io.responses.HttpResponse response, HashMap<String,String> customHeaders, String token) {
		invoke(HTTP_METHOD_POST, url, resetCookies, contentType, content, response, customHeaders, token);
	}

	@Override
	public  void patch(String url, boolean resetCookies, String contentType, byte[] content, com.cybenor.blocks.xhclient.io.responses.HttpResponse response, HashMap<String,String> customHeaders, String token) {
		invoke(HTTP_METHOD_PATCH, url, resetCookies, contentType, content, response, customHeaders, token);
	}

	@Override
	public  void put(String url, boolean resetCookies, String contentType, byte[] content, com.cybenor.blocks.xhclient.io.responses.HttpResponse response, HashMap<String,String> customHeaders, String token) {
		invoke(HTTP_METHOD_PUT, url, resetCookies, contentType, content, response, customHeaders, token);
	}

	@Override
	public  void head(String url, boolean resetCookies, com.cybenor.blocks.xhclient.io.responses.HttpResponse response, HashMap<String,String> customHeaders, String token) {
		invoke(HTTP_METHOD_HEAD, url, resetCookies, null, null, response, customHeaders, token);  
	}


	// ---------------------------------------------------

   
	public  void invoke(String method, String url, boolean resetCookies, String contentType, byte[] content, com.cybenor.blocks.xhclient.io.responses.HttpResponse response, HashMap<String,String> customHeaders, String token) {
		// This outer try exists only so the final catch can rethrow any Throwable, checked or not,
		// through sneakyThrow.
		try {
			if (url == null) {
				// A null URL returns silently without touching the response object.
				return;
			}

			// Asset URLs bypass the network, the cache, tokens and connection tracking.
			if (url.startsWith("assets://")) {
				// Requesting resource from assets:

				String resource = url.substring("assets://".length());
				int pos = resource.indexOf('?');
				if (pos >= 0) {
					resource = resource.substring(0, pos);
				} 

				String contentsType = null;
				Thread.sleep(1000);

				InputStream in = null;
				AssetManager assetManager = context.getAssets();
				in = assetManager.open(resource, AssetManager.ACCESS_BUFFER);

				// The content type is picked from the file extension, with
				// application/octet-stream for anything else, and the charset is always passed as
				// UTF-8.
				if (resource != null) {
					if (resource.endsWith(".xml")) {
						contentsType = "application/xml";
					}
					else if (resource.endsWith(".json")) {
						contentsType = "application/json";
					}
					else if (resource.endsWith(".txt")) {
						contentsType = "text/plain";
					}
					else if (resource.endsWith(".png")) {
						contentsType = "image/png";
					}
					else if (resource.endsWith(".jpg") || resource.endsWith(".jpeg")) {
						contentsType = "image/jpeg";
					} else {
						contentsType = "application/octet-stream";
					}
				} else {
					contentsType = "application/octet-stream";
				}
				processResponse(in, contentsType, "UTF-8", response);
				return;
			}   

			// failed starts as true and is cleared only once the response, or the cache fallback,
			// has been processed. Together with cacheContent, it tells the finally block whether
			// to drop the cached entry.
			HttpRequestBase request      = null;
			InputStream     responseBody = null;
			HttpResponse    httpResponse = null;
			int             statusCode   = 0;
			boolean         cacheContent = false;
			String          charset      = null;
			String          contentType2  = null;
			boolean			contentFound = false;
			boolean         failed       = true;


			// ---------------------------------------------------------
			//                   Send request:
			// ---------------------------------------------------------

			try {
				request = createRequest(url, method, resetCookies, contentType, content, customHeaders, token);

				httpResponse = httpClient.execute(request);
				if (loggingEnabled)
					logger.logLine(LOGTAG, "Waiting for response code... ");
				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (loggingEnabled)
					logger.logLine(LOGTAG, "Response code = " + statusCode);

				if (response != null) {
					response.setStatusCode(statusCode);
				}

				// A 304 means the If-None-Match ETag sent by createRequest still matches. The body
				// then comes from the cache if the response object asks for processing; otherwise
				// nothing is processed.
				if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
					if (loggingEnabled)
					{
						logger.logLine(LOGTAG, "Content not modified, trying to use cached content... ");
					}
					response.setContentNotModified(true);
					if (response.isProcessRequiredIfNotModified()) {
						// A failure from here on discards the cached entry:
						cacheContent = true;
						HttpCachedEntity httpCachedEntity = cache.getEntity(url);
						if (httpCachedEntity != null) {
							contentType2  = httpCachedEntity.getContentType();
							charset       = parseCharset(contentType2);
							responseBody  = httpCachedEntity.getContent();
						} else {
							// Thrown as IOException, so the catch below handles it and the finally
							// block, seeing cacheContent set, clears the entry for this URL.
							throw new IOException("Missing cache contents");
						}

						contentFound = true;
					}
				}
				else {
					// Error responses:
					if (!ignoreStatusErrors && (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_OK + 100)) {
						// Keeps only 200 to 299: both 199 and 300 throw here when
						// ignoreStatusErrors is false, before any body is read.
						throw new HttpResponseCodeException(statusCode, "Response code error");
					}

					// Gzip-encoded bodies are unwrapped here, so responseBody is the decompressed
					// stream.
					HttpEntity responseEntity = getDecodedEntity(httpResponse);
					Header contentTypeHeader = (responseEntity != null) ? responseEntity.getContentType() : null;
					contentType2 = (contentTypeHeader != null) ? contentTypeHeader.getValue() : null;
					charset = parseCharset(contentType2);
					responseBody = (responseEntity != null) ? responseEntity.getContent() : null;
					// A body is processed only when the response carries a Content-Type header;
					// without one, the stream is closed unread below.
					contentFound = (contentType2 != null);

					if (statusCode == HttpStatus.SC_OK) {  
						// Success, cache:
						if (cache.isCacheable(url) && HTTP_METHOD_GET.equals(method)) {
							Header[]         headers       = null;
							String           eTagHeaderValue = null; 
							headers = httpResponse.getHeaders("ETag");
							if (headers != null && headers.length > 0) {
								eTagHeaderValue = headers[0].getValue();
								if (eTagHeaderValue != null && contentType2 != null && responseBody != null) {
									HttpCachedEntity httpCachedEntity = new HttpCachedEntity(eTagHeaderValue, cacheNamespace, contentType2, responseBody);
									cacheContent = true;
									cache.putEntity(url, httpCachedEntity);
									// Reading continues from the cached entity's content instead
									// of the network stream that was handed to its constructor.
									responseBody = httpCachedEntity.getContent();
								}
							}
						}
              
						// Tsec:

						Header[] headers = httpResponse.getHeaders("Tsec");   
						// The Tsec header is only logged; its value is not stored.
						if (headers != null && headers.length > 0) {
							String tsecHeaderValue = headers[0].getValue();
							if (tsecHeaderValue != null) {
								if (loggingEnabled) {
									logger.logLine(LOGTAG, "Tsec received: " + tsecHeaderValue);
								}
							}
						}                  
					}
				}
            
				if (loggingEnabled) {
					logger.logLine(LOGTAG, "Response headers = ");
				}
            
				// All headers are copied into the response object for every status that reaches
				// this point, including 304.
				Header[] h = httpResponse.getAllHeaders();
				if (h != null) {
					for (int i = 0, count2 = h.length; i < count2; i++) {
						Header h2 = h[i];
						if (h2 != null) {
							String key = h2.getName();
							String value = h2.getValue();
							response.addResponseHeader(key, value);
							if (loggingEnabled) {
								logger.logLine(LOGTAG, "Received header: " + key + " = " + value);
							}
						}
					}
				}         

				boolean responseHandled = false;
				boolean hasEntity = contentFound;
				// A 204 suppresses processing even if a Content-Type was sent.
				if (statusCode == HttpStatus.SC_NO_CONTENT) {
					// No content:
					hasEntity = false;
				}
				if (hasEntity) {
					processResponse(responseBody, contentType2, charset, response);
					responseHandled = true;
				}
				// Any stream that was not handed to processResponse is closed here to release it.
				if (responseBody != null && !responseHandled) {
					try {
						responseBody.close();
					}
					catch (Throwable ignore) {    
					}
				}

				// Error responses, after their content has been processed:
				if (ignoreStatusErrors && (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_OK + 100) && statusCode != HttpStatus.SC_NOT_MODIFIED) {
					// With ignoreStatusErrors, an error body such as a 404 page has already
					// reached the response object before this exception is raised; 304 is exempt.
					throw new HttpResponseCodeException(statusCode, "Response code error");
				}
				failed = false;
			}
			catch (IOException e) {   
				if (loggingEnabled) {
					logger.logThrowable(LOGTAG, e);
				}         
				// Fallback for listed URLs: a cached copy is processed as if it were the response,
				// and failed is cleared so the entry survives. Without an entry, or for unlisted
				// URLs, the original IOException propagates.
				if (cacheOnFailUrls.contains(url)) {
					HttpCachedEntity httpCachedEntity = cache.getEntity(url);
					if (httpCachedEntity != null) {
						contentType2  = httpCachedEntity.getContentType();
						charset       = parseCharset(contentType2);
						responseBody  = httpCachedEntity.getContent();
						processResponse(responseBody, contentType2, charset, response);
						failed = false;
					} else {
						throw e;
					}
				} else {
					throw e;
				}
			}
			catch (SAXException e) {
				if (loggingEnabled) {
					logger.logThrowable(LOGTAG, e);
				}         
				throw e;
			}
			finally {
				// Removes the entry for this URL when a 304 or a fresh cache write did not end in
				// a processed response, so a broken entry is not reused.
				if (failed && cacheContent) {
					try {
						cache.putEntity(url, null);
					} catch (Throwable ignore) {
					}
				}
				// Token bookkeeping runs on every exit, success or failure, so the maps do not
				// keep a finished request.
				boolean wasAborted = false;
				if (token != null) { 
					wasAborted = cancelledRequests.containsKey(token);
					pendingRequests.remove(token);
					cancelledRequests.remove(token);
				}
				closeConnection(request);
				if (wasAborted) {
					// Thrown from finally, this replaces any exception already in flight, so an
					// aborted request surfaces as ConnectionCancelledException.
					throw new ConnectionCancelledException();
				}
			}
		}
		catch (Throwable t) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler.
			throw sneakyThrow(t);
		}
	}
   
   
	@Override
	public  File downloadResource(String url, String token, String filepath) {
		// Follows the same request, 304 and ETag-caching steps as invoke, but only for GET,
		// without custom headers or a response object, and streams the body to filepath. Statuses
		// other than 200 and 304 raise no error: responseBody stays null and the method returns
		// null, just as it does for a null URL.
		try {
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "Loading resource for: " + url);
			}  
			File file = null;
			if (url != null) {
         
				HttpRequestBase request = null;
         
				InputStream     responseBody = null;
				HttpResponse    httpResponse = null;
				int             statusCode   = 0;
				boolean         cacheContent = false;

				try {
					// Create base request
					request = createRequest(url, "GET", false, null, null, null, token);

					// ---------------------------------------------------------
					//                   Send request:
					// ---------------------------------------------------------
            
					httpResponse = httpClient.execute(request);
					if (loggingEnabled) {
						logger.logLine(LOGTAG, "Waiting for response code... ");
					}
					statusCode = httpResponse.getStatusLine().getStatusCode();
					if (loggingEnabled) {
						logger.logLine(LOGTAG, "Response code = " + statusCode);
					}
            
					if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
						if (loggingEnabled) {
							logger.logLine(LOGTAG, "Content not modified, trying to use cached content... ");
						}
						// A failure from here on discards the cached entry:
						cacheContent = true;
						HttpCachedEntity httpCachedEntity = cache.getEntity(url);
						if (httpCachedEntity != null) {
							responseBody  = httpCachedEntity.getContent();
						} else {
							throw new IOException("Missing cache contents");
						}
					}

					// Unlike invoke, no Content-Type is needed to write the file; it matters only
					// for caching.
					if (statusCode == HttpStatus.SC_OK) {  

						HttpEntity responseEntity = getDecodedEntity(httpResponse);
						Header contentTypeHeader = (responseEntity != null) ? responseEntity.getContentType() : null;
						String contentType2 = (contentTypeHeader != null) ? contentTypeHeader.getValue() : null;
						responseBody = (responseEntity != null) ? responseEntity.getContent() : null;

						// No method check is needed here, because createRequest is called with GET
						// above.
						if (cache.isCacheable(url)) {
							Header[]            headers = null;
							String           eTagHeaderValue = null; 
							if (loggingEnabled) {
								Header[] h = httpResponse.getAllHeaders();
								for (int i = 0, count = (h != null) ? h.length : 0; i < count; i++) {
									Header h2 = h[i];
									if (h2 != null) {
										if (loggingEnabled) {
											logger.logLine(LOGTAG, "response header = " + h2.getName() + ": " + h2.getValue());    
										}
									}
								}
							}
							headers = httpResponse.getHeaders("ETag");
							if (headers != null && headers.length > 0) {
								eTagHeaderValue = headers[0].getValue();
								if (eTagHeaderValue != null && contentType2 != null && responseBody != null) {
									HttpCachedEntity httpCachedEntity = new HttpCachedEntity(eTagHeaderValue, cacheNamespace, contentType2, responseBody);
									cacheContent = true;
									cache.putEntity(url, httpCachedEntity);
									responseBody = httpCachedEntity.getContent();
								}
							}

						}
					}
					int b = 0;
					if (responseBody != null) {
						// Creates or overwrites the file at filepath, copying in 1024-byte chunks
						// until read returns -1.
						File temp = new File(filepath);
						OutputStream out = new FileOutputStream(temp);
						try {
							byte[] buffer = new byte[1024];
							while ((b = responseBody.read(buffer)) >= 0) {
								out.write(buffer, 0, b);
							}
						} finally {
							try {
								out.close();
							} catch (Exception ignore) {}
						}
						// file stays null if no body was available.
						file = temp;
					}
				}
				catch (Throwable error) {
					// Same cache cleanup as invoke's finally block, but it runs only on failure,
					// which here means any Throwable.
					if (cacheContent) {
						try {
							cache.putEntity(url, null);
						} catch (Throwable ignore) {
						}
					}
					throw error;
				}
				finally {
					boolean wasAborted = false;
					if (token != null) { 
						wasAborted = cancelledRequests.containsKey(token);
						pendingRequests.remove(token);
						cancelledRequests.remove(token);
					}
					closeConnection(request);
					if (wasAborted) {
						throw new ConnectionCancelledException();
					}
				}
			}

			return file;
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
   
	@Override
	public  String getContentFromURI(String url) {
		// Same GET and cache steps as downloadResource, but the body is returned as a String. No
		// token is used, so only abortConnections can stop the request, and no
		// ConnectionCancelledException is raised here. Statuses other than 200 and 304 return
		// null.
		try {
			String response = null;
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "Getting content from: " + url);
			}
			if (url != null) {
				HttpRequestBase    request = null;

				InputStream     responseBody = null;
				HttpResponse    httpResponse = null;
				int             statusCode   = 0;
				boolean         cacheContent = false;

				try {
					// Create base request
					request = createRequest(url, "GET", false, null, null, null, null);

					// ---------------------------------------------------------
					//                   Send request:
					// ---------------------------------------------------------  
					httpResponse = httpClient.execute(request);
					if (loggingEnabled) {
						logger.logLine(LOGTAG, "Waiting for response code... ");
					}

					statusCode = httpResponse.getStatusLine().getStatusCode();
					if (loggingEnabled) {
						logger.logLine(LOGTAG, "Response code = " + statusCode);
					}

					if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
						if (loggingEnabled) {
							logger.logLine(LOGTAG, "Content not modified, trying to use cached content... ");
						}
						// A failure from here on discards the cached entry:
						cacheContent = true;
						HttpCachedEntity httpCachedEntity = cache.getEntity(url);
						if (httpCachedEntity != null) {
							responseBody  = httpCachedEntity.getContent();
						} else {
							throw new IOException("Missing cache contents");
						}
					}

					if (statusCode == HttpStatus.SC_OK) {  

						HttpEntity responseEntity = getDecodedEntity(httpResponse);
						Header contentTypeHeader = (responseEntity != null) ? responseEntity.getContentType() : null;
						String contentType2 = (contentTypeHeader != null) ? contentTypeHeader.getValue() : null;
						responseBody = (responseEntity != null) ? responseEntity.getContent() : null;

						if (cache.isCacheable(url)) {
							Header[]         headers = null;
							String           eTagHeaderValue = null; 
							if (loggingEnabled) {
								Header[] h = httpResponse.getAllHeaders();
								for (int i = 0, count = (h != null) ? h.length : 0; i < count; i++) {
									Header h2 = h[i];
									if (h2 != null) {
										if (loggingEnabled) {
											logger.logLine(LOGTAG, "response header = " + h2.getName() + ": " + h2.getValue());    
										}
									}
								}
							}
							headers = httpResponse.getHeaders("ETag");
							if (headers != null && headers.length > 0) {
								eTagHeaderValue = headers[0].getValue();
								if (eTagHeaderValue != null && contentType2 != null && responseBody != null) {
									HttpCachedEntity httpCachedEntity = new HttpCachedEntity(eTagHeaderValue, cacheNamespace, contentType2, responseBody);
									cacheContent = true;
									cache.putEntity(url, httpCachedEntity);
									responseBody = httpCachedEntity.getContent();
								}
							}

						}
					}
					int b = 0;
					if (responseBody != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						while ((b = responseBody.read(buffer)) >= 0) {
							out.write(buffer, 0, b);
						}

						try {
							out.close();
						} catch (Exception ignore) {}
						// ByteArrayOutputStream.toString decodes with the platform default
						// charset, not the charset from Content-Type.
						response = out.toString();
					}
				}
				catch (Throwable error) {
					if (cacheContent) {
						try {
							cache.putEntity(url, null);
						} catch (Throwable ignore) {
						}
					}
					throw error;
				}
				finally {
					// Without a token there is no map bookkeeping; the request is only untracked
					// and aborted.
					closeConnection(request);
				}			
			}
			return response;
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public  void setup(String namespace, String[] cacheableUrls, String[] cacheContentsOnFailedUrls) {

		// The namespace affects only entries created after this call.
		this.cacheNamespace = namespace;

		cache.setup(cacheableUrls);

		// Replaces, rather than extends, the fail-over list; a null array leaves it empty.
		cacheOnFailUrls.clear();
		for (int i = 0, count = (cacheContentsOnFailedUrls != null) ? cacheContentsOnFailedUrls.length : 0; i < count; i++) {
			String url = cacheContentsOnFailedUrls[i];
			useCachedContentsOnFailedURL(url);
		}    	
	}
   
	@Override
	public  void useCachedContentsOnFailedURL(String url) {
		if (!cacheOnFailUrls.contains(url)) {
			cacheOnFailUrls.add(url);
		}
	}

	@Override
	public  void setConnectionTimeout(int connectTimeoutSeconds, int readTimeoutSeconds) {
		int connectTimeout = connectTimeoutSeconds;
		int readTimeout = readTimeoutSeconds;
		// Non-positive values fall back to 120 seconds. For example, 30 becomes 30000 ms.
		if (connectTimeout <= 0) {
			connectTimeout = 120;
		}
		if (readTimeout <= 0) {
			readTimeout = 120;
		}
		// Before httpClient exists, or if its creation failed, the call does nothing. Both values
		// are converted to milliseconds on the shared params: the connection timeout limits
		// connecting, and the socket timeout limits waits while reading.
		HttpParams params = (httpClient != null) ? httpClient.getParams() : null;
		if (params != null) {
			// Separate timeouts are used for connecting and for reading:
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout * 1000);
			HttpConnectionParams.setSoTimeout(params, readTimeout * 1000);
		}
	} 
	
	@Override
	public  String getLastFailedResponse() {
		return lastFailedResponse;
	}   

   
	// ---------------------------------------------------
   
   
	public  void addConnection(HttpRequestBase request) {
		// Duplicate registration is ignored, so the single removeElement in closeConnection is
		// enough.
		if (request != null) {
			synchronized(activeConnections) {
				if (!activeConnections.contains(request)) {
					activeConnections.addElement(request);
				}
			}
		}
	}

	public  void closeConnection(HttpRequestBase request) {
		if (request != null) {
			synchronized(activeConnections) {
				if (activeConnections.contains(request)) {
					activeConnections.removeElement(request);
				}
			}
			try {
				// abort runs even for requests that are no longer tracked, and its failures are
				// ignored, so the second close after abort() just repeats the call.
				request.abort();
			}
			catch (Throwable ignore) {
			}
		}
	}
   

	// ---------------------------------------------------
   
   
	public final HttpRequestBase createRequest(String url, String method, boolean resetCookies, String contentType, byte[] content, HashMap<String,String> customHeaders, String token) {
	
		// The request is registered before it is returned, so it can be aborted as soon as it
		// exists; callers pass it to closeConnection when done. An unsupported method string
		// yields null, and nothing is registered.
		HttpRequestBase    request = null;
		boolean            includeETag = false;

		// Clears the store shared by all requests, not just this one.
		if (resetCookies) {
			cookieStore.clear();
		}
		if (loggingEnabled) {
			logger.logLine(LOGTAG, "URL: " + url);
		}
		
		// ---------------------------------------------------------
		//                   Create base request:
		// ---------------------------------------------------------

		if (HTTP_METHOD_GET.equals(method)) {
			request = new HttpGet(url);
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "Set: method = " + method);
			}    
			// Only GET requests revalidate with If-None-Match.
			includeETag = true;
		}
		else if (HTTP_METHOD_HEAD.equals(method)) {
			request = new HttpHead(url);
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "Set: method = " + method);    
			}
		}
		else if (HTTP_METHOD_DELETE.equals(method)) {
			request = new HttpDelete(url);
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "Set: method = " + method);    
			}
		}
		else if (HTTP_METHOD_POST.equals(method)) {
			request = new HttpPost(url);
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "Set: method = " + method);    
			}
		}
		else if (HTTP_METHOD_PUT.equals(method)) {
			request = new HttpPut(url);
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "Set: method = " + method);    
			}
		}
		else if (HTTP_METHOD_PATCH.equals(method)) {
			request = new HttpPatch(url);
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "Set: method = " + method);    
			}
		} 
		else { 
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "(unsupported method = " + method + ")");    
			}      
		}
		      
		if (request != null) {
			addConnection(request);
			if (token != null) {
				pendingRequests.put(token, request);
			}

			boolean customHeaderConnectionProperty = false;
			if (customHeaders != null) {
				Set<String> headerKeys = customHeaders.keySet();
				if (headerKeys != null) {
					Iterator<String> it = headerKeys.iterator();
					if (it != null) {
						while (it.hasNext()) {
							String key = it.next();
							String keyValue = (key != null) ? customHeaders.get(key) : null;
							if (key != null && keyValue != null) {
								if (loggingEnabled) {
									logger.logLine(LOGTAG, "Add header: " + key + " = " + keyValue);
								}
								// setHeader replaces any earlier header of the same name, and the
								// ETag step below overrides a custom If-None-Match.
								request.setHeader(key, keyValue);
								if ("connection".equals(key.toLowerCase())) { 
									customHeaderConnectionProperty = true;
								}
							}
						}
					}
				}
				// The default Connection header is added only inside the customHeaders block. It
				// applies when customHeaders is non-null and none of its keys equals connection in
				// any case; with null customHeaders, no Connection header is set.
				if (!customHeaderConnectionProperty && connectionProperty != null) {
					if (loggingEnabled) {
						logger.logLine(LOGTAG, "Add header: " + "Connection" + " = " + connectionProperty);
					}
					request.setHeader("Connection", connectionProperty);

				}
			}

			if (includeETag) {
				// The ETag is whatever the cache stored for this exact URL, for example from an
				// earlier 200 handled by invoke, downloadResource or getContentFromURI.
				String eTag = cache.getETag(url);
				if (eTag != null) {
					if (loggingEnabled) {
						logger.logLine(LOGTAG, "Add header: If-None-Match = " + eTag);
					}
					request.setHeader("If-None-Match", eTag);
				}
			}
	      
			// Only entity-enclosing requests can carry a body. Content given with other methods is
			// ignored, and null content sends no entity, even for POST.
			if (request instanceof HttpEntityEnclosingRequestBase) {
				// Optionally add content:
				HttpEntityEnclosingRequestBase enclosingRequest = (HttpEntityEnclosingRequestBase)request;
				if (content != null) { 
					ByteArrayEntity entity = new ByteArrayEntity(content);
					entity.setContentType(contentType);
					enclosingRequest.setEntity(entity);
					if (loggingEnabled) {
						logger.logLine(LOGTAG, "Set header: Content-Type = " + contentType);   
						logger.logLine(LOGTAG, "(content length: " + entity.getContentLength() + ")");
					}         
				}
			}
		}
		return request;
	}

  
	public final void processResponse(InputStream in, String contentType, String charset, com.cybenor.blocks.xhclient.io.responses.HttpResponse response) throws IOException, SAXException {
		// On success the stream is left to processContent; on any failure it is closed here, and
		// the Throwable is then rethrown unchanged.
		try {
			response.processContent(in, contentType, charset);
		}
		catch (Throwable x) {
			if (in != null) {
				try {
					in.close();
				}
				catch (Throwable ignore) {
				}
			}
			if (response instanceof SAXResponse) {
				SAXResponse.getCharset(contentType, charset);
				lastFailedResponse = "";
			}
			throw x;
		}
	}  

	public static HttpEntity getDecodedEntity(HttpResponse response) {
		// Each Content-Encoding element is compared case-insensitively, so gzip and GZIP both
		// match, and the loop stops at the first match; a null entity is returned as null.
		HttpEntity entity = response.getEntity();
		boolean isGzipEncoded = false;
		if (entity != null) {
			Header contentEncodingHeader = entity.getContentEncoding();
			HeaderElement[] codecs = contentEncodingHeader != null ? contentEncodingHeader.getElements() : null;
			for (int i = 0; i < (codecs != null ? codecs.length : 0) && !isGzipEncoded; i++) {
				if (codecs[i].getName().equalsIgnoreCase("gzip")) {
					isGzipEncoded = true;
				}
			}
		}
		// Other encodings, such as deflate, are passed through undecoded.
		return isGzipEncoded ? new GzipDecodingEntity(entity) : entity;
	}

	public final String parseCharset(String contentType) {
		String charset = null;
		if (contentType != null) {
			// Takes everything after the first = that follows the first ; and trims it. For
			// example, text/html; charset=UTF-8 gives UTF-8, while application/json gives null.
			int pos = contentType.indexOf(";");
			if (pos >= 0) {
				pos = contentType.indexOf("=", pos);
				if (pos >= 0) {
					charset = contentType.substring(pos+1).trim();
				}
			}
		} else {
			if (loggingEnabled) {
				logger.logLine(LOGTAG, "missing content type");
			}			
		}
		if (loggingEnabled) {     
			if (charset == null) {
				logger.logLine(LOGTAG, "missing charset");    
			} else {
				logger.logLine(LOGTAG, "charset = " + charset);
			}
		}
		return charset;
	}
   

	/**
	 * Wraps a gzip-encoded entity so readers get decompressed bytes; all other entity properties
	 * come from the wrapped entity.
	 */
	public static class GzipDecodingEntity extends HttpEntityWrapper {
		public GzipDecodingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException {
			// Each call wraps a fresh stream from the wrapped entity, so the body is decompressed
			// as it is read rather than buffered.
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {
			// -1 marks the length as unknown, since the decompressed size differs from the
			// compressed Content-Length.
			return -1;
		}
	}

	public static String replaceAll(String str, String oldStr, String newStr) {
		// A null input gives an empty string; an empty or absent oldStr returns str unchanged.
		if (str == null)
			return "";

		int i = str.indexOf(oldStr);
		if(i == -1 || oldStr.length() == 0)
			return str;

		StringBuilder result = new StringBuilder();
		boolean done = false;

		// Each pass rebuilds the whole string: replaceAll("a.b.c", ".", "/") becomes a/b.c,
		// searches from index 2, finds 3, and yields a/b/c. Because the search resumes after
		// newStr, replaceAll("a", "a", "aa") returns aa instead of looping.
		while(!done) {			
			result.append(str.substring(0, i));
			result.append(newStr);
			// Continue searching behind the inserted replacement:
			int next = result.length();
			result.append(str.substring(i + oldStr.length()));
			str = result.toString();
			result.delete(0, result.length());
			i = str.indexOf(oldStr, next);
			done = (i == -1);
		}

		return str;
	}   

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so the original Throwable is thrown as is. At the call
		// sites T is inferred as RuntimeException, which lets methods without throws clauses
		// rethrow IOException or SAXException.
		throw (T) thrown;
	}
   
}
