/*
 * Models a catalogue product. The constructor fixes its identifier, description, cover URL,
 * information title and text, and plastic type code, while a CatalogueDetails object is attached
 * separately through setDetails and stays null until then. CatalogueDetails groups the currency,
 * description, plastic type description, PIN flag, type code and a Contract, and Contract holds
 * bullet texts and a conditions URL. All fields are public, so they can also be changed directly
 * without going through the setters.
 */
package com.rensatec.enpp.model;

import java.util.Vector;

public class CatalogueProduct {



    /**
     * Detail data for a product, filled by its constructor; contract, currency and description can
     * later be replaced through the setters.
     */
    public static class CatalogueDetails {
        public Contract contract;
        public String currency;
        public String description;
        public String plasticTypeDescription;
        public boolean requestPin;
        public String typeCode;

        /**
         * Fills the fields from description, plasticTypeDescription, requestPin, contract,
         * typeCode and currency1; getCurrency returns the currency1 value until setCurrency
         * replaces it.
         */
        public CatalogueDetails(final String accountLanguage, final String currency, final String description, final String image, final String paymentMethodsHTML,
                                final String paymentMethodsImage, final String plasticTypeDescription, final boolean requestPin, final boolean POSWithCardProtection,
                                final Contract contract, final boolean isSupplementaryCardEnabled, final String trimType, final String currency1, final boolean isDispatchDocumentation,
                                final boolean isReplacementCard, final boolean isMassed, final String urlTC, final String typeCode) {
            this.description = description;
            this.plasticTypeDescription = plasticTypeDescription;
            this.requestPin = requestPin;
            this.contract = contract;
            this.currency = currency1;
            this.typeCode = typeCode;
        }

        public Contract getContract() {
            return contract;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDescription() {
            return description;
        }

        public String getPlasticTypeDescription() {
            return plasticTypeDescription;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public boolean isRequestPin() {
            return requestPin;
        }

        public void setContract(final Contract contract) {

            this.contract = contract;
        }

        public void setCurrency(final String currency) {
            this.currency = currency;
        }

        public void setDescription(final String description) {
            this.description = description;
        }
    }

    public static class Contract {

        public Vector<String> bullets;
        public String urlConditionsHTML;


        /**
         * Stores the bullets vector by reference and takes urlTC as the URL returned by
         * getUrlConditionsHTML, so later changes the caller makes to that vector show through
         * getBullets.
         */
        public Contract(final Vector<String> bullets, final boolean isFirstTime, final String urlContract, final String acceptContractText, final String urlTC) {
            this.bullets = bullets;
            this.urlConditionsHTML = urlTC;
        }

        public Vector<String> getBullets() {
            return bullets;
        }

        public String getUrlConditionsHTML() {
            return urlConditionsHTML;
        }
    }

    public String productId;

    public String description;
    public String coverUrl;

    public String titleInformation;
    public String descriptionInformation;
    public String plasticTypeCode;

    /**
     * Null until setDetails is called, so callers of getDetails must check it.
     */
    public CatalogueDetails details;

    /**
     * informationTitle and informationDescription are stored in titleInformation and
     * descriptionInformation; details is not set here.
     */
    public CatalogueProduct(final String productId, final String description, final String coverUrl,
                            final String informationTitle, final String informationDescription, final String plasticTypeCode) {
        this.productId = productId;
        this.description = description;
        this.coverUrl = coverUrl;
        this.titleInformation = informationTitle;
        this.descriptionInformation = informationDescription;
        this.plasticTypeCode = plasticTypeCode;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionInformation() {
        return descriptionInformation;
    }

    public CatalogueDetails getDetails() {
        return details;
    }

    public String getPlasticTypeCode() {
        return plasticTypeCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitleInformation() {
        return titleInformation;
    }

    /**
     * Changes only this product's description; the description inside details is separate and is
     * set through CatalogueDetails.setDescription.
     */
    public void setDescription(final String description) {
        this.description = description;
    }



    public void setDetails(final CatalogueDetails details) {
        this.details = details;
    }


}
