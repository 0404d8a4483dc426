/*
 * Holds sk, today and a future list; only future is private and is reached through getFuture and
 * setFuture, and it stays null until assigned.
 */
package com.dalnenix.util;

import java.util.List;

public class Select_winder_result {
	public Select_winder_result_sk sk;
	public Select_winder_result_today today;
	private List<Select_winder_result_future> future;

	public List<Select_winder_result_future> getFuture() {
		return future;
	}

	public void setFuture(List<Select_winder_result_future> future) {
		this.future = future;
	}

}
