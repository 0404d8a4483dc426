/*
 * Lottery draw reply: a reason string and a list of draw entries, every value held as a String.
 */
package com.dalnenix.util;

import java.util.List;

/** 聚合彩票开奖查询的返回 */
public class Select_lottery_result {
	public String reason;
	public List<result_list> result;

	public static class result_list {
		public String lottery;
		public String lottery_no;
		public String lottery_time;
		public String lottery_nums;
		public String lottery_sales;
	}
}
