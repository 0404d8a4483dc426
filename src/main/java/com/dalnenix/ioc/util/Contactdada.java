package com.dalnenix.ioc.util;

import java.util.List;

/**
 * Reply holder: error, message and a list of Contactid entries.
 */
public class Contactdada {
	public String error;
	public String message;
	public List<Contactid> data;
}
