/*
 * Runs HTTP requests on a thread pool and reports each outcome on the Handler's thread through a
 * NotificationCenter. Each invokeOperation or retrieveResource call takes a token, builds a
 * response object, registers the listener under that response's notification name and token,
 * stores an OperationInformation in operations, and hands an OperationTask to the executor. The
 * task calls executeRequest, which dispatches on the method code to the HttpClient implementation
 * chosen at construction, and then posts success, cancellation or failure back to the handler. The
 * completion methods remove the entry by token, mark the response, let it process the result and
 * post its notification to the registered listener.
 */
package com.cybenor.blocks.xhclient;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.io.HttpClient;
import com.cybenor.blocks.xhclient.io.errors.ConnectionCancelledException;
import com.cybenor.blocks.xhclient.io.impl.net.HttpClientBasic;
import com.cybenor.blocks.xhclient.io.responses.DocumentParserResponse;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.io.responses.MultiResponse;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;

import http.client.failure.tasks.OperationFailedTask;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XmlHttpClient {

	public static final boolean ENABLE_SOCKET_TIMEOUT = true;
	public static final boolean ENABLE_CERTIFICATE_PINNING_DEBUGGING = false;
	
	public static final int GET_METHOD = 1;
	public static final int POST_METHOD = 2;
	public static final int PUT_METHOD = 3;
	public static final int DELETE_METHOD = 4;
	public static final int HEAD_METHOD = 5;
	public static final int PATCH_METHOD = 6;
	
	public static final int JAVAX_NET_IMPLEMENTATION = 1;
	public static final int APACHE_HTTP_IMPLEMENTATION = 2;
	
	/**
	 * Bounded queue shared with the executor; its capacity is workQueueSize and limits how many
	 * tasks can wait for a free thread.
	 */
	public ArrayBlockingQueue<Runnable> workQueue;
	/**
	 * Operations in flight, keyed by token. Entries are added on the invoking thread and removed
	 * by the completion methods on the handler's thread; Hashtable synchronizes each single call.
	 */
	public Hashtable<String, OperationInformation> operations;
	public ThreadPoolExecutor executor;

	public HttpClient invoker;
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the client; that thread must have one, and all completion callbacks run on it.
	 */
	public final Handler handler = new Handler();
	
	public NotificationCenter notificationCenter;
	public LoggingSupport logger;
	/**
	 * traceReceived, traceContent and traceProcessed take effect only when traceOperations is also
	 * true (see processFinishedOperation).
	 */
	public final boolean traceOperations;
	public final boolean traceReceived;
	public final boolean traceContent;
	public final boolean traceProcessed;
	
	/**
	 * Parameterized object storing needed information for a http operation
	 */
	public class OperationInformation {
		
		public String name;
		public String token;
		public String url;
		public String targetUrl;
		public int method;
		public boolean clearedCookies;
		public RequestInformation request;
		public HttpResponse serverResponse;
		public HashMap<String,String> headers;
		public NotificationCenter.NotificationListener listener;
		public HashMap<String,Object> additionalInfo;
		public long creationTime;
		public long invocationStartTime;
		public long invocationEndTime;
		
		/**
		 * The fields are assigned before the target URL is built, because that step reads them
		 * back through getUrl and getMethod.
		 */
		public OperationInformation(String aName, String aToken, String anUrl, int aMethod, boolean aClearedCookies, RequestInformation aRequest, HttpResponse aServerResponse, HashMap<String, String> aHeaders, NotificationCenter.NotificationListener aListener) {
			name = aName;
			token = aToken;
			url = anUrl;
			method = aMethod;
			clearedCookies = aClearedCookies;
			request = aRequest;
			serverResponse = aServerResponse;
			headers = aHeaders;
			listener = aListener;
			creationTime = System.currentTimeMillis();
			
			// setup the target url
			StringBuilder result = new StringBuilder();
			// With a null url the target URL ends up as the empty string.
			String finalEndpoint = getUrl();
			if (finalEndpoint!=null) {
				result.append(finalEndpoint);

				// allow adding request content as parameters in GET, DELETE and HEAD requests (if there is one)
				int opId = getMethod();
				// Only these methods carry their form content in the query string. Example: url
				// "/items?a=1" with GET and a ParametersRequestInformation of "b=2" gives
				// "/items?a=1&b=2"; url "/items" gives "/items?b=2".
				if (opId==GET_METHOD||opId==DELETE_METHOD||opId==HEAD_METHOD) {
					RequestInformation request = getRequest();
					if (request!=null) {
						String requestContents = request.getContentAsText();
						if (requestContents!=null) {
							requestContents = requestContents.trim();
							if (!TextUtils.isEmpty(requestContents)) {
								String contentType = request.getContentType();
								// Other content types are not added to the URL, and executeRequest
								// passes no body for these methods, so such content is not sent.
								if (contentType!=null&&contentType.startsWith("application/x-www-form-urlencoded")) {
									// Looks for a query already present in the endpoint to choose
									// between '&' and '?'.
									int idx = finalEndpoint.indexOf('?');
									if (idx>=0) result.append('&'); else result.append('?');
									result.append(requestContents);
								}
							}
						}
					}
				}
			}
			targetUrl = result.toString();
			
		}
		
		public Object getAdditionalInfo(String name) {
			if (additionalInfo!=null) {
				return additionalInfo.get(name);
			} else return null;
		}
		
		public long getCreationTime() {
			return creationTime;
		}
		
		public HashMap<String, String> getHeaders() {
			return headers;
		}
		
		public long getInvocationEndTime() {
			return invocationEndTime;
		}
		
		public long getInvocationStartTime() {
			return invocationStartTime;
		}

		public NotificationCenter.NotificationListener getListener() {
			return listener;
		}

		public int getMethod() {
			return method;
		}

		public String getName() {
			return name;
		}
		
		public RequestInformation getRequest() {
			return request;
		}
		
		public HttpResponse getServerResponse() {
			return serverResponse;
		}
		public String getTargetUrl() {
			return targetUrl;
		}
		
		public String getToken() {
			return token;
		}

		public String getUrl() {
			return url;
		}
		
		public boolean hasClearedCookies() {
			return clearedCookies;
		}

		/**
		 * The map is created on first use, so getAdditionalInfo returns null until something has
		 * been stored.
		 */
		public void setAdditionalInfo(String name, Object value) {
			if (additionalInfo == null) additionalInfo = new HashMap<String,Object>();
			additionalInfo.put(name,value);
		}
		
	};
	
	/**
	 * Task for enqueueing http operations
	 */
	public class OperationTask implements Runnable {

		public OperationInformation operation;
		
		public OperationTask(OperationInformation aOperation) {
			operation = aOperation;
		}

		@Override
		public void run() {
			// A null operation makes the task do nothing and report nothing.
			if (operation!=null) {
				String token = operation.getToken();
				try {
					executeRequest(operation);
					// Success is posted only once executeRequest has returned normally.
					invokeOperationSuccessInMainThread(token);
				} catch (Throwable e) {
					// Set here because a throw skips the end-time assignment at the end of
					// executeRequest.
					operation.invocationEndTime = System.currentTimeMillis();
					logger.logThrowable("HttpClient", e);
					// Cancellation is reported through its own path so the response is marked
					// cancelled rather than given an error.
					if (e instanceof ConnectionCancelledException) {
						invokeOperationCancelledInMainThread(token);
					} else {
						handler.post(new OperationFailedTask(XmlHttpClient.this, token, e));
					}
				}
			}
		}
		
	};
	
	/**
	 * Main parameterized structure for enclosing request information
	 */
	public static class RequestInformation {
		
		public String extraPath;
		public byte[] content;
		public String contentType;
		
		public RequestInformation(byte[] aContent, String aContentType) {
			content = aContent;
			contentType = aContentType;
		}

		/**
		 * Returns null when the encoding is not supported; a null data string throws
		 * NullPointerException from getBytes.
		 */
		public static byte[] getContent(String data, String encoding) {
			byte[] result = null;
			try {
				result = data.getBytes(encoding);
			} catch (UnsupportedEncodingException e) {
				// no encoding
			}
			return result;
		}
		
		public byte[] getContent() {
			return content;
		}
		
		/**
		 * The base class has no text form of its bytes; the subclasses below return the string
		 * they were built from.
		 */
		public String getContentAsText() {
			return content!=null?"[binary data]":"";
		}
		
		public String getContentType() {
			return contentType;
		}
		
		public String getExtraPath() {
			return extraPath;
		}
		
		public void setExtraPath(String aExtraPath) {
			extraPath = aExtraPath;
		}

		
	};
	
	/**
	 * Special structure for placing request parameters in http operations
	 */
	public static class ParametersRequestInformation extends RequestInformation {
		
		public static class Parameter {
			
			public String name;
			public String value;
			
			public Parameter(String aName, String aValue) {
				name = aName;
				value = aValue;
			}
			
		};
		
		public static class ParameterList extends ArrayList<Parameter> {

			private static final long serialVersionUID = -4440370843385741006L;
			
			public void add(String name, String value) {
				super.add(new Parameter(name, value));
			}
		};
		
		public String contentText;
		
		/**
		 * Skips null parameters and parameters with a null name, and writes a null value as an
		 * empty value. Example: ("q","a b"), ("x",null) gives "q=a%20b&x=".
		 */
		public static String generateParameterList(ParameterList parameters) {

			StringBuilder result = new StringBuilder();
			if (parameters!=null) {
				boolean first = true;
				int count = parameters.size();
				for (int i = 0;i<count;i++) {
					Parameter p = parameters.get(i);
					if (p!=null) {
						String name = p.name;
						if (name!=null) {
							if (!first) result.append('&'); else first = false;
							result.append(name);
							result.append('=');
							String value = p.value;
							if (value!=null) {

								value = XmlHttpClient.encode(value);
								
								result.append(value);
							}
						}
					}
				}
			}
			return result.toString();
		}


		
		public ParametersRequestInformation(String aContentText) {
			// The content type starts with the form-urlencoded prefix, so OperationInformation
			// appends this text to the URL for GET, DELETE and HEAD.
			super(getContent(aContentText, "UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
			contentText = aContentText;
		}

		
		@Override
		public String getContentAsText() {
			// Returns the original text, which is what gets appended to the URL and written to the
			// trace log.
			return contentText;
		}
		
	};
	
	/**
	 * Special structure for parameterizing a Xml Http request.
	 */
	public static class XMLRequestInformation extends RequestInformation {

		public String contentText;
		
		public XMLRequestInformation(String aContentText) {
			// Body bytes are the UTF-8 encoding of the text, sent as application/xml.
			super(getContent(aContentText, "UTF-8"), "application/xml");
			contentText = aContentText;
		}
		
	
		@Override
		public String getContentAsText() {
			return contentText;
		}
				
	};
	
	public void abort() {
		invoker.abortConnections();
	}
	
	/**
	 * Aborts every token the notification center has on record for this listener; autoremove is
	 * passed through to that lookup.
	 */
	public void abort(NotificationCenter.NotificationListener listener, boolean autoremove) {
		ArrayList<String> tokens = notificationCenter.getRegisteredTokens(listener, autoremove);
		if (tokens!=null) {
			int count = tokens.size();
			for (int i = 0;i<count;i++) {
				String aToken = tokens.get(i);
				abort(aToken);
			}
		}
	}
	
	public void abort(String token) {
		invoker.abort(token);
	}
	
	public void addCacheableURL(String absoluteURL) {
		invoker.addCacheableURL(absoluteURL);
	}
	
	public void addCookie(URI baseURI, HttpCookie cookie) {
		if (invoker!=null) invoker.addCookie(baseURI, cookie);
	}
	
	public void clearCookies() {
		if (invoker!=null) invoker.clearCookies();
	}
	
	/**
	 * Runs the request on the calling thread and blocks until the invoker returns or throws.
	 * Cancellation surfaces as ConnectionCancelledException, which callers treat apart from other
	 * failures.
	 */
	public final void executeRequest(OperationInformation op) throws ConnectionCancelledException,IOException {
		String token = op.getToken();
		String url = op.getTargetUrl();				
		RequestInformation request = op.getRequest();
		String contentType = null;
		byte[] content = null;
		
		if (request!=null) {
			contentType = request.getContentType();
			content = request.getContent();
		}
		
		boolean clearedCookies = op.hasClearedCookies();			
		HttpResponse serverResponse = op.getServerResponse();
		HashMap<String, String> headers = op.getHeaders();

		// The request contents are logged only when operation tracing is enabled.
		if (request!=null&&traceOperations) {
			logger.logLine("HttpClient", "Request contents = \n" + request.getContentAsText());
		}

		// Start and end times bracket only the invoker call, not the time spent queued since
		// creationTime.
		op.invocationStartTime = System.currentTimeMillis();
		// GET, DELETE and HEAD send no body; POST, PUT and PATCH pass the request's content type
		// and bytes.
		switch (op.getMethod()) {
			case GET_METHOD:   invoker.get(url, clearedCookies, serverResponse, headers, token);                              break;
			case POST_METHOD:  invoker.post(url, clearedCookies, contentType, content, serverResponse, headers, token);       break;
			case PUT_METHOD:   invoker.put(url, clearedCookies, contentType, content, serverResponse, headers, token);        break;
			case DELETE_METHOD:invoker.delete(url, clearedCookies, serverResponse, headers, token);                           break;
			case HEAD_METHOD:  invoker.head(url, clearedCookies, serverResponse, headers, token);                             break;
			case PATCH_METHOD: invoker.patch(url, clearedCookies, contentType, content, serverResponse, headers, token);     break;
			// An unknown method code sends nothing and returns normally, so the task goes on to
			// report success.
			default: break;
		}
		op.invocationEndTime = System.currentTimeMillis();
		
	}
	
	
	/**
	 * ThreadPoolExecutor rejects a task once all threads are busy and the queue is full. With the
	 * defaults (4 threads, queue of 6) that is the 11th concurrent operation; the rejection is
	 * caught here and posted as a failure on the handler.
	 */
	public void invokeOperationInSecondaryThread(OperationInformation operation) {
		String token = null;
		if (operation!=null) {
			token = operation.getToken();
		}
		try {
			OperationTask task = new OperationTask(operation);
			executor.execute(task);
		} catch (Throwable e) {
			logger.logThrowable("HttpClient", e);
			handler.post(new OperationFailedTask(this, token, e));
		}
	}
	

	
	/**
	 * keepAliveTime is in seconds. The trace flags are fixed for the client's lifetime.
	 */
	public XmlHttpClient(Context context, LoggingSupport logger, int corePoolSize, int maximumPoolSize, long keepAliveTime, int workQueueSize, boolean trustAllCertificates, boolean pinCertificates, Map<String, String[]> pinnedPublicKeyHashes,
			boolean traceOperations, boolean traceReceived, boolean traceContent, boolean traceProcessed, int httpImplementation, boolean allowErrorResponses) {
		this.notificationCenter = new NotificationCenter(logger);
		this.logger = logger;
		this.traceOperations = traceOperations;
		this.traceReceived = traceReceived;
		this.traceContent = traceContent;
		this.traceProcessed = traceProcessed;
		// Any value other than JAVAX_NET_IMPLEMENTATION selects the commons implementation.
		this.invoker = (httpImplementation==JAVAX_NET_IMPLEMENTATION)?(new HttpClientBasic(context, logger, trustAllCertificates, pinCertificates, pinnedPublicKeyHashes, traceOperations,allowErrorResponses)):(new com.cybenor.blocks.xhclient.io.impl.commons.HttpClientBasic(context, logger, trustAllCertificates, pinCertificates, pinnedPublicKeyHashes, traceOperations,allowErrorResponses));
		this.operations = new Hashtable<String, XmlHttpClient.OperationInformation>();
		// ArrayBlockingQueue requires a capacity of at least 1, so workQueueSize must be positive.
		this.workQueue = new ArrayBlockingQueue<Runnable>(workQueueSize);
		this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
	}
	
	public XmlHttpClient(Context context, LoggingSupport logger, boolean trustAllCertificates, boolean pinCertificates, Map<String, String[]> pinnedPublicKeyHashes, boolean traceOperations, boolean traceReceived, boolean traceContent, boolean traceProcessed) {
		// Defaults: 2 core threads, 4 maximum, 10 s keep-alive, queue of 6, javax.net
		// implementation, error responses not allowed.
		this(context, logger, 2, 4, 10, 6, trustAllCertificates, pinCertificates, pinnedPublicKeyHashes,  traceOperations, traceReceived, traceContent, traceProcessed, JAVAX_NET_IMPLEMENTATION, false);
	}
	
	/**
	 * Same pool defaults as above, with the caller choosing the implementation and whether error
	 * responses are allowed.
	 */
	public XmlHttpClient(Context context, LoggingSupport logger, boolean trustAllCertificates, boolean pinCertificates, Map<String, String[]> pinnedPublicKeyHashes, boolean traceOperations, boolean traceReceived, boolean traceContent, boolean traceProcessed, int httpImplementation, boolean allowErrorResponses) {
		this(context, logger, 2, 4, 10, 6, trustAllCertificates, pinCertificates, pinnedPublicKeyHashes, traceOperations, traceReceived, traceContent, traceProcessed, httpImplementation, allowErrorResponses);
	}
	
	
	/**
	 * Completion code runs on the handler's thread; an exception from it is logged rather than
	 * thrown out of the handler's message loop.
	 */
	public void invokeOperationCancelledInMainThread(final String token) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					operationCancelled(token);
				} catch (Throwable e) {
					logger.logThrowable("HttpClient", e);
				}
			}
		});
	}

	public void invokeOperationSuccessInMainThread(final String token) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					operationSuccess(token);
				} catch (Throwable e) {
					logger.logThrowable("HttpClient", e);
				}
			}
		});
	}
	
	/**
	 * Called by processFinishedOperation before its own null check, so an override may receive a
	 * null operation.
	 */
	public void onFinishedOperation(OperationInformation operation, boolean isSuccesfull) {
		// at inheriting client for using instead of notification protocol on each operation
	}
	
	public void operationCancelled(String token) {
		if (traceOperations) logger.logLine("HttpClient", "Operation cancelled");
		if (token!=null) {
			// Removing the entry means a repeated completion for the same token finds nothing and
			// only requests garbage collection.
			OperationInformation op = operations.remove(token);
			HttpResponse self = null;
			if (op!=null) {
				self = op.getServerResponse();
				if (self!=null) {
					self.setCancelled();
				}
				processFinishedOperation(op, false);
			}
			// Garbage collection is requested even when no operation matched the token.
			Runtime.getRuntime().gc();
		}
	}
	
	public void operationFailed(String token, Throwable e) {
		// A null throwable is still reported, with "No message" as its text.
		String message = e!=null?e.toString():"No message";
		if (traceOperations) logger.logLine("HttpClient", "Operation failed with error: " + message);
		if (token!=null) {
			OperationInformation op = operations.remove(token);
			HttpResponse self = null;
			if (op!=null) {
				self = op.getServerResponse();
				if (self!=null) {
					self.setError(e, message);
				}
				processFinishedOperation(op, false);
			}
			Runtime.getRuntime().gc();
		}
	}
	
	public void operationSuccess(String token) {
		if (traceOperations) logger.logLine("HttpClient", "Operation success");
		if (token!=null) {
			OperationInformation op = operations.remove(token);
			if (op!=null) {
				processFinishedOperation(op, true);
			}
			Runtime.getRuntime().gc();
		}
	}
	
	/**
	 * Runs the subclass hook, then optional tracing, then the response's own processing; the
	 * notification is posted last so the listener sees the processed response.
	 */
	public void processFinishedOperation(OperationInformation op, boolean success) {
		onFinishedOperation(op, success);
		if (op!=null) {
			HttpResponse self = op.getServerResponse();
			if (self!=null) {
				if (traceOperations) {
					if (traceReceived) self.traceReceivedResponse(logger, traceContent);
					if (traceProcessed) self.traceProcessedResponse(logger);
				}
				self.processFinishedOperation(op, success);
			}
			// No notification is posted when the operation has no response object.
			if (self!=null) {
				String notificationToPost = self.getNotificationToPost();
				String token = op.getToken();
				notificationCenter.postNotification(notificationToPost, token, op, true);
			}
		}
	}

	
	/**
	 * Registers the listener before the task starts and stores the entry before submission, so
	 * even a very fast completion finds both.
	 */
	public OperationInformation invokeOperation(String name, String url, final int op_type, final boolean auto_clear_cookies, RequestInformation request_params, final XmlHttpOperation xml_params_op, HashMap<String,String> headers, NotificationCenter.NotificationListener listener) {
		String token = invoker.token();
		DocumentParserResponse resp = new DocumentParserResponse(xml_params_op);
		resp.setToken(token);
		notificationCenter.registerListener(resp.getNotificationToPost(), token, listener);
		OperationInformation op = new OperationInformation(name, token, url, op_type, auto_clear_cookies, request_params, resp, headers, listener);
		operations.put(token, op);
		invokeOperationInSecondaryThread(op);
		return op;
	}
	
	public OperationInformation invokeOperation(String name, String url, final int op_type, final boolean auto_clear_cookies, RequestInformation request_params, final JsonHttpOperation json_params_op, HashMap<String,String> headers, NotificationCenter.NotificationListener listener) {
		String token = invoker.token();
		JSONParserResponse resp = new JSONParserResponse(json_params_op);
		resp.setToken(token);
		notificationCenter.registerListener(resp.getNotificationToPost(), token, listener);
		OperationInformation op = new OperationInformation(name, token, url, op_type, auto_clear_cookies, request_params, resp, headers, listener);
		operations.put(token, op);
		invokeOperationInSecondaryThread(op);
		return op;
	}
	
	
	/**
	 * Uses the caller's response object as is, so it is mutated by setToken and by processing.
	 */
	public OperationInformation invokeOperation(String name, String url, final int op_type, final boolean auto_clear_cookies, RequestInformation request_params, final MultiResponse custom_resp, HashMap<String,String> headers, NotificationCenter.NotificationListener listener) {
		String token = invoker.token();
		custom_resp.setToken(token);
		notificationCenter.registerListener(custom_resp.getNotificationToPost(), token, listener);
		OperationInformation op = new OperationInformation(name, token, url, op_type, auto_clear_cookies, request_params, custom_resp, headers, listener);
		operations.put(token, op);
		invokeOperationInSecondaryThread(op);
		return op;
	}
	
	/**
	 * Uses "noname" as the operation name.
	 */
	public OperationInformation invokeOperation(String url, final int op_type, final boolean auto_clear_cookies, RequestInformation request_params, final XmlHttpOperation xml_params_op, HashMap<String,String> headers, NotificationCenter.NotificationListener listener) {
		return invokeOperation("noname", url, op_type, auto_clear_cookies, request_params, xml_params_op, headers, listener);
	}
	
	
	/**
	 * The caller supplies the token; a token already in operations has its entry replaced by
	 * Hashtable.put.
	 */
	public OperationInformation invokeOperation(String name, String url, final int op_type, final boolean auto_clear_cookies, RequestInformation request_params, final XmlHttpOperation xml_params_op, HashMap<String,String> headers, NotificationCenter.NotificationListener listener, String token) {
		DocumentParserResponse resp = new DocumentParserResponse(xml_params_op);
		resp.setToken(token);
		notificationCenter.registerListener(resp.getNotificationToPost(), token, listener);
		OperationInformation op = new OperationInformation(name, token, url, op_type, auto_clear_cookies, request_params, resp, headers, listener);
		operations.put(token, op);
		invokeOperationInSecondaryThread(op);
		return op;
	}
	
	
	/**
	 * Downloads on the calling thread with a fresh token; returns null when there is no invoker.
	 */
	public File downloadResource(String remoteURL, String targetFile) throws ConnectionCancelledException, IOException {
		File result = null;
		if (invoker!=null) {
			String token = invoker.token();
			result = invoker.downloadResource(remoteURL, token, targetFile);
		}
		return result;
	}
	
	/**
	 * Runs entirely on the calling thread with no listener registered. The completion methods are
	 * called directly here, and the returned response carries the cancelled or error state they
	 * set.
	 */
	public HttpResponse downloadResource(String url, final int op_type, final boolean auto_clear_cookies, RequestInformation request_params, HashMap<String,String> headers) {
		String token = invoker.token();
		HttpResponse resp = new HttpResponse(null);
		final OperationInformation op = new OperationInformation("noname", token, url, op_type, auto_clear_cookies, request_params, resp, headers, null);
		operations.put(token, op);
		
		try {
			executeRequest(op);
			operationSuccess(token);
		} catch (Throwable e) {
			logger.logThrowable("HttpClient", e);
			if (e instanceof ConnectionCancelledException) {
				operationCancelled(token);
			} else {
				operationFailed(token, e);
			}
		}
		
		return resp;
	}
	
	/**
	 * Stored notifications are delivered to the listener before the storage is unregistered.
	 */
	public void forward(String storageId, NotificationCenter.NotificationListener listener) {
		notificationCenter.postStoredNotifications(storageId, listener);
		notificationCenter.unregisterStorage(storageId, listener);
	}
	
	public NotificationCenter getNotificationCenter() {
		return notificationCenter;
	}
	
	public String getToken() {
		return invoker.token();
	}
	
	/**
	 * Unregisters the listener from the notification center.
	 */
	public void discard(NotificationCenter.NotificationListener listener) {
		notificationCenter.unregisterListener(listener);
	}

	public void discard(String storageId) {
		notificationCenter.unregisterStorage(storageId);
	}
	
	/**
	 * Rescans from the start after each replacement. Example: ("a+b+c", "+", "%20") gives
	 * "a%20b%20c"; a null source gives "".
	 */
	public static String replaceAll(String source, String toRemove, String toInsert) {
		
		if (source==null) {
			return "";
		} else {
			
			StringBuilder builder = new StringBuilder();
			int indexOf;
			while (true) {
				indexOf = source.indexOf(toRemove);
				if (indexOf == -1) break;
				builder.append(source.substring(0, indexOf)).append(toInsert).append(source.substring(indexOf + toRemove.length()));
				source = builder.toString();
				builder.delete(0, builder.length());
			}
			return source;
		}
	}
	
	/**
	 * URLEncoder writes a space as "+", which is then rewritten. A null input, or an encoding
	 * failure, yields "" because replaceAll maps null to "".
	 */
	public static String encode(String textToStuff) {
		
		String stuffed = null;
		if (textToStuff!=null) {
			try {
				stuffed = URLEncoder.encode(textToStuff, "UTF-8");
			} catch (Exception e) {
				stuffed = null;
			}
		}
		// spaces go out as %20 instead of +, and '@' as %40
		stuffed = replaceAll(stuffed, "+", "%20");
		stuffed = replaceAll(stuffed, "@", "%40");
		return stuffed;
	}
	
	public void setConnectionProperty(String propertyAndValue) {
		invoker.setConnectionProperty(propertyAndValue);
	}
	
	/**
	 * Sets the connect timeout and the read timeout to the specified value
	 */
	public void setConnectionTimeout(int ms) {
		// Uses the same value for both the connect timeout and the read timeout.
		invoker.setConnectionTimeout(ms, ms);
	}
	
	public void setConnectionTimeout(int connectTimeout, int readTimeout) {
		invoker.setConnectionTimeout(connectTimeout, readTimeout);
	}
	
	/**
	 * Passes the domains together with the current and backup pins to the invoker.
	 */
	public void setup(String domains, String[] currentPins, String[] backupPins) {
		invoker.setup(domains, currentPins, backupPins);
	}
	
	/**
	 * Returns the storage id that forward and discard(String) take.
	 */
	public String store(NotificationCenter.NotificationListener listener) {
		return notificationCenter.registerStorage(listener);
	}
	
	public void useCachedContentsOnFailedURL(String baseURL) {
		invoker.useCachedContentsOnFailedURL(baseURL);
	}
	
	public OperationInformation retrieveResource(String url, final int op_type, String charset, NotificationCenter.NotificationListener listener) {
		return retrieveResource(url, op_type, false, charset, null, null, false, listener);
	}
	
	
	public OperationInformation retrieveResource(String url, final int op_type, HashMap<String,String> custom_headers, String charset, NotificationCenter.NotificationListener listener) {
		return retrieveResource(url, op_type, false, charset, null, custom_headers, false, listener);
	}
	
	public OperationInformation retrieveResource(String url, final int op_type, final boolean auto_clear_cookies, String charset, RequestInformation request_params, HashMap<String,String> headers, NotificationCenter.NotificationListener listener) {
		return retrieveResource(url, op_type, auto_clear_cookies, charset, request_params, headers, false, listener);
	}
	
	/**
	 * With cache_url set, the final target URL (including any appended query) is marked cacheable
	 * before the request is submitted.
	 */
	public OperationInformation retrieveResource(String url, final int op_type, final boolean auto_clear_cookies, String charset, RequestInformation request_params, HashMap<String,String> headers, boolean cache_url, NotificationCenter.NotificationListener listener) {
		String token = invoker.token();
		HttpResponse resp = new HttpResponse(charset);
		resp.setToken(token);
		notificationCenter.registerListener(resp.getNotificationToPost(), token, listener);
		OperationInformation op = new OperationInformation(null, token, url, op_type, auto_clear_cookies, request_params, resp, headers, listener);
		operations.put(token, op);
		if (cache_url) {
			addCacheableURL(op.getTargetUrl());
		}
		invokeOperationInSecondaryThread(op);
		return op;
	}

	/**
	 * GET with no cookie clearing, no request body, no headers and no caching.
	 */
	public OperationInformation retrieveResource(String url, String charset, NotificationCenter.NotificationListener listener) {
		return retrieveResource(url, GET_METHOD, false, charset, null, null, false, listener);	
	}
	
}
