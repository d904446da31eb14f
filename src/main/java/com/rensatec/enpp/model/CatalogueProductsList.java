package com.rensatec.enpp.model;

import java.util.Vector;

import javax.annotation.CheckForNull;

/**
 * List of CatalogueProduct instances
 */
public class CatalogueProductsList {

    /**
     * The field is public, so callers can add to it without passing through the null check in
     * addCatalogue.
     */
    public Vector<CatalogueProduct> products = new Vector<CatalogueProduct>();

    /**
     * Adds a CatalogueProduct to the internal {@link Vector} that holds all the CatalogueProduct instances
     *
     * @param catalogueProduct instance we want to add
     */
    public void addCatalogue(final CatalogueProduct catalogueProduct) {
        // Null products are dropped without notice.
        if (catalogueProduct != null) {
            products.addElement(catalogueProduct);
        }
    }


    /**
     * Clears all the data by removing all the CatalogueProduct instances of the internal {@link Vector}
     */
    public void clearData() {
        products.removeAllElements();
    }

    /**
     * Returns the specified CatalogueProduct instance
     *
     * @param index we want to get
     * @return instance associated to the specified index
     */
    @CheckForNull
    public CatalogueProduct elementAt(final int index) {
        final CatalogueProduct catalogueProduct;
        // Indices at or beyond the size yield null instead of throwing.
        if (index < products.size()) {
            catalogueProduct = products.elementAt(index);
        } else {
            catalogueProduct = null;
        }

        return catalogueProduct;
    }

    public int getCount() {
        return products.size();
    }

    /**
     * Finds and returns a CatalogueProduct instance according to the identifier
     *
     * @param cardIdentificationNumber identifier of the product we want to get
     * @return a CatalogueProduct instance with the given identifier
     */
    public CatalogueProduct getProductById(final String cardIdentificationNumber) {
        CatalogueProduct catalogueProduct = null;

        boolean found = false;
        // The loop stops at the first match, so with duplicate ids the earliest added product is
        // returned.
        for (int index = 0; index < products.size() && !found; index++) {
            final String productId = products.get(index).getProductId();
            // Products with a null or empty id never match, so a null or empty identifier always
            // returns null.
            if ((productId != null && !productId.isEmpty()) && productId.equals(cardIdentificationNumber)) {
                found = true;
                catalogueProduct = products.get(index);
            }
        }
        return catalogueProduct;
    }

    public boolean isEmpty() {
        return products.isEmpty();
    }


    /**
     * Removes the first catalogue product with the given plastic type code
     *
     * @param productId plastic type code of the catalogue product we want to remove
     */
    public void removeCatalogue(final String productId) {
        if (products != null) {
            for (int index = 0; index < products.size(); index++) {
                final String compareProductId = products.get(index).getPlasticTypeCode();
                // Compares plastic type codes ignoring case; a null argument matches nothing. The
                // break means only the first match is removed.
                if ((compareProductId != null && !compareProductId.isEmpty()) && compareProductId.equalsIgnoreCase(productId)) {
                    products.remove(index);
                    break;
                }
            }
        }
    }

}
