package com.dalnenix.ioc.internet;

/**
 * FastHttp 的回调
 */
public interface AjaxCallBack {

	/**
	 * 请求结束后在UI线程调用
	 * @param status 返回的信息（失败时 getContentAsString() 为 null）
	 */
	void callBack(ResponseEntity status);

	/**
	 * 手动阻塞请求的条件
	 * @return 是否阻塞（为 true 时不发请求，也不回调）
	 */
	boolean stop();
}
