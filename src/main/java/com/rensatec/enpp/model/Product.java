package com.rensatec.enpp.model;

import javax.annotation.CheckForNull;

/**
 * Represents a product from the Product List
 */
public class Product {

    /**
     * Type of the product for the model
     */
    public enum ProductType {
        UNKNOWN, OWN_PRODUCT, PORTFOLIO_ASESORADA_PRODUCT, PORTFOLIO_GESTIONADA_PRODUCT
    }

    /**
     * Type of the product
     */
    public ProductType productType;

    /**
     * Identifies the product's family code
     */
    public String productFamilyCode;

    /**
     * Identifies the product's subfamily code
     */
    public String subfamilyCode;

    /**
     * Identifies the subfamilyType
     */
    public String subfamilyTypeCode;

    /**
     * Product Identification
     */
    public String productId;

    /**
     * Product name
     */
    public String name;

    /**
     * Product user alias
     */
    public String alias;

    /**
     * flag to indicate if the product is marked as favorite
     */
    public boolean favorite;

    public Product(final ProductType productType, final String productFamilyCode, final String subfamilyCode, final String subfamilyTypeCode, final String number,
                   final String name, final String alias, final boolean favorite) {

        // A null type becomes UNKNOWN, so productType is not null right after construction.
        this.productType = productType == null ? ProductType.UNKNOWN : productType;
        this.productFamilyCode = productFamilyCode;
        this.subfamilyCode = subfamilyCode;
        this.subfamilyTypeCode = subfamilyTypeCode;
        // The number argument becomes productId, the only field that equals, hashCode and toString
        // depend on.
        this.productId = number;
        this.name = name;
        this.alias = alias;
        this.favorite = favorite;
    }

    /**
     * Identity rests on productId alone. Products with the same id are equal whatever their name,
     * alias or favorite flag, and two null ids are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        final Product other = (Product) obj;

        if (productId == null) {

            if (other.productId != null) {
                return false;
            }

        } else if (!productId.equals(other.productId)) {
            return false;
        }

        return true;
    }

    @CheckForNull
    public String getAlias() {
        return this.alias;
    }

    public String getLocation() {
        return null;
    }

    @CheckForNull
    public String getName() {
        return this.name;
    }

    @CheckForNull
    public String getProductId() {
        return this.productId;
    }

    /**
     * Example: a null productId gives 31 * 1 + 0 = 31. Like equals, the hash uses only productId.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (productId == null ? 0 : productId.hashCode());
        return result;
    }

    /**
     * Setter Product Alias
     *
     * @param alias of the product
     */
    public void setAlias(final String alias) {
        this.alias = alias;
    }

    /**
     * Setter Product name
     *
     * @param name of the Product
     */
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns null when productId is null.
        return this.productId;
    }

}
