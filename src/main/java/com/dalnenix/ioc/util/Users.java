/*
 * Declares an empty class with no fields or methods.
 */
package com.dalnenix.ioc.util;

public class Users {
}
