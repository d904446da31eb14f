/*
 * Describes a profile image: a null URL becomes empty, spaces become %20, and both cache getters
 * always return true, whatever the inherited flags hold.
 */
package com.rensatec.wallet.imagecenter.model;

public class ImageResourceProfile extends ImageResource {

    public ImageResourceProfile(String auxImage) {
        super();
        if (auxImage != null) {
            setUrlImage(auxImage.replaceAll(" ", "%20"));
        }else{
            setUrlImage("");
        }

        setType(TYPE_IMAGE_RESOURCE.IMAGE_PROFILE);
    }

    @Override
    public boolean isInDisk() {
        return true;
    }

    @Override
    public boolean isInMemory() {
        return true;
    }

}
