/*
 * Delivery tracking result: company, code, number, status and a list of timestamped remark
 * entries; getList returns that same list field.
 */
package com.dalnenix.util;

import java.util.List;

/** 聚合快递查询结果：公司、运单号、签收状态和物流记录 */
public class Select_delivery_result_list {
	public String company;
	public String com;
	public String no;
	public String status;
	public List<result_delivery_list> list;

	public List<result_delivery_list> getList() {
		return list;
	}

	public static class result_delivery_list {
		public String datetime;
		public String remark;
	}
}
