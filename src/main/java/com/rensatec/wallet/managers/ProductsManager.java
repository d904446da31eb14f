package com.rensatec.wallet.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistentList;
import com.rensatec.wallet.tools.CipherUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Vector;

/**
 * Manager of products on wallet.
 */
public class ProductsManager
        extends BaseDataManager
{

    /**
     * In-memory product list, kept in the same order as the indexed entries written to the
     * "ProductStore" preferences.
     */
    public Vector<ProductPersistent> products;
 
    public ProductsManager()
    {
        super();

        // Initialize product list
        this.products = new Vector<ProductPersistent>();
    }

    /**
     * Adds the products list.
     * 
     * @param cardsWalletList
     *            the cards wallet list
     * @param context
     *            the context
     */
    public void addProductsList(CardWalletList cardsWalletList, Context context)
    {
        // A null list adds nothing, but the save below still runs and rewrites the store from the
        // current in-memory products.
        if (cardsWalletList != null)
        {
            int size = cardsWalletList.getCount();
            for (int i = 0; i < size; i++)
            {
                // Pick for this iteration
                CardWallet card;

                card = cardsWalletList.getCardAtPosition(i);

                if (card != null)
                {
                    // Duplicates are detected through contains, that is, the equals of the built
                    // CardPersistent. A card already present keeps its existing entry and
                    // position.
                    CardPersistent cardPersistent = CardPersistent.getCardPersistenFromCard(card, context);

                    // Add the card only if it is not already in the list
                    if (products != null && !products.contains(cardPersistent))
                    {
                        products.add(cardPersistent);
                    }
                }
            }

        }

        // Save on preferences
        save();
    }

    /**
     * Rebuilds the list from storage. ProductSize gives the count N, and entries ProductType0..N-1
     * and ProductJson0..N-1 are read by index. Only type 0 (card) is understood; any other type is
     * skipped.
     */
    @Override
    public void loadPreferences()
    {
        // Remove local products to assure it's only the stored ones
        removeLocal();

        // Load from Cipher Preferences
        Application app = WalletApplication.getInstance();
        // Must name the same file that savePreferences and removeAllProducts use, or loads and
        // saves would see different data.
        SharedPreferences PM = app.getSharedPreferences("ProductStore", Context.MODE_PRIVATE);

        // Load persistent products size
        int size = CipherUtils.loadCipheredInteger(app, PM, "ProductSize", 0);

        // Load products
        try
        {
            Gson gson = new Gson();

            String productJson;
            ProductPersistent product;
            for (int i = 0; i < size; i++)
            {
                // Load product type
                int productType = CipherUtils.loadCipheredInteger(app, PM, "ProductType" + i, 0);

                switch (productType)
                {

                // If card then ...
                    case 0:
                    {
                        // Load product json
                        productJson = CipherUtils.loadCipheredValue(app, PM, "ProductJson" + i, "");
                        if (productJson != null)
                        {
                            // Add to list
                            product = gson.fromJson(productJson, CardPersistent.class);
                            this.products.add(product);
                        }
                        break;
                    }

                }
            }
        }
        catch (JsonSyntaxException e)
        {
            // A malformed JSON entry wipes the whole stored product set, so the next load starts
            // empty. Products already read into memory in this pass stay in the list.
            removeAllProducts();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Empties both the memory list and every stored entry, including ProductSize, so a later load
     * finds zero products.
     */
    public void clear()
    {
        if(products != null)
        {
            products.clear();
        }
        
        // Save changes 
        removeAllProducts();
    }

    /**
     * Gets the card persistent with bin4 and pan4
     * 
     * @param bin4
     *            the bin4
     * @param pan4
     *            the pan4
     * @return the card persistent
     */
    public CardPersistent getCardPersistentFromBin4AndPan4(String bin4, String pan4)
    {
        // Returns the last card in list order whose bin4 and pan4 both match. Returns null when
        // none match or either argument is null.
        CardPersistent result = null;

        // Check parameters
        if (bin4 != null && pan4 != null)
        {

            // Check if list has products
            if (products != null)
            {

                // Repeat for each product
                for (ProductPersistent product : products)
                {

                    // Check if it is a card
                    if (product instanceof CardPersistent)
                    {
                        // Retrieve persistent card
                        CardPersistent card = (CardPersistent)product;

                        // Get card bin4 and pan4
                        String cardBin4 = card.getCardBin4Number();
                        String cardPan4 = card.getCardPan4();

                        // Check if there are values
                        if (cardBin4 != null && cardPan4 != null)
                        {

                            // Check if they match the parameters
                            if (card.getCardBin4Number().equals(bin4) && card.getCardPan4().equals(pan4))
                            {
                                result = card;
                            }
                        }

                    }
                }

            }

        }

        return result;
    }

    /**
     * Gets the card persistent with bin and pan4
     * 
     * @param binNumber
     *            the bin
     * @param pan4
     *            the pan4
     * @return the card persistent
     */
    public CardPersistent getCardPersistentFromBinAndPan4(String binNumber, String pan4)
    {
        // Same search as the bin4 variant but against the full bin number; the last match wins.
        CardPersistent result = null;

        // Check parameters
        if (binNumber != null && pan4 != null)
        {

            // Check if list has products
            if (products != null)
            {

                // Repeat for each product
                for (ProductPersistent product : products)
                {
                    // Check if it is a card
                    if (product instanceof CardPersistent)
                    {
                        // Retrieve persistent card
                        CardPersistent card = (CardPersistent)product;

                        // Get card bin and pan4
                        String clearPan = card.getCardBinNumber();
                        String cardPan4 = card.getCardPan4();

                        // Check if there are values
                        if (clearPan != null && cardPan4 != null)
                        {

                            // Check if they match the parameters
                            if (card.getCardBinNumber().equals(binNumber) && card.getCardPan4().equals(pan4))
                            {
                                result = card;
                            }
                        }

                    }
                }

            }
        }

        return result;
    }

    /**
     * Gets the product persistent list.
     * 
     * @return the product persistent list
     */
    public ProductPersistentList getProductPersistentList()
    {

        ProductPersistentList productPersistentList = new ProductPersistentList();
        productPersistentList.addProductList(this.products);

        return productPersistentList;
    }

    @Override
    public boolean hasInternalStorage()
    {
        // Always true, since products are kept in preferences.
        return true;
    }

    @Override
    public void loadFromXml()
    {
        // Does not have XML
    }

    /**
     * Removes the all products.
     */
    public void removeAllProducts()
    {
        // Preferences storing the products
        Application app = WalletApplication.getInstance();
        SharedPreferences PM = app.getSharedPreferences("ProductStore", Context.MODE_PRIVATE);

        // Use editor to remove stored products
        SharedPreferences.Editor ed = PM.edit();
        // commit writes synchronously, so a save that follows starts from an empty store.
        ed.clear();
        ed.commit();
    }

    @Override
    public void removeLocal()
    {
        if(products != null)
        {
            // Remove local objects
            products.clear();
        }
    }

    @Override
    public void save()
    {
        // Save new data in preferences
        savePreferences();
    }

    /**
     * Clearing first drops entries left from a longer previous list. With 5 stored and 3 now
     * saved, ProductJson3 and ProductJson4 would otherwise stay behind.
     */
    @Override
    public void savePreferences()
    {
        // Remove old products
        removeAllProducts();

        // Load from Cipher Preferences
        Application app = WalletApplication.getInstance();
        SharedPreferences PM = app.getSharedPreferences("ProductStore", Context.MODE_PRIVATE);

        // Save products size
        int size = products.size();
        // The count includes null and non-card entries, which get no type or JSON key at their
        // index.
        CipherUtils.saveCipheredInteger(app, PM, "ProductSize", size);

        Gson gson = new Gson();

        ProductPersistent product;
        for (int i = 0; i < size; i++)
        {

            // Retrieve product
            product = products.get(i);

            // Check if available
            if (product != null)
            {
                // Check if card, then ...
                if (product instanceof CardPersistent)
                {
                    // Cast product
                    CardPersistent card = (CardPersistent)product;

                    // Save product type
                    CipherUtils.saveCipheredInteger(app, PM, "ProductType" + i, 0);

                    // Save product
                    String jsonProduct = gson.toJson(card);
                    if (jsonProduct != null)
                    {
                        CipherUtils.saveCipheredValue(app, PM, "ProductJson" + i, jsonProduct);
                    }
                }
            }

        }
    }
}
