/*
 * Response holder with error and message strings plus a list of list_result entries, each carrying
 * four string fields.
 */
package com.dalnenix.util;

import java.util.ArrayList;
import java.util.List;

public class Points_exchange {
	public String error;
	public String message;
	public List<list_result> data = new ArrayList<list_result>();

	public static class list_result {
		public String point;
		public String ticketid;
		public String ticketname;
		public String picture;
	}
}
