/*
 * Two-level list holder: data holds community_severs_list entries, and each entry has a name and a
 * service list of serviceName and id pairs.
 */
package com.dalnenix.util;

import java.util.ArrayList;
import java.util.List;

public class Select_communtiy_sever_list {
	public String error;
	public String message;

	public List<community_severs_list> data = new ArrayList<community_severs_list>();

	public List<community_severs_list> getData() {
		return data;
	}

	public void setData(List<community_severs_list> data) {
		this.data = data;
	}

	/**
	 * Inner, not static: creating one with new needs an enclosing Select_communtiy_sever_list, and
	 * its own inner class needs one of these in turn.
	 */
	public class community_severs_list {
		public String name;

		public List<community_severs_resuly_list> service = new ArrayList<community_severs_resuly_list>();;

		public class community_severs_resuly_list {
			public String serviceName;
			public String id;

		}

	}

}
