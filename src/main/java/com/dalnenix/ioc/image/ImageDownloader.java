/*
 * Image loader type whose one method, setPauseWork, takes a boolean flag.
 */
package com.dalnenix.ioc.image;

/**
 * 图片加载器；列表快速滑动时可暂停加载。
 */
public class ImageDownloader {

	public void setPauseWork(boolean pauseWork) {
	}
}
