/*
 * Wraps error, message and a single select_delivert_list in data, which holds reason, resultcode
 * and a result list of com and no pairs; data stays null until assigned.
 */
package com.dalnenix.util;

import java.util.ArrayList;
import java.util.List;

public class Select_delivery_list_result {
	public String error;
	public String message;
	public select_delivert_list data;

	/**
	 * Inner class, so each instance is tied to an enclosing Select_delivery_list_result; result
	 * starts as an empty list.
	 */
	public class select_delivert_list {
		public String reason;
		public String resultcode;

		public List<result_delivery_com_list> result = new ArrayList<result_delivery_com_list>();

		public List<result_delivery_com_list> getResult() {
			return result;
		}

		public void setResult(List<result_delivery_com_list> result) {
			this.result = result;
		}

		public class result_delivery_com_list {
			public String com;
			public String no;

			public String getCom() {
				return com;
			}

			public void setCom(String com) {
				this.com = com;
			}

			public String getNo() {
				return no;
			}

			public void setNo(String no) {
				this.no = no;
			}

		}
	}
}
