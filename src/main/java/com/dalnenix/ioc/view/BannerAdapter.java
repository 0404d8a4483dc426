package com.dalnenix.ioc.view;

/**
 * 首页轮播的旧适配器类型；TabAFragment 只声明了这个字段，轮播由 util.Advertisements 完成。
 */
public class BannerAdapter {
}
