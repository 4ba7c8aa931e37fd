/*
 * Carries one page of vendors: paging counters and a list of PriceVendorItem entries, each with an
 * id, a name, an authorization flag, an address and a booking phone. Items compare equal by
 * VendorId.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

/**
 * 报价特约商家
 */
public class PriceVendorPage {
	private int NextPageId = 0;

	public int getNextPageId() {
		return NextPageId;
	}

	public void setNextPageId(int nextPageId) {
		NextPageId = nextPageId;
	}

	private int LeftRows = 0;

	public int getLeftRows() {
		return LeftRows;
	}

	public void setLeftRows(int leftRows) {
		LeftRows = leftRows;
	}

	private List<PriceVendorItem> ListInfos = new Vector<PriceVendorItem>();

	public List<PriceVendorItem> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<PriceVendorItem> listInfos) {
		ListInfos = listInfos;
	}

	public static class PriceVendorItem {
		private int VendorId = 0;

		public int getVendorId() {
			return VendorId;
		}

		public void setVendorId(int vendorId) {
			VendorId = vendorId;
		}

		private String VendorName = "";

		public String getVendorName() {
			return VendorName;
		}

		/**
		 * Writes VendorName, but it is named setName rather than setVendorName, so callers must
		 * use this name.
		 */
		public void setName(String vendorName) {
			VendorName = vendorName;
		}

		/**
		 * Starts false; both accessors use the primitive type, so null cannot reach this field.
		 */
		private boolean VendorIsAuthorize = false;

		public boolean getVendorIsAuthorize() {
			return VendorIsAuthorize;
		}

		public void setVendorIsAuthorize(boolean vendorIsAuthorize) {
			VendorIsAuthorize = vendorIsAuthorize;
		}

		private String VendorAddress = "";

		public String getVendorAddress() {
			return VendorAddress;
		}

		public void setVendorAddress(String vendorAddress) {
			VendorAddress = vendorAddress;
		}

		private String VendorBookPhone = "";

		public String getVendorBookPhone() {
			return VendorBookPhone;
		}

		public void setVendorBookPhone(String vendorBookPhone) {
			VendorBookPhone = vendorBookPhone;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o instanceof PriceVendorItem
					&& this.VendorId == ((PriceVendorItem) o).getVendorId()) {
				return true;
			} else {
				return false;
			}
		}
	}
}
