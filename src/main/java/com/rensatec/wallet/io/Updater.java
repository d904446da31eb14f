/*
 * Builds the wallet's HTTP client on top of EnppClient. It turns numeric operation ids into full
 * URLs from the tables in Constants, downloads images with extra headers, and starts the close and
 * logout operations. The toolBox's Session is the state shared between requests. When a response
 * finishes, onFinishedOperation stores its TSEC and TICKETOPERATION headers in the Session. The
 * three-argument populateHeaders then sends them back on the next request, clearing the ticket
 * after one use. So a value only reaches a request if an earlier response has finished and stored
 * it.
 */
package com.rensatec.wallet.io;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.io.EnppClient;
import com.rensatec.enpp.operations.BaseXmlOperation;
import com.rensatec.wallet.ConfigApp;
import com.rensatec.wallet.Constants;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.imagecenter.model.ImageResourceCard;
import com.rensatec.wallet.imagecenter.model.ImageResourceProfile;
import com.rensatec.wallet.imagecenter.model.ImageResourcePromotion;
import com.rensatec.wallet.imagecenter.model.ImageResourcePromotionCoupon;
import com.rensatec.wallet.imagecenter.model.ImageResourcePromotionMerchant;
import com.rensatec.wallet.model.parsing.operations.CloseOperation;
import com.rensatec.wallet.model.parsing.operations.LogoutOperation;
import com.rensatec.wallet.tools.Tools;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.XmlHttpOperation;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;

import java.util.HashMap;
import java.util.Vector;

/**
 * Each instance reads and writes the Session held by its toolBox, so clients sharing one toolBox
 * also share the TSEC and ticket values.
 */
public class Updater extends EnppClient {

    public Updater(Context context, ToolBox toolBox) {
        // The boolean flags are passed to EnppClient as they stand. Only the pinned certificate
        // list comes from Constants.
        super(context, toolBox, false, true, Constants.PINNED_CERTIFICATES, false, false, false, false);

        this.toolBox = toolBox;

        //allow a maximum of 60 seconds per connection
        setConnectionTimeout(60000);
    }
    /**
     * Public and possibly null. The methods below check it before calling getApplication or
     * getSession, though the header builder then calls getSession without a null check.
     */
    public ToolBox toolBox;

    /**
     * Returns null when there is no toolBox or no application, so callers must handle null.
     * getUserMessageForSlodCode does this by falling back to the generic message.
     */
    public String getString(int stringResourceId) {
        String ret = null;
        Application app=null;
        if(toolBox != null) {
            app = toolBox.getApplication();
        }
        if(app != null) {
            ret = app.getString(stringResourceId);
        }
        return ret;
    }

    /**
     * Resolves the operation identifiers of every server family into full urls and passes them to the block setup.
     * The fifth array is not used.
     */
    public void setup(String name, int[] enppOperations, int[] csapiOperations, int[] digitalOperations,
                      int[] otherOperations, int[] bbvaFilesOperations, String[] extraUrls,
                      int[] secondaryBbvaFilesOperations) {
        // URLs are appended in a fixed order: ENPP ids, then CSAPI ids, digital ids, bbvafiles ids
        // and finally extraUrls as given. Null arrays are skipped.
        Vector<String> urls = new Vector<>();
        if (enppOperations != null) {
            for (int operation : enppOperations) {
                urls.add(getOperationUrlENPP1(operation));
            }
        }
        if (csapiOperations != null) {
            for (int operation : csapiOperations) {
                StringBuffer out = new StringBuffer();
                // CSAPI ids are offset by 10000, so id 10003 reads index 3 of the table at [0][0].
                // An id below 10000 gives a negative index and throws
                // ArrayIndexOutOfBoundsException.
                String endpoint = Constants.getCsapiTargetOperation()[0][0][operation - 10000];
                // An endpoint without "://" counts as relative and gets the CSAPI base server
                // prepended. An absolute endpoint is appended to an empty buffer unchanged.
                if (endpoint.indexOf("://") == -1) {
                    //relative url
                    out.append(Constants.getTargetServersCsapi()[0][0]);
                }
                urls.add(out.append(endpoint).toString());
            }
        }
        if (digitalOperations != null) {
            for (int operation : digitalOperations) {
                StringBuffer out = new StringBuffer();
                // Digital ids are offset by 3000000, so id 3000005 reads index 5 of the digital
                // table. The relative and absolute handling matches the CSAPI loop.
                String endpoint = Constants.getDigitalTargetOperation()[0][0][operation - 3000000];
                if (endpoint.indexOf("://") == -1) {
                    //relative url
                    out.append(Constants.getTargetServersDigital()[0][0]);
                }
                urls.add(out.append(endpoint).toString());
            }
        }
        if (bbvaFilesOperations != null) {
            for (int operation : bbvaFilesOperations) {
                urls.add(getBbvaFilesOperationUrl(operation));
            }
        }
        if (extraUrls != null) {
            for (String url : extraUrls) {
                urls.add(url);
            }
        }
        // The Vector is copied into a plain array because the base setup overload takes String
        // arrays.
        String[] urlArray = new String[urls.size()];
        urls.copyInto(urlArray);

        // The secondary list comes only from secondaryBbvaFilesOperations. It is empty rather than
        // null when that argument is null.
        Vector<String> secondaryUrls = new Vector<>();
        if (secondaryBbvaFilesOperations != null) {
            for (int operation : secondaryBbvaFilesOperations) {
                secondaryUrls.add(getBbvaFilesOperationUrl(operation));
            }
        }
        String[] secondaryUrlArray = new String[secondaryUrls.size()];
        secondaryUrls.copyInto(secondaryUrlArray);

        // Hands the name and both resolved arrays to the base class's setup(String, String[],
        // String[]) overload.
        setup(name, urlArray, secondaryUrlArray);
    }

    @Override
    public String getUserMessageForSlodCode(String slodCode) {
        String res = null;
        if( "EAI0000".equals(slodCode) ) {
            res = getString(R.string.eai0000);
        } else if( "EAI0008".equals(slodCode) ) {
            res = getString(R.string.eai0008);
        } else  if( "EAI0036".equals(slodCode) ) {
            res = getString(R.string.eai0036);
        }

        if( null == res ) {
            res = getString(R.string.slod_generic_error);
        }

        return res;
    }



    /**
     * Based on the request id, generates an enpp endpoint (using the configured Constants)
     * Use this method instead of accessing directly to the Constant.TargetOperation
	 *
     * @param operation request id
     * @return A complete url in the form http://ip:port/endpoint
     */
    public String getOperationUrlENPP1(int operation) {
        StringBuffer out = new StringBuffer();
        // Unlike the other tables, this one is indexed by ConfigApp.TARGET and
        // ConfigApp.ENVIRONMENT, and the id is used with no offset. For example, id 38 reads index
        // 38 for the configured target and environment.
        String endpoint = Constants.getTargetOperation()[ConfigApp.TARGET][ConfigApp.ENVIRONMENT][operation];
        if (endpoint.indexOf("://") > -1) {
            //ok -> absolute url
            out.append(endpoint);
        } else {
            //ok -> relative url
            int i = ConfigApp.TARGET;
            int e = ConfigApp.ENVIRONMENT;
            String basePart = Constants.getTargetServers()[i][e];
            out.append(basePart).append(endpoint);
        }
        return out.toString();
    }

    /**
     * Based on the request id, generates a bbvafiles endpoint (using the configured Constants)
	 *
     * @param operation request id
     * @return A complete url in the form http://ip:port/endpoint
     */
    public static String getBbvaFilesOperationUrl(int operation) {
        StringBuffer out = new StringBuffer();
        // Bbvafiles ids are offset by 4000000, so 4000002 reads index 2 of the table at [0][0].
        // The method is static, so it can resolve URLs without an instance.
        String endpoint = Constants.getBbvaFilesTargetOperation()[0][0][operation - 4000000];
        if (endpoint.indexOf("://") > -1) {
            //ok -> absolute url
            out.append(endpoint);
        } else {
            //ok -> relative url
            String basePart = Constants.getTargetServersBBVAFiles()[0][0];
            out.append(basePart).append(endpoint);
        }
        return out.toString();
    }

    public HttpResponse retrieveImagePromotionSynchronous(ImageResourcePromotion request) {
        String urlImg = request.getUrlImage();

        // The one-argument populateHeaders returns a new map with the User-Agent and session ids.
        // Accept: image/png is added after that.
        HashMap<String, String> headers = populateHeaders(null);
        headers.put("Accept", "image/png");

        // Sent as a GET (type 1) with portal false and no request body.
        HttpResponse response = retrieveResource(urlImg, false, false, null, headers);

        return response;

    }

    public HttpResponse retrieveImagePromotionCouponSynchronous(ImageResourcePromotionCoupon request) {

        String urlImg = request.getUrlImage();

        HashMap<String, String> headers = populateHeaders(null);
        headers.put("Accept", "image/png");

        HttpResponse response = retrieveResource(urlImg, false, false, null, headers);

        return response;

    }

    public HttpResponse retrieveImagePromotionMerchantSynchronous(ImageResourcePromotionMerchant request) {
        String urlImg = request.getUrlImage();

        HashMap<String, String> headers = populateHeaders(null);
        headers.put("Accept", "image/png");

        return retrieveResource(urlImg, false, false, null, headers);

    }

    /**
     * Unlike the other image downloads, the profile request carries no Accept header.
     */
    public HttpResponse retrieveImageProfileSynchronous(ImageResourceProfile request) {
        String urlImg = request.getUrlImage();

        HashMap<String, String> headers = populateHeaders(null);

        return retrieveResource(urlImg, false, false, null, headers);

    }

    public HttpResponse retrieveImageCardSynchronous(ImageResourceCard request) {
        String urlImg = request.getUrlImage();

        HashMap<String, String> headers = populateHeaders(null);
        headers.put("Accept", "image/png");

        // Credentials are joined as "user:pass" before encoding. getBytes() with no argument uses
        // the platform default charset.
        String usr = Constants.USERNAME_DIGITAL_SERVICE;
        String pass = Constants.PASSWORD_DIGITAL_SERVICE;
        // NO_WRAP keeps the encoded credentials on one line, as a header value needs. The
        // standard alphabet with '+' and '/' is used, as Basic authentication expects.
        byte[] authBytes = Base64.encode((usr + ":" + pass).getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", "Basic " + new String(authBytes));

        return retrieveResource(urlImg, false, false, null, headers);

    }

    public HttpResponse retrieveResource(String url, boolean post, boolean portal,
                                         XmlHttpClient.RequestInformation request, HashMap<String, String> headers) {
        // Maps post to a numeric request type: true gives 2 and false gives 1. invokeHttpOperation
        // uses the same mapping.
        return downloadResource(url, post ? 2 : 1, portal, request, headers);
    }

    public XmlHttpClient.OperationInformation close(NotificationCenter.NotificationListener responseListener) {
        // Operation id 38 is resolved through the ENPP table. The request is sent as a POST with
        // the body from CloseOperation.getRequest(), and anOperation parses the response.
        String url = getOperationUrlENPP1(38);

        //create an operation object
        CloseOperation anOperation = new CloseOperation(toolBox);

        HashMap<String, String> headers = populateHeaders(null);

        return invokeHttpOperation(url, true, false, CloseOperation.getRequest(), anOperation, headers, responseListener);
    }

    public XmlHttpClient.OperationInformation logout(NotificationCenter.NotificationListener responseListener) {
        // Same flow as close, using ENPP operation id 3 and LogoutOperation for the request body
        // and response parsing.
        String url = getOperationUrlENPP1(3);

        //create an operation object
        LogoutOperation anOperation = new LogoutOperation(toolBox);

        HashMap<String, String> headers = populateHeaders(null);

        return invokeHttpOperation(url, true, false, LogoutOperation.getRequest(), anOperation, headers, responseListener);
    }

    /**
     * @param url              url for the operation
     * @param post             selects operation type 2 when true, 1 otherwise
     * @param request          a RequestInformation instance
     * @param operationObject  the object to process the server response
     * @param headers          request headers
     * @param responseListener the listener for the operation
     * @return An OperationInformation instance
     */
    public final XmlHttpClient.OperationInformation invokeHttpOperation(String url, boolean post, boolean portal,
                                                     XmlHttpClient.RequestInformation request, XmlHttpOperation operationObject,
                                                     HashMap<String, String> headers, NotificationCenter.NotificationListener responseListener) {
        // Declared final so subclasses cannot change how the boolean maps to the request type.
        return invokeOperation(url, post ? 2 : 1, portal, request, operationObject, headers, responseListener);
    }

    @Override
    public XmlHttpClient.OperationInformation invokeOperation(BaseXmlOperation operation,
                                                              NotificationCenter.NotificationListener responseListener,
                                                              String identifier) {
        // Only delegates to the base implementation, with no added behaviour.
        return super.invokeOperation(operation, responseListener, identifier);
    }

    /**
     * Reads the session related headers from the server response
     *
     * @param operation    operation information
     * @param isSuccessful false if some error occurs when handling the operation
     */
    @Override
    public void onFinishedOperation(XmlHttpClient.OperationInformation operation, boolean isSuccessful) {
        // The base class handles completion first. The session headers are read afterwards,
        // whether or not the operation succeeded, as long as a response exists.
        super.onFinishedOperation(operation, isSuccessful);

        if (operation != null) {
            HttpResponse response = operation.getServerResponse();
            if (response != null) {
                // A TSEC header in a response replaces the session's stored value. The
                // three-argument populateHeaders sends that value on every later request while it
                // is non-empty.
                HttpResponse.HttpHeader header = response.getResponseHeader("TSEC");
                if (header != null) {
                    // authentication session field found
                    String headerValue = header.getValue();
                    //handle the session value
                    if (toolBox != null) {
                        Session session = toolBox.getSession();
                        if (session != null) {
                            session.setTSec(headerValue);
                        }
                    }
                }
                // The stored ticket is consumed by the next call to the three-argument
                // populateHeaders, which sends it once and then sets it to null.
                header = response.getResponseHeader("TICKETOPERATION");
                if (header != null) {
                    String headerValue = header.getValue();
                    //handle the session value
                    if (toolBox != null) {
                        Session session = toolBox.getSession();
                        if (session != null) {
                            session.setTicketOperation(headerValue);
                        }
                    }
                    //this value should be used only for the next operation!!
                }
            }
        }
    }

    /**
     * Left empty, so invalidation of the global position causes no action in this client.
     */
    @Override
    public void onGlobalPositionInvalidation() {
    }

    /**
     * Used by the image downloads and by close and logout. If headers is null, a new map is
     * created. Session ids are added only when getSessionId() is non-null. ConsumerRequestID can
     * still be stored as a null value, because HashMap accepts null values.
     */
    public HashMap<String, String> populateHeaders(HashMap<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        String userAgent = Constants.USER_AGENT_VALUE;
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        if (toolBox != null) {
            Session session = toolBox.getSession();
            if (session != null) {
                String sessionId = session.getSessionId();
                if (sessionId != null) {
                    headers.put("BBVA-Session", sessionId);
                    headers.put("ContactId", sessionId);
                    headers.put("ConsumerRequestID", session.getConsumerRequestId());
                }
            }
        }
        return headers;
    }

    @Override
    public HashMap<String, String> populateHeaders(HashMap<String, String> headers,
                                                   XmlHttpClient.RequestInformation request, int type) {
        // Starts from the base class headers, then adds or overwrites entries. The later put calls
        // win over anything the base class set under the same key.
        HashMap<String, String> result = super.populateHeaders(headers, request, type);

        WalletApplication app = null;
        if (toolBox != null) {
            app = toolBox.getApplication();
        }
        String language = null;
        if (app != null) {
            // The same language string fills both Content-Language and Accept-Language. Nothing is
            // added when the app or string is unavailable.
            language = app.getString(R.string.app_language_login);
        }
        if (language != null) {
            result.put("Content-Language", language);
            result.put("Accept-Language", language);
        }

        // This User-Agent comes from Tools and replaces any value already in the map, including
        // the Constants value the one-argument overload puts.
        String userAgent = Tools.getUserAgentValue(app);
        if (userAgent != null) {
            result.put("User-Agent", userAgent);
        }

        // When there is no toolBox, an empty string is used, so the TextUtils.isEmpty check skips
        // the header instead of sending an empty value.
        String tSec = toolBox != null ? toolBox.getSession().getTSec() : "";
        if (!TextUtils.isEmpty(tSec)) {
            result.put("TSEC", tSec);
        }

        String ticketOperation = toolBox != null ? toolBox.getSession().getTicketOperation() : "";
        if (!TextUtils.isEmpty(ticketOperation)) {
            // Clearing the ticket right after copying it makes a second request go without it
            // until another response supplies a new one.
            result.put("TICKETOPERATION", ticketOperation);
            //the ticket is only sent once
            toolBox.getSession().setTicketOperation(null);
        }

        // The identification type and the last logged username are each sent only when non-empty.
        // With no toolBox, username stays "" and is skipped.
        String idDocumentType = toolBox != null ? toolBox.getSession().getIdDocumentType() : "";
        if (!TextUtils.isEmpty(idDocumentType)) {
            result.put("usuario.tipoIdentificacion", idDocumentType);
        }

        String username = "";
        if (toolBox != null) {
            username = toolBox.getSession().getLastLoggedUsername();
        }
        if (!TextUtils.isEmpty(username)) {
            result.put("usuario.identificacion", username);
        }

        // The default "sesion" applies only when neither the caller nor the base class has already
        // set operacion.
        if (!result.containsKey("operacion")) {
            result.put("operacion", "sesion");
        }

        // Repeats the session id headers of the one-argument overload, so both header paths carry
        // BBVA-Session, ContactId and ConsumerRequestID when a session id exists.
        if (toolBox != null) {
            Session session = toolBox.getSession();
            if (session != null) {
                String sessionId = session.getSessionId();
                if (sessionId != null) {
                    result.put("BBVA-Session", sessionId);
                    result.put("ContactId", sessionId);
                    result.put("ConsumerRequestID", session.getConsumerRequestId());
                }
            }
        }
        return result;
    }
}
