/*
 * Holds one coupon's catalogue data together with local state (cached image file names, an
 * availability flag, a creation time) and lets Android pass it between components through a
 * Parcel. writeToParcel and readFromParcel must visit the fields in exactly the same order and
 * with the same types, because a Parcel carries no field names. CREATOR and the Parcel constructor
 * both lead into readFromParcel. The nested column classes give database column names for coupon
 * rows and for favourite entries, which add a coupon id and an availability flag to the coupon
 * columns.
 */
package hk.taldazo.facade.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.util.Date;

/**
 * To define coupon item object, such as Coupons.
 */
public class Coupon  implements Parcelable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Android looks up this static field by name to rebuild Coupon objects from a Parcel.
	 * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
	 * whose slots are all null.
	 */
	public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
		@Override
		public Coupon createFromParcel(Parcel source) {
			return new Coupon(source);
		}

		@Override
		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
	};
	
	private String id;
	private String type_id;
	private String name;
	private String price;
	private String detail;

	private String image_url;
	private String thumbnail_url;
	/**
	 * Travels through the Parcel as epoch milliseconds, with null encoded as 0.
	 */
	private Date validity;
	private String classify;
	private String brand;
	private String province;
	private String city;
	private String shop_id;
	private String update_time;
	
	private int total;
	private int remain;
	
	private String couponLocalImageFileName;
	private String couponLocalThumbnailFileName;
	/**
	 * Starts true, so a coupon made with the no-arg constructor counts as available until
	 * setAvailable(false) is called.
	 */
	private boolean available = true;
	private Date createTime;
	private String type;
	

	public Coupon() {
		super();
	}
	
	/**
	 * Every field value comes from readFromParcel, so the Parcel must be positioned at data
	 * written by writeToParcel.
	 */
	public Coupon(Parcel pl) {
		super();
		readFromParcel(pl);
	}
	
	public String getCouponId() {
		return id;
	}
	
	public void setCouponId(String id) {
		this.id = id;
	}

	public String getTypeId() {
		return type_id;
	}

	public void setTypeId(String type_id) {
		this.type_id = type_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImageUrl() {
		return image_url;
	}

	public void setImageUrl(String image_url) {
		this.image_url = image_url;
	}

	public Date getValidity() {
		return validity;
	}

	public void setValidity(Date validity) {
		this.validity = validity;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}
	
	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getShopId() {
		return shop_id;
	}

	public void setShopId(String shop_id) {
		this.shop_id = shop_id;
	}
	
	public String getUpdateTime() {
		return update_time;
	}
	
	public void setUpdateTime(String update_time) {
		this.update_time = update_time;
	}
	
	public String getThumbnailUrl() {
		return thumbnail_url;
	}

	public void setThumbnailUrl(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}
	public String getLocalImageFileName() {
		return couponLocalImageFileName;
	}

	public void setLocalImageFileName(String localImageFileName) {
		this.couponLocalImageFileName = localImageFileName;
	}
	public String getLocalThumbnailFileName() {
		return couponLocalThumbnailFileName;
	}

	public void setLocalThumbnailFileName(String localThumbnailFileName) {
		this.couponLocalThumbnailFileName = localThumbnailFileName;
	}
	
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	public boolean getAvailable() {
		return this.available;
	}
	
	public void setAvailable(boolean available) {
		this.available = available;
	}
	
	public int getTotal() {
		return this.total;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getRemain() {
		return this.remain;
		
	}
	
	public void setRemain(int remain){
		this.remain = remain;
	}
	
	public String getType() {
		return this.type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Coupon [id=" + id + ", type_id=" + type_id + ", name=" + name
				+ ", price=" + price + ", detail=" + detail + ", image_url="
				+ image_url + ", thumbnail_url=" + thumbnail_url
				+ ", validity=" + validity + ", classify=" + classify
				+ ", brand=" + brand + ", total=" + total + ", remain="
				+ remain + ", province=" + province + ", city=" + city
				+ ", shop_id=" + shop_id + ", couponLocalImageFileName="
				+ couponLocalImageFileName + ", couponLocalThumbnailFileName="
				+ couponLocalThumbnailFileName + ", update_time=" + update_time + ", createTime=" + createTime + ", available=" + available + ", type=" + type +"]";
	}


	/**
	 * Column names for coupon rows; BaseColumns adds the standard _ID and _COUNT names. The
	 * private constructor keeps this a holder of constants, and the favourite subclass can still
	 * call it because both are nested in Coupon.
	 */
	public static class CouponColumnItems implements BaseColumns {
		private CouponColumnItems() {
		}
		
		public static final String TYPE_ID = "TYPE_ID";
		public static final String NAME = "NAME";
		public static final String PRICE = "PRICE";
		public static final String DETAIL = "DETAIL";
		public static final String IMAGE_URL = "IMAGE_URL";
		public static final String THUMBNAIL_URL = "THUMBNAIL_URL";
		public static final String VALIDITY = "VALIDITY";
		
		public static final String CLASSIFY = "CLASSIFY";
		public static final String BRAND = "BRAND";
		public static final String TOTAL = "TOTAL";
		public static final String REMAIN = "REMAIN";
		public static final String PROVINCE = "PROVINCE";
		public static final String CITY = "CITY";
		public static final String SHOP_ID = "SHOP_ID";
		
		public static final String LOCAL_IMAGE_FILENAME = "LOCAL_IMAGE_FILENAME";
		public static final String LOCAL_THUMBNAIL_FILENAME = "LOCAL_THUMBNAIL_FILENAME";
		public static final String LASTUPDATETIME = "LASTUPDATETIME";
		
		public static final String TIME_STAMP = "TIME_STAMP";
		public static final String TYPE = "TYPE";
	}

	/**
	 * Favourite entries inherit every coupon column name and add COUPON_ID and AVAILABLE.
	 */
	public static final class CouponFavoriteColumnItems extends CouponColumnItems {
		private CouponFavoriteColumnItems() {
		}

		/**
		 * ID of the coupon the entry belongs to.
		 */
		public static final String COUPON_ID = "COUPON_ID";

		/**
		 * Whether the coupon item is available.
		 */
		public static final String AVAILABLE = "AVAILABLE";
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes all 21 fields in a fixed order that readFromParcel mirrors value for value. Strings
	 * may be null, while each date becomes a long and the boolean becomes an int.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(id);
		dest.writeString(type_id);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeString(detail);
		dest.writeString(image_url);
		dest.writeString(thumbnail_url);

		// A null date is written as 0 so the reader always finds a long at this position;
		// readFromParcel turns 0 back into null.
		if (validity == null) {
			dest.writeLong(0L);
		} else {
			dest.writeLong(validity.getTime());
		}
		
		dest.writeString(classify);
		dest.writeString(brand);
		dest.writeInt(total);
		dest.writeInt(remain);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(shop_id);
		dest.writeString(couponLocalImageFileName);
		dest.writeString(couponLocalThumbnailFileName);
		dest.writeString(update_time);
		
		if (createTime == null) {
			dest.writeLong(0L);
		} else {
			dest.writeLong(createTime.getTime());   
		}
		// The flag goes out as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(available ? 1 : 0);
		dest.writeString(type);
	}

	/**
	 * Reads values back in the order writeToParcel wrote them. A new field must be added at the
	 * same position in both methods, or every later value shifts onto the wrong field.
	 */
	protected void readFromParcel(Parcel dest) {
		id = dest.readString();
		type_id = dest.readString();
		name = dest.readString();
		price = dest.readString();
		detail = dest.readString();
		image_url = dest.readString();
		thumbnail_url = dest.readString();
		Long tmpDate = dest.readLong();
		// Only positive milliseconds become a Date. 0, which stands for a null date, yields null,
		// and so does any date before the epoch: a validity of -1000 ms reads back as null.
		if (tmpDate > 0) {
			validity = new Date(tmpDate);
		} else {
			validity = null;
		}
		classify = dest.readString();
		brand = dest.readString();
		total = dest.readInt();
		remain = dest.readInt();
		province = dest.readString(); 
		city = dest.readString(); 
		shop_id = dest.readString(); 
		couponLocalImageFileName = dest.readString();
		couponLocalThumbnailFileName = dest.readString();
		update_time = dest.readString();
		// createTime follows the same rule as validity: the same long slot is reused, and 0 or a
		// negative value gives null.
		tmpDate = dest.readLong();
		if (tmpDate > 0) {
			createTime = new Date(tmpDate);   
	    } else {   
	    	createTime = null;   
		}
		// Any value other than 1 reads as false.
		available = (dest.readInt() == 1) ? true : false;
		type = dest.readString();
	}


	

}
