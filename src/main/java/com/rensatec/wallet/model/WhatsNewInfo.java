/*
 * Holds one entry made of an image id, a title id, and a description given either as an id or as a
 * SpannableString.
 */
package com.rensatec.wallet.model;

import android.text.SpannableString;

public class WhatsNewInfo{

    public int descriptionId;
    public int imageId;
    public int titleId;
    public SpannableString spannableDescription;

    /**
     * Leaves spannableDescription null, so callers must check which description form an entry
     * carries.
     */
    public WhatsNewInfo(final int imageId, final int titleId, final int descriptionId){
        this.imageId = imageId;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
    }

    /**
     * Leaves descriptionId at 0, so getDescriptionId returns 0 for entries built this way.
     */
    public WhatsNewInfo(final int imageId, final int titleId, final SpannableString spannableDescription){
        this.imageId = imageId;
        this.titleId = titleId;
        this.spannableDescription = spannableDescription;
    }

    /**
     * @return the descriptionId
     */
    public int getDescriptionId(){
        return descriptionId;
    }

    /**
     * @return the imageId
     */
    public int getImageId(){
        return imageId;
    }

    /**
     * @return the spannableDescription
     */
    public SpannableString getSpannableDescription(){
        return spannableDescription;
    }

    /**
     * @return the titleId
     */
    public int getTitleId(){
        return titleId;
    }
}
