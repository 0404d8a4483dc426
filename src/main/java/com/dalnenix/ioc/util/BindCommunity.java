/*
 * Holds an error, a message and a list of community entries with name, place, id and coordinates.
 */
package com.dalnenix.ioc.util;

import java.util.ArrayList;
import java.util.List;

public class BindCommunity {
	public String error;
	public String message;

	public static class data_list {
		public String communityname;
		public String communityplace;
		public String communityid;
		public Double latitude;
		public Double longitude;
	}

	/**
	 * Starts empty, so reads see no null until setData replaces it.
	 */
	public List<data_list> data = new ArrayList<BindCommunity.data_list>();

	public List<data_list> getData() {
		return data;
	}

	public void setData(List<data_list> data) {
		this.data = data;
	}

}
