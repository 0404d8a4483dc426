package com.dalnenix.ioc.activity;

/**
 * Only the type of an unused field of LoginActivity.
 */
public class LeftAdapter {
}
