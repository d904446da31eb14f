/*
 * Describes a promotion merchant image: the URL is kept unchanged, the size comes from Tools'
 * promotion dimensions, and it always reports memory caching and never disk caching, whatever the
 * inherited flags say.
 */
package com.rensatec.wallet.imagecenter.model;

import com.rensatec.wallet.tools.Tools;

public class ImageResourcePromotionMerchant extends ImageResource {

    public ImageResourcePromotionMerchant(String auxImage) {
        super();
        setType(TYPE_IMAGE_RESOURCE.PROMOTION_MERCHANT);
        this.setUrlImage(auxImage);
        this.setWidth(Tools.getWidthImagePromotions());
        this.setHeight(Tools.getHeightImagePromotions());
    }

    @Override
    public boolean isInDisk() {
        return false;
    }

    @Override
    public boolean isInMemory() {
        return true;
    }
}
