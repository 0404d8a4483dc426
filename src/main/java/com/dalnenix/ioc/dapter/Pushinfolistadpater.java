/*
 * Reuses the announcement row and its recycling, but reads the title, pushtime and message keys
 * from each map.
 */
package com.dalnenix.ioc.dapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Push message rows: title, time, message.
 */
public class Pushinfolistadpater extends Gonggaolistadpater {

	public Pushinfolistadpater(Context context, ArrayList<HashMap<String, String>> list) {
		super(context, list);
		keys = new String[] { "title", "pushtime", "message" };
	}
}
