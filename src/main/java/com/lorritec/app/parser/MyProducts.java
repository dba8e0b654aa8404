/*
 * Gson model for one product entry in a JSON response, with nested types for the product
 * description, remaining view counts and listing amounts. Each field is bound to its JSON key by
 * @SerializedName. The key text, including spellings such as avalaibleViews, must match the
 * incoming keys, while the Java names can change freely. String getters hand the stored value to
 * CommonHelper.checkNullString instead of returning it directly. Getters for nested objects return
 * the field as stored, so they give null when the key was absent. Every class here implements
 * Serializable so a whole instance graph can be written with Java serialization.
 */
package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

import java.io.Serializable;

public class MyProducts implements Serializable {

	@SerializedName("id")
	@Expose
	private String id;
	
	@SerializedName("recurring_id")
	@Expose
	private String recurringId;
	
	@SerializedName("gateway_id")
	@Expose
	private String gatewayId;

	@SerializedName("user_sid")
	@Expose
	private String userSid;
	
	@SerializedName("product_sid")
	@Expose
	private String productSid;
	
	@SerializedName("creation_date")
	@Expose
	private String creationDate;
	
	/**
	 * expired_date and expiration_period are separate keys; nothing here derives one from the
	 * other or from creation_date.
	 */
	@SerializedName("expired_date")
	@Expose
	private String expiredDate;
	
	@SerializedName("expiration_period")
	@Expose
	private String expirationPeriod;
	
	@SerializedName("currency")
	@Expose
	private String currency;

	/**
	 * Price and the counts below are kept as strings exactly as received, so any arithmetic needs
	 * the caller to parse them first.
	 */
	@SerializedName("price")
	@Expose
	private String price;
	
	/**
	 * Held as an opaque string; this class never parses the extra info it carries.
	 */
	@SerializedName("serialized_extra_info")
	@Expose
	private String serializedExtraInfo;
	
	@SerializedName("invoice_id")
	@Expose
	private String invoiceId;
	
	@SerializedName("status")
	@Expose
	private String status;
	
	@SerializedName("number_of_postings")
	@Expose
	private String numberOfPostings;
	
	/**
	 * Nested object for the product's own description, deserialized into the static ProductInfo
	 * type below.
	 */
	@SerializedName("product_info")
	@Expose
	private ProductInfo productInfo;
	
	@SerializedName("number_of_listings")
	@Expose
	private String numberOfListings;

	@SerializedName("avalaibleViews")
	@Expose
	private AvalaibleViews avalaibleViews;

	@SerializedName("avalaibleContactViews")
	@Expose
	private AvalaibleContactViews avalaibleContactViews;

	/**
	 * Maps to ListingAmount, whose Job entry uses the static Job type with numPostings and
	 * listingsLeft keys, not Job_.
	 */
	@SerializedName("listingAmount")
	@Expose
	private ListingAmount listingAmount;

	
	/**
	 * Like every String getter in this file, this returns the checkNullString result for the field
	 * rather than the field itself; setters store their argument unchanged, null included.
	 */
	public String getId() {
		return CommonHelper.checkNullString(id);
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserSid() {
		return CommonHelper.checkNullString(userSid);
	}
	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
	public String getProductSid() {
		return CommonHelper.checkNullString(productSid);
	}
	public void setProductSid(String productSid) {
		this.productSid = productSid;
	}
	public String getCreationDate() {
		return CommonHelper.checkNullString(creationDate);
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public String getExpiredDate() {
		return CommonHelper.checkNullString(expiredDate);
	}
	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}
	public String getPrice() {
		return CommonHelper.checkNullString(price);
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getSerializedExtraInfo() {
		return CommonHelper.checkNullString(serializedExtraInfo);
	}
	
	public void setSerializedExtraInfo(String serializedExtraInfo) {
		this.serializedExtraInfo = serializedExtraInfo;
	}
	
	public String getGatewayId() {
		return CommonHelper.checkNullString(gatewayId);
	}
	
	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}
	
	public String getRecurringId() {
		return CommonHelper.checkNullString(recurringId);
	}
	
	public void setRecurringId(String recurringId) {
		this.recurringId = recurringId;
	}
	public String getInvoiceId() {
		return CommonHelper.checkNullString(invoiceId);
	}
	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}
	
	public String getNumberOfPostings() {
		return CommonHelper.checkNullString(numberOfPostings);
	}
	
	public void setNumberOfPostings(String numberOfPostings) {
		this.numberOfPostings = numberOfPostings;
	}
	public String getStatus() {
		return CommonHelper.checkNullString(status);
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Returned as stored with no substitute value, so callers must check for null when
	 * product_info was missing.
	 */
	public ProductInfo getProductInfo() {
		return productInfo;
	}
	
	
	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}
	
	public String getExpirationPeriod() {
		return CommonHelper.checkNullString(expirationPeriod);
	}
	public void setExpirationPeriod(String expirationPeriod) {
		this.expirationPeriod = expirationPeriod;
	}

	/**
	 * Holds the product_info object; each of its getters filters the field through
	 * checkNullString.
	 */
	public static class ProductInfo implements Serializable {
		@SerializedName("name")
		@Expose
		private String name;
		
		@SerializedName("sid")
		@Expose
		private String sid;
		
		@SerializedName("product_type")
		@Expose
		private String productType;
		
		@SerializedName("short_description")
		@Expose
		private String shortDescription;
		
		public String getSid() {
			return CommonHelper.checkNullString(sid);
		}
		public void setSid(String sid) {
			this.sid = sid;
		}
		public String getProductType() {
			return CommonHelper.checkNullString(productType);
		}
		public void setProductType(String productType) {
			this.productType = productType;
		}
		public String getName() {
			return CommonHelper.checkNullString(name);
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getShortDescription() {
			return CommonHelper.checkNullString(shortDescription);
		}
		public void setShortDescription(String shortDescription) {
			this.shortDescription = shortDescription;
		}
		
		
	}
	
	public String getCurrency() {
		return CommonHelper.checkNullString(currency);
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getNumberOfListings() {
		return CommonHelper.checkNullString(numberOfListings);
	}

	public void setNumberOfListings(String numberOfListings) {
		this.numberOfListings = numberOfListings;
	}

	/**
	 * Like the other nested-object getters, this returns the stored reference, which may be null.
	 */
	public AvalaibleViews getAvalaibleViews() {
		return avalaibleViews;
	}

	public void setAvalaibleViews(AvalaibleViews avalaibleViews) {
		this.avalaibleViews = avalaibleViews;
	}

	public AvalaibleContactViews getAvalaibleContactViews() {
		return avalaibleContactViews;
	}

	public void setAvalaibleContactViews(AvalaibleContactViews avalaibleContactViews) {
		this.avalaibleContactViews = avalaibleContactViews;
	}

	public ListingAmount getListingAmount() {
		return listingAmount;
	}

	public void setListingAmount(ListingAmount listingAmount) {
		this.listingAmount = listingAmount;
	}

	/**
	 * Inner class holding view counts under the JSON keys "Resume" and "Job"; both slots use the
	 * underscore types Resume_ and Job_, not the static Resume and Job.
	 */
	public class AvalaibleViews implements Serializable {

		@SerializedName("Resume")
		@Expose
		private Resume_ Resume;
		@SerializedName("Job")
		@Expose
		private Job_ Job;

		public Job_ getJob() {
			return Job;
		}

		public void setJob(Job_ job) {
			this.Job = job;
		}

		public Resume_ getResume() {
			return Resume;
		}

		public void setResume(Resume_ resume) {
			this.Resume = resume;
		}
	}

	/**
	 * View counter with numOfViews, name, count and viewsLeft keys; the same four keys appear in
	 * Resume_ and the static Resume, while the static Job uses numPostings and listingsLeft
	 * instead.
	 */
	public class Job_ implements Serializable {
		@SerializedName("numOfViews")
		@Expose
		private String numOfViews;
		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("count")
		@Expose
		private String count;
		/**
		 * Remaining views as the raw string from JSON; no subtraction of numOfViews from count
		 * happens here.
		 */
		@SerializedName("viewsLeft")
		@Expose
		private String viewsLeft;

		public String getName() {
			return CommonHelper.checkNullString(name);
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNumOfViews() {
			return CommonHelper.checkNullString(numOfViews);
		}

		public void setNumOfViews(String numOfViews) {
			this.numOfViews = numOfViews;
		}

		public String getCount() {
			return CommonHelper.checkNullString(count);
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getViewsLeft() {
			return CommonHelper.checkNullString(viewsLeft);
		}

		public void setViewsLeft(String viewsLeft) {
			this.viewsLeft = viewsLeft;
		}
	}

	/**
	 * Same key set and getter behavior as Job_; AvalaibleViews and AvalaibleContactViews use it
	 * for their Resume slot.
	 */
	public class Resume_ implements Serializable {
		@SerializedName("numOfViews")
		@Expose
		private String numOfViews;
		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("count")
		@Expose
		private String count;
		@SerializedName("viewsLeft")
		@Expose
		private String viewsLeft;

		public String getName() {
			return CommonHelper.checkNullString(name);
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNumOfViews() {
			return CommonHelper.checkNullString(numOfViews);
		}

		public void setNumOfViews(String numOfViews) {
			this.numOfViews = numOfViews;
		}

		public String getCount() {
			return CommonHelper.checkNullString(count);
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getViewsLeft() {
			return CommonHelper.checkNullString(viewsLeft);
		}

		public void setViewsLeft(String viewsLeft) {
			this.viewsLeft = viewsLeft;
		}
	}

	/**
	 * Same shape as AvalaibleViews, but filled from the avalaibleContactViews key.
	 */
	public class AvalaibleContactViews implements Serializable {

		@SerializedName("Resume")
		@Expose
		private Resume_ Resume;
		@SerializedName("Job")
		@Expose
		private Job_ Job;

		public Job_ getJob() {
			return Job;
		}

		public void setJob(Job_ job) {
			this.Job = job;
		}

		public Resume_ getResume() {
			return Resume;
		}

		public void setResume(Resume_ resume) {
			this.Resume = resume;
		}

	}

	/**
	 * Same keys as Resume_, but static. The view containers in this file use
	 * Resume_, not this class.
	 */
	public static class Resume implements Serializable{
		@SerializedName("numOfViews")
		@Expose
		private String numOfViews;
		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("count")
		@Expose
		private String count;
		@SerializedName("viewsLeft")
		@Expose
		private String viewsLeft;

		public String getName() {
			return CommonHelper.checkNullString(name);
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNumOfViews() {
			return CommonHelper.checkNullString(numOfViews);
		}

		public void setNumOfViews(String numOfViews) {
			this.numOfViews = numOfViews;
		}

		public String getCount() {
			return CommonHelper.checkNullString(count);
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getViewsLeft() {
			return CommonHelper.checkNullString(viewsLeft);
		}

		public void setViewsLeft(String viewsLeft) {
			this.viewsLeft = viewsLeft;
		}
	}

	/**
	 * Listing counter used by ListingAmount. Its numPostings and listingsLeft keys differ from the
	 * numOfViews and viewsLeft keys of Job_, so swapping the two types would leave those fields
	 * unset.
	 */
	public static class Job implements Serializable {
		@SerializedName("numPostings")
		@Expose
		private String numPostings;
		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("count")
		@Expose
		private String count;
		@SerializedName("listingsLeft")
		@Expose
		private String listingsLeft;

		public String getName() {
			return CommonHelper.checkNullString(name);
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNumPostings() {
			return CommonHelper.checkNullString(numPostings);
		}

		public void setNumPostings(String numPostings) {
			this.numPostings = numPostings;
		}

		public String getCount() {
			return CommonHelper.checkNullString(count);
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getListingsLeft() {
			return CommonHelper.checkNullString(listingsLeft);
		}

		public void setListingsLeft(String listingsLeft) {
			this.listingsLeft = listingsLeft;
		}
	}

	/**
	 * Wraps a single Job entry found under the "Job" key of listingAmount.
	 */
	public class ListingAmount implements Serializable {

		/**
		 * The field shares its name with its type; in a type position, Job still resolves to the
		 * nested class MyProducts.Job.
		 */
		@SerializedName("Job")
		@Expose
		private Job Job;

		public Job getJob() {
			return Job;
		}

		public void setJob(Job job) {
			this.Job = job;
		}

	}

}
