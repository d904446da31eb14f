/*
 * Wraps Glide requests for image views and bitmap targets. Construction applies CustomGlideModule
 * to the shared Glide instance, so later loads use its OkHttp client. Most public methods funnel
 * into loadImage, where auxType decides whether a placeholder, an error drawable and IMMEDIATE
 * priority are set. The card methods first ask WalletApplication for a local fallback drawable
 * from product code, BIN and sticker flag. loadImageUrlWithoutCache ties cache entries to the
 * session TSEC, and loadNotificationImage sends a GlideUrl with request headers and decodes it to
 * a Bitmap. clearCache empties the disk cache on a worker thread and the memory cache on the
 * calling thread.
 */
package com.rensatec.wallet.imagecenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.Constants;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.tools.Tools;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

import app.net.ImageRequestLogger;

import java.util.Locale;

public class ImageLoader {

    /**
     * Log tag used by the listener in loadImageUrlWithoutCache.
     */
    public final String tag = this.getClass().getSimpleName();

    /**
     * Every Glide.with call in this class uses this context, so request lifecycles follow whatever
     * context the caller supplied.
     */
    public Context context;

    /**
     * Each construction builds a new OkHttp client through CustomGlideModule and registers it on
     * the Glide singleton.
     */
    public ImageLoader(Context context) {
        this.context = context;
        Glide glide = Glide.get(this.context);

        if (glide != null) {
            // Register our own CustomGlideModule
            CustomGlideModule glideModule = new CustomGlideModule();
            glideModule.registerComponents(this.context, glide);
            glideModule.applyOptions(this.context, new GlideBuilder(this.context));
        }
    }

    /**
     * Loads the url into the imageview; -1 as auxType means no placeholder
     */
    public final void loadImage(final String url, final @DrawableRes int auxType, final ImageView auxImage){

        // A new logger is created for each request and receives this loader.
        final ImageRequestLogger imageRequestLogger = new ImageRequestLogger(this);

        DrawableRequestBuilder<String> drawableTypeRequest;

        // With a drawable id, that drawable is both the placeholder and the error image, and the
        // request jumps the queue at IMMEDIATE priority; with -1 neither is set and default
        // priority applies.
        if (auxType != -1){
            drawableTypeRequest = Glide.with(context)
                    .load(url)
                    .listener(imageRequestLogger)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(auxType)
                    .error(auxType)
                    .priority(Priority.IMMEDIATE);


        }else{
            drawableTypeRequest = Glide.with(context)
                    .load(url)
                    .listener(imageRequestLogger)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }

        // Both branches cache only the downloaded source on disk (SOURCE), not resized results,
        // and dontAnimate swaps placeholder and image without a crossfade.
        drawableTypeRequest
                .dontAnimate()
                .into(auxImage);

    }

    /*********************************************  PUBLIC METHODS *****************************************/

    /**
     * This method loads an image from the url to the imageview
     * @param auxUrl
     * @param auxImage
     */
    public void loadImageUrl(final String auxUrl, final ImageView auxImage) {
        // Passing -1 loads without placeholder or error drawable, so the view keeps its current
        // content until the image arrives.
        loadImage(auxUrl, -1, auxImage);
    }

    /**
     * this method loads an image using the session TSEC as cache signature; without a session nothing is loaded
     * @param auxUrl
     * @param auxImage
     * @param auxResource
     */
    public void loadImageUrlWithoutCache(final String auxUrl, final ImageView auxImage, int auxResource) {

        // Both callbacks only log and return false, so Glide still applies its default handling:
        // setting the image or showing the error drawable.
        RequestListener requestListener = new RequestListener () {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                Tools.logLine(tag, String.format(Locale.ROOT, "onException(%s\n %s\n %s\n isFirstResource: %s", e, model, target, isFirstResource));
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                Tools.logLine(tag, String.format(Locale.ROOT, "onResourceReady(%s\n %s\n isFromMemoryCache: %s\n isFirstResource: %s", model, target, isFromMemoryCache, isFirstResource));
                return false;
            }
        };

        WalletApplication walletApplication = WalletApplication.getInstance();

        // Without an application instance or session the method returns at once and the view is
        // left unchanged.
        if (walletApplication!= null && walletApplication.getSession()!= null) {
            String auxTsec = walletApplication.getSession().getTSec();

            // The TSEC becomes part of the cache key, so a new token misses entries cached under
            // an earlier one and fetches again, while the same token reuses them.
            Glide.with(context)
                    .load(auxUrl)
                    .listener(requestListener)
                    .signature(new StringSignature(auxTsec))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.IMMEDIATE)
                    .dontAnimate()
                    .placeholder(auxResource)
                    .error(auxResource).into(auxImage);
        }
    }

    /**
     * Load image for notification
     * @param auxUrl
     * @param simpleTarget
     */
    public void loadNotificationImage(String auxUrl, SimpleTarget<Bitmap> simpleTarget){

        // Builds a "user:password" pair from the two constants for Basic authentication below.
        String credentials = String.format(Locale.getDefault(),"%s:%s", Constants.USERNAME_DIGITAL_SERVICE, Constants.PASSWORD_DIGITAL_SERVICE);

        LazyHeaders.Builder headersGLide = new LazyHeaders.Builder();

        WalletApplication walletApplication = WalletApplication.getInstance();
        ToolBox toolBox = walletApplication.getToolBox();

        // User-Agent is added only when a non-empty value is available.
        String auxUserAgentValue = Tools.getUserAgentValue(walletApplication);
        if (!TextUtils.isEmpty(auxUserAgentValue)) {
            headersGLide.addHeader("User-Agent", auxUserAgentValue);
        }

        // Starts empty so that, with no toolbox or session, the TSEC header is left out.
        String tSec = "";
        if (toolBox != null && toolBox.getSession() != null) {
            tSec = toolBox.getSession().getTSec();
        }

        if (!TextUtils.isEmpty(tSec)) {
            headersGLide.addHeader("TSEC", tSec);
        }

        if (toolBox != null) {
            Session currentSession = toolBox.getSession();
            if (currentSession != null) {
                String consumerSessionId = currentSession.getSessionId();
                // The session-id headers and the consumer request id are sent only when the
                // session id is non-empty.
                if (!TextUtils.isEmpty(consumerSessionId)) {
                    headersGLide.addHeader("BBVA-Session", consumerSessionId);
                    headersGLide.addHeader("ContactId", consumerSessionId);
                    headersGLide.addHeader("ConsumerRequestID", currentSession.getConsumerRequestId());
                }
            }
        }

        if (!TextUtils.isEmpty(credentials)) {
            // NO_WRAP keeps Base64 from appending a line break, which would corrupt the header
            // value. For example, "u:p" encodes to "dTpw", giving "Basic dTpw". getBytes uses the
            // platform default charset.
            byte[] bytes = Base64.encode(credentials.getBytes(), Base64.NO_WRAP);
            String base64Credentials = new String(bytes);
            headersGLide.addHeader("Authorization", String.format(Locale.getDefault(),"Basic %s", base64Credentials));
        }

        headersGLide.addHeader("Accept", "image/png");

        // GlideUrl carries the built headers, so the OkHttp loader registered by CustomGlideModule
        // sends them with the request.
        GlideUrl glideUrl = new GlideUrl(auxUrl, headersGLide.build());

        // asBitmap hands a decoded Bitmap to the target instead of a drawable; no cache strategy,
        // priority or listener is set, so Glide defaults apply.
        Glide.with(context)
                .load(glideUrl)
                .asBitmap()
                .into(simpleTarget);
    }

    /**
     * this method deletes the image cache
     */
    public void clearCache(){

        // Glide requires disk clearing off the main thread, hence a separate thread; the method
        // returns before the disk cache is empty.
        Thread cacheThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });

        cacheThread.start();

        // clearMemory must run on the main thread, so clearCache is meant to be called from it.
        Glide.get(context).clearMemory();
    }

    /**
     * This method loads the Back Image card from the url to the imageview
     * @param cardWallet
     * @param auxImage
     */
    public void loadCardBackImage(final CardWallet cardWallet, final ImageView auxImage){

        // Returns without touching the view when the card, its back image URL or the view is
        // missing.
        if (cardWallet == null || TextUtils.isEmpty(cardWallet.getBackImageUrl()) || auxImage == null){
            return;
        }
        WalletApplication walletApplication= WalletApplication.getInstance();
        if (walletApplication != null){
            // The local drawable resolved for this card serves as both placeholder and error
            // image; the final true argument selects the four-argument lookup.
            Integer resourceId = walletApplication.getResourceLocalFromCard(cardWallet.getProductId(), cardWallet.getBin(), cardWallet.isStickerCard(), true);
            loadImage(cardWallet.getBackImageUrl(), resourceId, auxImage);
        }
    }

    /**
     * This method loads an card image from the url to our imageview
     * @param cardWallet
     * @param auxImage
     */
    public void loadCardImage(final CardWallet cardWallet, final ImageView auxImage){

        if (cardWallet == null || TextUtils.isEmpty(cardWallet.getCoverUrl()) || auxImage == null){
            return;
        }

        WalletApplication walletApplication = WalletApplication.getInstance();
        if (walletApplication != null) {
            boolean isStickerCard = cardWallet.isStickerCard();
            // Sticker cards use the fixed sticker product code, while other cards pass an empty
            // product code, leaving the BIN and sticker flag to drive the lookup.
            Integer resourceId = walletApplication.getResourceLocalFromCard(isStickerCard ? "0000005551_android" : "", cardWallet.getBin(), isStickerCard);
            loadImage(cardWallet.getCoverUrl(), resourceId, auxImage);
        }
    }

    /**
     * This method loads an card image from the url to our imageview
     * @param cardPersistent
     * @param auxImage
     */
    public void loadCardImage(final CardPersistent cardPersistent, final ImageView auxImage){

        if (cardPersistent == null || TextUtils.isEmpty(cardPersistent.getUrlImageCover()) || auxImage == null){
            return;
        }

        WalletApplication walletApplication = WalletApplication.getInstance();
        if (walletApplication != null) {
            boolean isSticker = cardPersistent.isSticker();
            // Unlike the CardWallet overload, non-sticker cards pass their stored product code to
            // the drawable lookup.
            Integer resourceId = walletApplication.getResourceLocalFromCard(isSticker ? "0000005551_android" : cardPersistent.getCodeProduct(), cardPersistent.getCardBinNumber(), isSticker);
            loadImage(cardPersistent.getUrlImageCover(), resourceId, auxImage);
        }
    }

    /**
     * Same as loadImage: a drawable id sets placeholder, error image and priority, while -1 sets
     * none.
     */
    public void loadImageUrl(final String auxUrl, final @DrawableRes int auxType, final ImageView auxImage){

        loadImage(auxUrl, auxType, auxImage);
    }

    public void loadImageUrl(final String auxUrl, final @DrawableRes int auxType, final ImageView auxImage, final boolean inMemory){

        loadImage(auxUrl, auxType, auxImage);
    }
}
