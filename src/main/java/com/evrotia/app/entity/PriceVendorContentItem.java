/*
 * Holds the full detail for one vendor: id, name, logo, level, address, booking phone, an
 * authorization flag, main brand, introduction, comment id, and a list of image entries. Each
 * image entry pairs an image name with a thumbnail. The vendor compares by its id, while an image
 * entry compares by its thumbnail text. Setters store values as given, with no checks.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

/**
 * 特约商家内容
 */
public class PriceVendorContentItem {

	private int VendorContentId = 0;

	public int getVendorContentId() {
		return VendorContentId;
	}

	public void setVendorContentId(int vendorContentId) {
		VendorContentId = vendorContentId;
	}

	private String VendorContentName = "";

	public String getVendorContentName() {
		return VendorContentName;
	}

	public void setVendorContentName(String vendorContentName) {
		VendorContentName = vendorContentName;
	}

	private String VendorContentLogo = "";

	public String getVendorContentLogo() {
		return VendorContentLogo;
	}

	public void setVendorContentLogo(String vendorContentLogo) {
		VendorContentLogo = vendorContentLogo;
	}

	private String VendorContentLevel = "";

	public String getVendorContentLevel() {
		return VendorContentLevel;
	}

	public void setVendorContentLevel(String vendorContentLevel) {
		VendorContentLevel = vendorContentLevel;
	}

	private String VendorContentAddress = "";

	public String getVendorContentAddress() {
		return VendorContentAddress;
	}

	public void setVendorContentAddress(String vendorContentAddress) {
		VendorContentAddress = vendorContentAddress;
	}

	private String VendorContentBookPhone = "";

	public String getVendorContentBookPhone() {
		return VendorContentBookPhone;
	}

	public void setVendorContentBookPhone(String vendorContentBookPhone) {
		VendorContentBookPhone = vendorContentBookPhone;
	}

	/**
	 * Kept as a primitive, so it reads false until set.
	 */
	private boolean VendorContentIsAuthorize = false;

	public boolean getVendorContentIsAuthorize() {
		return VendorContentIsAuthorize;
	}

	/**
	 * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
	 * NullPointerException instead of storing a value.
	 */
	public void setVendorContentIsAuthorize(Boolean vendorContentIsAuthorize) {
		VendorContentIsAuthorize = vendorContentIsAuthorize;
	}

	private String VendorContentMainSellBrand = "";

	public String getVendorContentMainSellBrand() {
		return VendorContentMainSellBrand;
	}

	public void setVendorContentMainSellBrand(String vendorContentMainSellBrand) {
		VendorContentMainSellBrand = vendorContentMainSellBrand;
	}

	private String VendorContentIntro = "";

	public String getVendorContentIntro() {
		return VendorContentIntro;
	}

	public void setVendorContentIntro(String vendorContentIntro) {
		VendorContentIntro = vendorContentIntro;
	}

	/**
	 * An int id kept separately from VendorContentId; it starts at 0.
	 */
	private int VendorContentCommentID = 0;

	public int getVendorContentCommentID() {
		return VendorContentCommentID;
	}

	public void setVendorContentCommentID(int vendorContentCommentID) {
		VendorContentCommentID = vendorContentCommentID;
	}

	/**
	 * Image entries for this vendor, empty by default; the setter keeps the caller's own list.
	 */
	private List<PriceVendorImageItem> VendorContentImageItems = new Vector<PriceVendorImageItem>();

	public List<PriceVendorImageItem> getVendorContentImageItems() {
		return VendorContentImageItems;
	}

	public void setVendorContentImageItems(
			List<PriceVendorImageItem> vendorContentImageItems) {
		VendorContentImageItems = vendorContentImageItems;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof PriceVendorContentItem
				&& this.VendorContentId == ((PriceVendorContentItem) o)
						.getVendorContentId()) {
			return true;
		} else {
			return false;
		}
	}

	public static class PriceVendorImageItem {
		/*
		 * "ListInfos":[ { "ListInfos":0, "ImageName":"aa.jpg",
		 * "Thumbnail":"aa.jpg" },
		 */
		private String ImageName = "";

		public String getImageName() {
			return ImageName;
		}

		public void setImageName(String imageName) {
			ImageName = imageName;
		}

		private String Thumbnail = "";

		public String getThumbnail() {
			return Thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			Thumbnail = thumbnail;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o instanceof PriceVendorImageItem
					&& this.Thumbnail.equals(((PriceVendorImageItem) o)
							.getThumbnail())) {
				return true;
			} else {
				return false;
			}
		}
	}
}
