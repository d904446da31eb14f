/*
 * Configures Glide's networking and caching. registerComponents builds an OkHttp client whose TLS
 * socket factory uses a PlatformTrustManager, and whose hostname checks use a
 * PlatformHostnameVerifier, with 5-second connect and read timeouts, then registers it as the
 * loader for GlideUrl models. applyOptions sets the memory cache and bitmap pool to 1.2 times what
 * MemorySizeCalculator suggests for the device. It gives the internal disk cache the same byte
 * size as the memory cache and asks for ARGB_8888 decoding. ImageLoader's constructor calls both
 * methods directly.
 */
package com.rensatec.wallet.imagecenter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.squareup.okhttp.OkHttpClient;

import app.net.PlatformHostnameVerifier;
import app.net.PlatformTrustManager;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class CustomGlideModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {

        // Declared outside the try so the timeout calls and registration below can use it; the
        // catch always rethrows, so the client is assigned whenever execution reaches them.
        OkHttpClient okHttpClient;
        try {
            //Platform TrustManager
            TrustManager[] trustManagers = new TrustManager[]{new PlatformTrustManager(this)};

            // Create an ssl socket factory with our trust manager
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key managers means no client certificate is offered; the SecureRandom supplies
            // the handshake randomness.
            sc.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory sslContext = sc.getSocketFactory();

            okHttpClient = new OkHttpClient();
            okHttpClient.setSslSocketFactory(sslContext);
            HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier(this);
            okHttpClient.setHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            // Any TLS setup failure, such as an unknown protocol name or a key management error,
            // is rethrown unchecked, so registration stops instead of continuing with a partly
            // built client.
            throw new RuntimeException(e);
        }

        // A host that does not connect or send data within 5 seconds fails the load, and Glide
        // then shows the request's error drawable, if one was set.
        okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);

        // Glide fetches network streams for GlideUrl models through this client, including the
        // header-carrying one built in ImageLoader.loadNotificationImage.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        // Example: a suggested memory cache of 20,000,000 bytes becomes 24,000,000.0 here, and the
        // int cast below truncates any fraction.
        double dMemoryCacheSize = 1.2 * memoryCacheSize;
        double bitmapPoolC = 1.2 * bitmapPoolSize;

        int iMemoryCacheSize = (int) dMemoryCacheSize;
        int iBitmapPoolSize = (int) bitmapPoolC;

        builder.setMemoryCache(new LruResourceCache(iMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(iBitmapPoolSize));
        // The disk cache limit reuses the scaled memory cache size, e.g. 24,000,000 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, iMemoryCacheSize));
        // ARGB_8888 keeps alpha and full colour at 4 bytes per pixel.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
