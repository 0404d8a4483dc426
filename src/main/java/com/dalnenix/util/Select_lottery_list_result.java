/*
 * Holds error and message plus a nested select_lottery_list, whose result list carries lottery,
 * lotteryId and lotp strings for each entry.
 */
package com.dalnenix.util;

import java.util.List;

public class Select_lottery_list_result {
	public String error;
	public String message;
	public select_lottery_list data;

	public class select_lottery_list {
		/**
		 * Primitive int, so it reads 0 when never assigned rather than null.
		 */
		public int error_code;
		public String reason;

		/**
		 * Not initialised, unlike the lists in the sibling holders: it is null until set, so check
		 * for null before iterating.
		 */
		public List<result_lotp_list> result;

		public class result_lotp_list {
			public String lottery;
			public String lotteryId;
			public String lotp;

			public String getLottery() {
				return lottery;
			}

			public void setLottery(String lottery) {
				this.lottery = lottery;
			}

			public String getLotteryId() {
				return lotteryId;
			}

			public void setLotteryId(String lotteryId) {
				this.lotteryId = lotteryId;
			}

			public String getLotp() {
				return lotp;
			}

			public void setLotp(String lotp) {
				this.lotp = lotp;
			}

		}
	}
}
