/*
 * Immutable holder for the body text FastHttp builds, set once by the constructor.
 */
package com.dalnenix.ioc.internet;

/**
 * 请求的返回信息
 */
public class ResponseEntity {
	private final String content;

	public ResponseEntity(String content) {
		this.content = content;
	}

	/** 返回内容（UTF-8），请求失败时为 null */
	public String getContentAsString() {
		return content;
	}
}
