/*
 * Fetches one page of promotions from the service and turns the JSON reply into a PromotionList.
 * The constructor stores the page number and coordinates and then runs setup, which picks one of
 * two URL templates depending on whether a position was given and fills in the paging tokens. When
 * the reply arrives, processResponseObjects walks its data array and builds each Promotion with
 * its commerce information, type, fixed discount, stores, images and usage types. The type, images
 * and usage types go through parseDescription and parseDescriptions. The finished list is read
 * through getPromotionList.
 */
package com.rensatec.enpp.operations_glomo.promotions;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.model.Description;
import com.rensatec.enpp.model.Discount;
import com.rensatec.enpp.model.Information;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.enpp.model.PromotionList;
import com.rensatec.enpp.model.Store;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetrievePromotionsJsonOperation extends BaseGlomoJsonOperation{
	public static final String OPERATION_ID = "BBVA.Buzz.RetrievePromotionsJsonOperation";
	/**
	 * Page size substituted into the {itemsInPage} token; it is kept as a string because it goes
	 * straight into the URL.
	 */
	public static final String ITEMS_PER_PAGE = "20";
	/**
	 * Stays null until a reply with a non-null root object has been processed, and each such reply
	 * replaces it wholesale.
	 */
	public PromotionList promotionList;
	public int pageNumber;
	/**
	 * A latitude and longitude of exactly 0 together mean no position was given; see setup.
	 */
	public double latitude=0;
	public double longitude=0;
	@Override
	public void setup(){
		super.setup();
		notificationToPost = OPERATION_ID;
		method=1;
		String tokenUrl;
		// Both coordinates must be exactly zero to use the template without location; a point such
		// as latitude 0, longitude 12.5 still takes the located template and fills both tokens.
		if ((latitude==0) && (longitude==0)){
			tokenUrl = setupBaseUrl(20);
		}else{
			tokenUrl = setupBaseUrl(21);		
			tokenUrl = IoUtils.replaceUrlToken(tokenUrl, "{latitude}", String.valueOf(latitude));
			tokenUrl = IoUtils.replaceUrlToken(tokenUrl, "{longitude}", String.valueOf(longitude));			
		}
		// Paging tokens are filled for both templates; for example, page 2 gives {numberPage} = 2
		// and {itemsInPage} = 20.
		tokenUrl = IoUtils.replaceUrlToken(tokenUrl, "{itemsInPage}", ITEMS_PER_PAGE);
		tokenUrl = IoUtils.replaceUrlToken(tokenUrl, "{numberPage}", String.valueOf(pageNumber));
		url = tokenUrl;
		logLine("RetrievePromotionsJsonOperation", MessageUtil.newBuilder("Target URL: ").append(url).toString());
	}


	public RetrievePromotionsJsonOperation(EnppToolBox box, int page, double latitude, double longitude) {
		super(box);
		this.pageNumber = page;
		this.latitude = latitude;
		this.longitude = longitude;
		// setup reads pageNumber, latitude and longitude, so it must run only after they are
		// assigned above.
		setup();	
	}
	
	/**
	 * Returns an empty list, never null, when the array is absent; entries that are not JSON
	 * objects are skipped, so the result can be shorter than the array.
	 */
	public final List<Description> parseDescriptions(JSONArray jsonArray){
		ArrayList<Description> list = new ArrayList<Description>();		
		if(jsonArray !=null){
			int l = jsonArray.length();
			for(int i=0; i<l; i++){
				JSONObject json = jsonArray.optJSONObject(i);
				if(json != null){
					list.add(parseDescription(json));
				}		
			}		
		}	
		return list;
	}
	
	/**
	 * Returns null for a null object; otherwise each missing field becomes an empty string rather
	 * than null.
	 */
	public final Description parseDescription(JSONObject json){
		Description description = null;
		if(json != null){
			String id = json.optString("id", "");
			String name = json.optString("name", "");
			String url = json.optString("url", "");
			String value = json.optString("value", "");			
			description = new Description.Builder()
								.setId(id)
								.setName(name)
								.setUrl(url)
								.setValue(value)
								.build();			
		}		
		return description;
	}

	@Override
	public void processResponseObjects(JSONObject jsonObject, JSONArray jsonArray) {
		super.processResponse();		
		if (jsonObject!=null){
			processResult(jsonObject);
			JSONArray jsArray = jsonObject.optJSONArray("data");
			// A fresh list is built for each reply, so promotions from earlier pages are not
			// carried over; with no data array the result is an empty list.
			PromotionList list = new PromotionList();
			if (jsArray!=null) {				
				int l = jsArray.length();
				for(int i=0; i<l; i++){
					JSONObject item = jsArray.optJSONObject(i);					
					if(item!=null){
						String idPromotion = item.optString("id", "");
						String namePromotion = item.optString("name", "");
						String startDate = item.optString("startDate", "");
						String endDate = item.optString("endDate", "");
						String benefit = item.optString("benefit", "");
						// Missing text fields default to empty strings and a missing rateDiscount
						// to 0.
						int rate = item.optInt("rateDiscount", 0);
						
						JSONObject jsonCommerceInformation = item.optJSONObject("commerceInformation");
						// comInfo, promotionType and discount stay null when their objects are
						// absent, and the Promotion is built with those nulls.
						Information comInfo = null;
						if(jsonCommerceInformation != null){
							String name = jsonCommerceInformation.optString("name", "");
							String description = jsonCommerceInformation.optString("description", "");
							String web = jsonCommerceInformation.optString("web", "");
							comInfo = new Information.Builder()
											.setName(name)
											.setDescription(description)
											.setWeb(web)
											.build();
						}
						
						//PromotionType
						JSONObject jsonPromotionType = item.optJSONObject("promotionType");
						Description promotionType = parseDescription(jsonPromotionType);
						
						JSONObject jsonFixedDiscount = item.optJSONObject("fixedDiscount");
						Discount discount = null;
						if(jsonFixedDiscount != null){
							String amount = jsonFixedDiscount.optString("amount", "");
							String currency = jsonFixedDiscount.optString("currency", "");
							discount = new Discount.Builder()
											.setAmount(amount)
											.setCurrency(currency)
											.build();
						}
						
						JSONArray jsonArrayStores = item.optJSONArray("stores");
						ArrayList<Store> storesList = new ArrayList<Store>();
						Store storeObject = null;
						if(jsonArrayStores != null){
							int lengthList = jsonArrayStores.length();
							for(int inx=0; inx<lengthList; inx++){
								JSONObject storeInfo = jsonArrayStores.optJSONObject(inx);
								if(storeInfo != null){
									String idStore = storeInfo.optString("id", "");
									String nameStore = storeInfo.optString("name", "");
									
									String city = "";
									String zipCode = "";
									String state = "";
									String addressName ="";
									// These locals shadow the operation's latitude and longitude
									// fields; they hold the store's own coordinates and stay 0.0
									// when no geolocation object is present.
									double latitude =0.0;
									double longitude =0.0;
									String countryId = "";
									String countryName = "";
									
									JSONObject location = storeInfo.optJSONObject("location");
									if(location != null){
										// optString without a default yields an empty string for a
										// missing key, matching the defaults above.
										city = location.optString("city");
										zipCode = location.optString("zipCode");
										state = location.optString("state");
										addressName = location.optString("addressName");
										
										JSONObject jsonGeolocation = location.optJSONObject("geolocation");
										if(jsonGeolocation != null){
											// optDouble without a default gives NaN, not 0.0, when
											// the object exists but lacks the key; the same holds
											// for the distance amount below.
											latitude = jsonGeolocation.optDouble("latitude");
											longitude = jsonGeolocation.optDouble("longitude");
										}
										JSONObject countryObject = location.optJSONObject("country");
										if(countryObject != null){
											countryId = countryObject.optString("id");
											countryName = countryObject.optString("name");
										}										
									}
									
									double distance = 0.0;
									JSONObject distanceObject = storeInfo.optJSONObject("distance");
									if(distanceObject!=null){
										distance = distanceObject.optDouble("amount");
										
									}
									
									
									// Each store carries the enclosing promotion's id as its
									// promotionId.
									storeObject = new Store.Builder()
														.id(idStore)
														.name(nameStore)
														.countryId(countryId)
														.countryName(countryName)
														.city(city)
														.zipCode(zipCode)
														.state(state)
														.addressName(addressName)
														.latitude(latitude)
														.longitude(longitude)
														.promotionId(idPromotion)
														.distance(distance)
														.build();
									
									
									if(storeObject != null){
										storesList.add(storeObject);
									}									
								}								
							}							
						}
						
						JSONArray JsonArrayImages = item.optJSONArray("images");
						List<Description> listImages = parseDescriptions(JsonArrayImages);
						
						JSONArray JsonUsageTypes = item.optJSONArray("usageTypes");
						List<Description> listUsageTypes = parseDescriptions(JsonUsageTypes);
						
						Promotion promotion  = new Promotion.Builder()
													.setId(idPromotion)
													.setName(namePromotion)
													.setStartDate(startDate)
													.setEndDate(endDate)
													.setCommerceInformation(comInfo)
													.setPromotionTypeDesc(promotionType)
													.setBenefit(benefit)
													.setListImgDescription(listImages)
													.setUsageTypeListDescription(listUsageTypes)
													.setDiscount(discount)
													.setRateDiscount(rate)
													.setStoresList(storesList)
													.build();	
						
						list.addPromotion(promotion);
					}										
				}
			}	
			// Assigned only when the root object is non-null; a null reply leaves any earlier list
			// in place.
			promotionList = list;			
		}		
	}
	
	public PromotionList getPromotionList(){
		return promotionList;		
	}
}
