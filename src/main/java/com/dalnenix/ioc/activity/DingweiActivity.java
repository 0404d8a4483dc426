/*
 * onCreate sets up the title bar, then either asks for the location permission or goes straight to
 * locate(); a granted permission also leads to locate(). locate() uses a cached fix if one exists;
 * otherwise it registers the listener, which unregisters itself on the first fix. Both paths end
 * in openMap(). The static instance points at the most recently created screen, and onDestroy
 * removes the listener.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalnenix.ioc.R;

/**
 * Locates the user (last known position from GPS or the network, else waits for one) and opens
 * ChoosesSQMapActivity there with "lon" and "la". ChoosesSQMapActivity finishes it through instance.
 */
public class DingweiActivity extends Activity {
	/**
	 * Assigned in onCreate; static, so another screen can reach the running instance without a
	 * reference being passed.
	 */
	public static DingweiActivity instance;
	private static final String PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
	LocationManager locationManager;
	TextView text;
	LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Unregister before opening the map, so only the first fix starts
			// ChoosesSQMapActivity; otherwise each later update (as often as every 1000 ms) would
			// open another map screen.
			locationManager.removeUpdates(this);
			openMap(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.s_dingwei);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		((TextView) findViewById(R.id.dingwei_title)).setText("定位");
		instance = this;
		text = (TextView) findViewById(R.id.s_dingwei_text);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Runtime permission checks exist only from API 23 (M); below that the permission is
		// granted at install time, so locate() runs at once. A request made here comes back in
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(PERMISSION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { PERMISSION }, 0);
		} else {
			locate();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults (an interrupted or cancelled request) is handled the same as a
		// denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			locate();
		} else {
			text.setText("没有定位权限，无法定位");
		}
	}

	private void locate() {
		// A cached GPS fix is preferred and the network provider is the fallback; each returns
		// null if that provider has no fix stored.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			openMap(location);
		} else {
			// Chooses GPS when it is enabled and the network provider otherwise; updates come at
			// most every 1000 ms with no minimum distance, until the listener removes itself.
			String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
					: LocationManager.NETWORK_PROVIDER;
			locationManager.requestLocationUpdates(provider, 1000, 0, listener);
		}
	}

	private void openMap(Location location) {
		// Example: longitude 116.4 and latitude 39.9 show as "当前位置：经度 116.4，纬度 39.9". The same two
		// doubles travel to the map under the keys "lon" and "la".
		text.setText("当前位置：经度 " + location.getLongitude() + "，纬度 " + location.getLatitude());
		Intent intent = new Intent(this, ChoosesSQMapActivity.class);
		intent.putExtra("lon", location.getLongitude());
		intent.putExtra("la", location.getLatitude());
		startActivity(intent);
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops pending updates if the screen closes before a fix arrives. It is also called when
		// no listener was ever registered.
		locationManager.removeUpdates(listener);
		super.onDestroy();
	}
}
