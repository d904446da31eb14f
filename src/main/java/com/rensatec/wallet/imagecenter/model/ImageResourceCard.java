/*
 * Describes a card cover image, plus the product code and BIN that identify the card's local
 * fallback drawable. Each constructor sets type CARD and turns a missing URL into an empty string.
 * Sticker cards, and a null card, get the fixed sticker product code, the same code ImageLoader
 * passes for stickers. The getters turn null codes into empty strings.
 */
package com.rensatec.wallet.imagecenter.model;

import android.text.TextUtils;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.utils.CardUtils;

public class ImageResourceCard extends ImageResource {

    public String codeProduct;

    public String binCode;



    public ImageResourceCard(CardWallet cardWallet) {

        super();
        setType(TYPE_IMAGE_RESOURCE.CARD);

        if (cardWallet != null && !TextUtils.isEmpty(cardWallet.getCoverUrl())) {
            // Only spaces are escaped: "my card.png" becomes "my%20card.png", and other characters
            // are left as they are.
            setUrlImage(cardWallet.getCoverUrl().replaceAll(" ", "%20"));
        } else {
            setUrlImage("");
        }

        if (cardWallet != null && !cardWallet.isStickerCard()) {
            // Non-sticker cards get an empty product code, the same value
            // ImageLoader.loadCardImage(CardWallet) passes for them.
            codeProduct = "";
        } else {
            codeProduct = "0000005551_android";
        }

        binCode = CardUtils.getBin(cardWallet);
    }


    public ImageResourceCard(CardPersistent cardPersistent) {

        super();
        setType(TYPE_IMAGE_RESOURCE.CARD);

        if (cardPersistent != null) {
            // The stored URL is used as is, without the space escaping the other constructors
            // apply.
            setUrlImage(cardPersistent.getUrlImageCover());
        }else{
            setUrlImage("");
        }

        if (cardPersistent != null && !cardPersistent.isSticker()) {
            codeProduct = cardPersistent.getCodeProduct();
        } else {
            codeProduct = "0000005551_android";
        }

        // A null card leaves the BIN null, which getBinCode reports as "".
        binCode = cardPersistent != null ? cardPersistent.getCardBinNumber() : null;
    }

    public ImageResourceCard(String urlImageCard){
        super();
        setType(TYPE_IMAGE_RESOURCE.CARD);

        if (urlImageCard != null) {
            setUrlImage(urlImageCard.replaceAll(" ", "%20"));
        }else{
            setUrlImage("");
        }

        // A URL-only resource has no card identity, so both codes read back as "".
        codeProduct = null;
        binCode = null;
    }


    /**
     * Returns "" instead of null, so callers can compare or concatenate without a null check.
     */
    public String getBinCode() {

        return binCode == null ? "" : binCode;
    }

    public String getCodeProduct() {

        return codeProduct == null ? "" : codeProduct;
    }

}
