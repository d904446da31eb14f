/*
 * Fetches the detail of one promotion and turns it into a Promotion. The constructor stores the
 * promotion id and coordinates and then calls setup itself. setup builds the URL from
 * setupBaseUrl(22) and the "{promotionId}" token, and for non-zero coordinates it appends a query
 * for nearby stores. processResponseObjects reads the "data" object into text fields, commerce
 * information, discount, description lists and stores. parseDescription and descriptionsFromArray
 * handle the shared id/name/url/value shape. The result is kept in promotion and read through
 * getPromotion.
 */
package com.rensatec.enpp.operations_glomo.promotions;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.model.Description;
import com.rensatec.enpp.model.Discount;
import com.rensatec.enpp.model.Information;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.enpp.model.Store;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves a promotion detail
 * 
 */
public class RetrievePromotionDetailJsonOperation extends BaseGlomoJsonOperation {
    /**
     * Query template appended in setup; its two placeholders are replaced with the coordinates as
     * printed by String.valueOf.
     */
    public static final String OPTIONAL_PARAMETERS = "?expand=STORES&geoLatitude={latitude}&geoLongitude={longitude}";

    /** Notification posted by this operation */
    public static final String OPERATION_ID = "BBVA.Buzz.RetrievePromotionDetailJsonOperation";
    public double latitude;
    public double longitude;
    public String promotionId;
    /**
     * Null until a non-null response has been processed.
     */
    public Promotion promotion;

    // ------------------------------------------------------------------------------------------
    //
    // OPERATION CREATION
    //
    // ------------------------------------------------------------------------------------------
    public RetrievePromotionDetailJsonOperation(EnppToolBox toolBox, String promotionId, double lat, double lon) {
        super(toolBox);
        this.promotionId = promotionId;
        this.latitude = lat;
        this.longitude = lon;

        // setup is called here, after the fields are assigned, because the URL it builds depends
        // on promotionId, latitude and longitude.
        setup();
    }

    @Override
    public void setup() {
        super.setup();

        notificationToPost = OPERATION_ID;

        method = 1;
        // A local variable shadows the url field while the address is assembled; the field is
        // written once, at the end.
        String url = setupBaseUrl(22);
        url = IoUtils.replaceUrlToken(url, "{promotionId}", promotionId);

        // The query is left out only when both coordinates are exactly 0; for example, latitude
        // 40.4 with longitude -3.7 appends "?expand=STORES&geoLatitude=40.4&geoLongitude=-3.7",
        // and latitude 0 with longitude 2.5 still appends it.
        if(latitude != 0 || longitude != 0){
        	final String params = OPTIONAL_PARAMETERS.replace("{latitude}", String.valueOf(latitude)).replace("{longitude}", String.valueOf(longitude));
        	url = url.concat(params);
        }

        this.url = url;
        logLine("RetrievePromotionDetailJsonOperation", new StringBuilder("Target URL: ").append(url).toString()); //$NON-NLS-1$
    }

    @Override
    public void processResponseObjects(JSONObject response, //
            JSONArray arrayResponse) throws JSONException {
        super.processResponse();
        if (response != null) {
            processResult(response);

            // Unlike the optional reads below, getJSONObject throws JSONException when "data" is
            // missing or not an object, and that exception leaves this method without setting
            // promotion.
            JSONObject data = response.getJSONObject("data");
            // Missing text fields become empty strings rather than null.
            String id = data.optString("id", "");

            String name = data.optString("name", "");
            String startDate = data.optString("startDate", "");
            String endDate = data.optString("endDate", "");
            String benefit = data.optString("benefit", "");
            JSONObject legalConditions = data.optJSONObject("legalConditions");
            // Both legal fields fall back to empty strings when "legalConditions" is absent.
            String legalText = legalConditions != null ? legalConditions.optString("text", "") : "";
            String legalUrl = legalConditions != null ? legalConditions.optString("url", "") : "";

            // Stays null without a "commerceInformation" object.
            Information commerceInformation = null;
            JSONObject commerceInformationObject = data.optJSONObject("commerceInformation");
            if (commerceInformationObject != null) {
                final String commerceName = commerceInformationObject.optString("name", "");
                final String commerceDescription = commerceInformationObject.optString("description", "");
                final String commerceWeb = commerceInformationObject.optString("web", "");
                commerceInformation = new Information.Builder().setName(commerceName)
                        .setDescription(commerceDescription).setWeb(commerceWeb).build();

            }

            // parseDescription returns null for an absent object, so these two may be null.
            Description promotionType = parseDescription(data.optJSONObject("promotionType"));
            Description promotionSource = parseDescription(data.optJSONObject("promotionSource"));

            // Defaults to 0 when the value is missing or not numeric.
            int rateDiscount = data.optInt("rateDiscount", 0);
            // Null unless "fixedDiscount" is present; its amount is kept as text.
            Discount discount = null;
            JSONObject discountObject = data.optJSONObject("fixedDiscount");
            if (discountObject != null) {
                final String amount = discountObject.optString("amount", "");
                final String currency = discountObject.optString("currency", "");
                discount = new Discount.Builder().setAmount(amount).setCurrency(currency).build();
            }

            // These lists are never null: an absent array gives an empty list.
            List<Description> images = descriptionsFromArray(data.optJSONArray("images"));
            List<Description> usageTypes = descriptionsFromArray(data.optJSONArray("usageTypes"));
            List<Description> descriptions = descriptionsFromArray(data.optJSONArray("descriptions"));
            List<Description> paymentTypes = descriptionsFromArray(data.optJSONArray("paymentTypes"));

            JSONArray storesArray = data.optJSONArray("stores");
            List<Store> stores = new ArrayList<Store>();
            if (storesArray != null) {
                for (int i = 0, storesCount = storesArray.length(); i < storesCount; i++) {
                    // Entries in "stores" that are not objects are skipped.
                    JSONObject store = storesArray.optJSONObject(i);
                    if (store != null) {
                        final String storeId = store.optString("id", "");
                        final String storeName = store.optString("name", "");
                        // location
                        JSONObject location = store.optJSONObject("location");
                        // A store without a location keeps coordinates 0 and empty address fields.
                        double lat = 0, lon = 0;
                        String city = "", zipCode = "", state = "", address = "", countryName = "", countryId = "";
                        if (location != null) {
                            // optString without a default still gives an empty string for a
                            // missing key.
                            city = location.optString("city");
                            zipCode = location.optString("zipCode");
                            state = location.optString("state");
                            address = location.optString("addressName");

                            JSONObject geolocation = location.optJSONObject("geolocation");
                            if (geolocation != null) {
                                // With "geolocation" present but a coordinate missing, optDouble
                                // yields NaN rather than 0.
                                lat = geolocation.optDouble("latitude");
                                lon = geolocation.optDouble("longitude");
                            }

                            // country
                            JSONObject country = location.optJSONObject("country");
                            if (country != null) {
                                countryId = country.optString("id");
                                countryName = country.optString("name");
                            }
                        }
                        // Each store carries the promotion's own id from "data", which links it
                        // back to this promotion.
                        Store store1 = new Store.Builder() //
                                .id(storeId) //
                                .name(storeName) //
                                .countryId(countryId) //
                                .countryName(countryName) //
                                .city(city) //
                                .zipCode(zipCode) //
                                .state(state) //
                                .addressName(address) //
                                .latitude(lat) //
                                .longitude(lon) //
                                .promotionId(id) //
                                .build();
                        if (store1 != null) {
                            stores.add(store1);
                        }
                    }
                }
            }

            //@formatter:off
            promotion = new Promotion.Builder().setId(id).setName(name).setStartDate(startDate).setEndDate(endDate)
                    .setCommerceInformation(commerceInformation).setPromotionTypeDesc(promotionType).setBenefit(benefit)
                    .setListImgDescription(images).setUsageTypeListDescription(usageTypes)
                    .setDiscount(discount).setRateDiscount(rateDiscount).setListDescription(descriptions)
                    .setListPaymentType(paymentTypes).setPromotionSource(promotionSource).setLegalConditions(legalText)
                    .setLegalConditionsUrl(legalUrl).setStoresList(stores).build();
            //@formatter:on
        }
    }

    /**
     * Converts each object element with parseDescription and skips other elements, so an array of
     * three entries with one number yields a two-item list; a null array gives an empty list.
     */
    public final List<Description> descriptionsFromArray(JSONArray array) {
        List<Description> retDescriptions = new ArrayList<Description>();
        // each item can be converted to Description
        if (array != null) {
            JSONObject descriptionObject;
            for (int i = 0, size = array.length(); i < size; i++) {
                descriptionObject = array.optJSONObject(i);
                if (descriptionObject != null) {
                    retDescriptions.add(parseDescription(descriptionObject));
                }
            }
        }
        return retDescriptions;
    }

    /**
     * Reads id, name, url and value, each defaulting to an empty string, and returns null only
     * when the object itself is null.
     */
    public final Description parseDescription(JSONObject description) {
        Description desc = null;
        if (description != null) {
            String id = "";
            String name = "";
            String url = "";
            String value = "";
            id = description.optString("id", "");
            name = description.optString("name", "");
            url = description.optString("url", "");
            value = description.optString("value", "");

            //@formatter:off
            desc = new Description.Builder().setId(id)
                    .setName(name)
                    .setUrl(url)
                    .setValue(value)
                    .build();
            //@formatter:on
        }
        return desc;
    }

    public Promotion getPromotion() {
        return promotion;
    }

}
