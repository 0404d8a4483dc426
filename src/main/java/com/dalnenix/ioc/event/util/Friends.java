package com.dalnenix.ioc.event.util;

/** 一条好友关系 */
public class Friends {
}
