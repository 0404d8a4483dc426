/* Stand-in for the Juhe data SDK (com.thinkland.sdk.android): the answer to one request, delivered on the UI thread. */
package com.thinkland.sdk.android;

public interface DataCallBack {
	void onSuccess(int statusCode, String responseString);

	void onFinish();

	void onFailure(int statusCode, String responseString, Throwable throwable);
}
