/*
 * Holds one promotion as a value object filled in through the nested Builder: callers chain the
 * Builder setters, each of which stores its argument and returns the same Builder, then call
 * build(), which passes the Builder to the constructor that copies every field across. The
 * Promotion exposes only getters, but its list fields hold the same list instances the Builder
 * held, so a Builder and each Promotion built from it share those lists. Dates, benefit and legal
 * texts are kept as plain strings with no parsing or checks.
 */
package com.rensatec.enpp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Promotion implements Serializable{
	private String id;
	private String name;
	private String startDate;
	private String endDate;
	private Information commerceInformation;
	private Description promotionTypeDesc;
	private String benefit;
	/**
	 * The constructor sets every field, so these starting lists are replaced by whatever the
	 * Builder holds, which is null if a Builder setter was given null.
	 */
	private List<Description> listImgDescription = new ArrayList<Description>();
	private List<Description> usageTypeListDescription =  new ArrayList<Description>();
	private List<Description> listDescription = new ArrayList<Description>();
	private List<Description> listPaymentType = new ArrayList<Description>();
	private Description promotionSource;
	private Discount discount;
	/**
	 * Stays 0 when setRateDiscount is never called, since the Builder's int field starts at 0.
	 */
	private int rateDiscount;
	private String legalConditions;
	private String legalConditionsUrl;
	private List<Store> stores;
	
	/**
	 * Its fields are public, so callers may assign them directly instead of through the setters;
	 * build() reads whatever they hold at that moment.
	 */
	public static class Builder{

		public String id;
		public String name;
		public String startDate;
		public String endDate;
		public Information commerceInformation;
		public Description promotionTypeDesc;
		public String benefit;
		/**
		 * The four description lists start empty, so a Promotion built without their setters
		 * returns empty lists from its getters rather than null.
		 */
		public List<Description> listImgDescription = new ArrayList<Description>();
		public List<Description> usageTypeListDescription =  new ArrayList<Description>();
		public List<Description> listDescription = new ArrayList<Description>();
		public List<Description> listPaymentType = new ArrayList<Description>();
		public Description promotionSource;
		public Discount discount;
		public int rateDiscount;
		public String legalConditions;
		public String legalConditionsUrl;
		/**
		 * Unlike the description lists, stores has no starting list, so getStores() returns null
		 * unless setStoresList was called.
		 */
		public List<Store> stores;
		

		/**
		 * Each call makes a new Promotion, but lists are passed by reference, so two promotions
		 * built from one Builder hold the very same list objects.
		 */
		public Promotion build(){
			return new Promotion(this);
		}

		public Builder setAmount(String id) {
			this.id = id;
			return this;
		}

		public Builder setBenefit(String benefit) {
			this.benefit = benefit;
			return this;
		}

		public Builder setCommerceInformation(Information commerceInformation) {
			this.commerceInformation = commerceInformation;
			return this;
		}
		
		public Builder setDiscount(Discount discount) {
			this.discount = discount;
			return this;
		}
		
		public Builder setEndDate(String endDate) {
			this.endDate = endDate;
			return this;
		}

		public Builder setId(String id) {
			this.id = id;
			return this;
		}
		
		public Builder setLegalConditions(String legalConditions) {
			this.legalConditions = legalConditions;
			return this;
		}
		
		public Builder setLegalConditionsUrl(String legalConditionsUrl) {
			this.legalConditionsUrl = legalConditionsUrl;
			return this;
		}

		public Builder setListDescription(List<Description> listDescription) {
			this.listDescription = listDescription;
			return this;
		}

		public Builder setListImgDescription(List<Description> listImgDescription) {
			this.listImgDescription = listImgDescription;
			return this;
		}


		public Builder setListPaymentType( List<Description> listPaymentType) {
			this.listPaymentType = listPaymentType;
			return this;
		}
		
		public Builder setName(String name) {
			this.name = name;
			return this;
		}
		
		public Builder setPromotionSource(Description promotionSource) {
			this.promotionSource = promotionSource;
			return this;
		}
		
		public Builder setPromotionTypeDesc(Description promotionTypeDesc) {
			this.promotionTypeDesc = promotionTypeDesc;
			return this;
		}
		
		public Builder setRateDiscount(int rateDiscount) {
			this.rateDiscount = rateDiscount;
			return this;
		}
		
		public Builder setStartDate(String startDate) {
			this.startDate = startDate;
			return this;
		}
		
		/**
		 * Named differently from the field it fills; getStores() returns the list given here.
		 */
		public Builder setStoresList(List<Store> stores) {
			this.stores = stores;
			return this;
		}
						
		public Builder setUsageTypeListDescription(List<Description> usageTypeListDescription) {
			this.usageTypeListDescription = usageTypeListDescription;
			return this;
		}
	}
	
	/**
	 * Public, so new Promotion(builder) behaves the same as builder.build(); it copies references
	 * and values without null or range checks, and a null builder throws NullPointerException on
	 * the first field read.
	 */
	public Promotion(Builder builder) {
		this.id = builder.id;
		this.name = builder.name;
		this.startDate = builder.startDate;
		this.endDate = builder.endDate;
		this.commerceInformation = builder.commerceInformation;
		this.promotionTypeDesc = builder.promotionTypeDesc;
		this.benefit = builder.benefit;
		this.listImgDescription = builder.listImgDescription;
		this.usageTypeListDescription = builder.usageTypeListDescription;
		this.listDescription = builder.listDescription;
		this.listPaymentType = builder.listPaymentType;
		this.promotionSource = builder.promotionSource;
		this.discount = builder.discount;
		this.rateDiscount = builder.rateDiscount;
		this.legalConditions = builder.legalConditions;
		this.legalConditionsUrl = builder.legalConditionsUrl;
		this.stores = builder.stores;
	}

	public String getBenefit() {
		return benefit;
	}

	public Information getCommerceInformation() {
		return commerceInformation;
	}

	public Discount getDiscount() {
		return discount;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getId() {
		return id;
	}

	public String getLegalConditions() {
		return legalConditions;
	}

	public String getLegalConditionsUrl() {
		return legalConditionsUrl;
	}

	/**
	 * Getters return the stored lists themselves, so changes a caller makes to them are seen by
	 * this Promotion and by the Builder it came from.
	 */
	public List<Description> getListDescription() {
		return listDescription;
	}

	public List<Description> getListImgDescription() {
		return listImgDescription;
	}
	
	public List<Description> getListPaymentType() {
		return listPaymentType;
	}

	public String getName() {
		return name;
	}
	
	public Description getPromotionSource() {
		return promotionSource;
	}
	
	public Description getPromotionTypeDesc() {
		return promotionTypeDesc;
	}

	public int getRateDiscount() {
		return rateDiscount;
	}

	public String getStartDate() {
		return startDate;
	}
	
	public List<Store> getStores() {
		return stores;
	}
	
	public List<Description> getUsageTypeListDescription() {
		return usageTypeListDescription;
	}
	
}
