/*
 * Glide request listener that writes each load failure and each successful load to the log under
 * the ImageLoader's tag, with the model, target and cache flags. Both callbacks return false,
 * which in Glide's RequestListener contract means the event was not handled here. Glide then still
 * delivers the error or resource to the target as usual.
 */
package app.net;

import com.rensatec.wallet.imagecenter.ImageLoader;
import com.rensatec.wallet.tools.Tools;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Locale;

public class ImageRequestLogger implements RequestListener {
    public final ImageLoader loader;

    public ImageRequestLogger(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        Tools.logLine(loader.tag, String.format(Locale.ROOT,
                "onException(%s\n %s\n %s\n isFirstResource: %s", e, model, target, isFirstResource));

        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        Tools.logLine(loader.tag, String.format(Locale.ROOT,
                "onResourceReady(%s\n %s\n isFromMemoryCache: %s\n isFirstResource: %s",
                model, target, isFromMemoryCache, isFirstResource));

        return false;
    }
}
