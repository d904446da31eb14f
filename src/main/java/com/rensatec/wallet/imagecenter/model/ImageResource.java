/*
 * Mutable description of an image to load: its category, URL, target size, drawable ids, and
 * whether it should be cached on disk and in memory. Subclasses set the type and URL in their
 * constructors. Some subclasses override isInDisk and isInMemory, and for those the getters, not
 * the fields, give the caching choice.
 */
package com.rensatec.wallet.imagecenter.model;

public class ImageResource {

    /**
     * Each constant is set by exactly one subclass constructor: CARD, PROMOTION,
     * PROMOTION_MERCHANT, PROMOTION_COUPON and IMAGE_PROFILE.
     */
    public enum TYPE_IMAGE_RESOURCE {

        CARD,
        PROMOTION,
        PROMOTION_MERCHANT,
        PROMOTION_COUPON,
        IMAGE_PROFILE
    }

    public TYPE_IMAGE_RESOURCE type;

    public String urlImage;

    public int width;
    public int height;
    /**
     * These three drawable ids have no accessors and stay 0 unless assigned directly.
     */
    public int imageForEmptyUri;
    public int imageOnFail;
    public int imageOnLoading;

    /**
     * Both flags default to true; setInDisk and setInMemory change them, but subclasses that
     * override the getters report fixed values regardless.
     */
    public boolean inDisk = true;
    public boolean inMemory = true;


    public ImageResource() {

    }

    public ImageResource(String urlImage) {

    }

    public int getHeight() {
        return height;
    }

    public TYPE_IMAGE_RESOURCE getType() {

        return type;
    }

    public String getUrlImage() {

        return urlImage;
    }

    public int getWidth() {
        return width;
    }

    public boolean isInDisk() {
        return inDisk;
    }

    public boolean isInMemory() {
        return inMemory;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInDisk(boolean inDisk) {
        this.inDisk = inDisk;
    }

    public void setInMemory(boolean inMemory) {
        this.inMemory = inMemory;
    }

    public void setType(TYPE_IMAGE_RESOURCE type) {

        this.type = type;
    }

    public void setUrlImage(String urlImage) {

        this.urlImage = urlImage;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
