/*
 * Carries one page of vehicles for pricing: paging counters and a list of PriceVehicleItem
 * entries, each an id with a name. The list starts as an empty Vector, and the setters store
 * values as given.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

/**
 * 报价车型索引
 */
public class PriceVehiclePage {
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

	private List<PriceVehicleItem> ListInfos = new Vector<PriceVehicleItem>();

	public List<PriceVehicleItem> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<PriceVehicleItem> listInfos) {
		ListInfos = listInfos;
	}

	public static class PriceVehicleItem {

		private int VehicleID = 0;

		public int getVehicleID() {
			return VehicleID;
		}

		public void setVehicleID(int vehicleID) {
			VehicleID = vehicleID;
		}

		private String VehicleName = "";

		public String getVehicleName() {
			return VehicleName;
		}

		public void setVehicleName(String vehicleName) {
			VehicleName = vehicleName;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o instanceof PriceVehicleItem
					&& this.VehicleID == ((PriceVehicleItem) o).getVehicleID()) {
				return true;
			} else {
				return false;
			}
		}
	}
}
