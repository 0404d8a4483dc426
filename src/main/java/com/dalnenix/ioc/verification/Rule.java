/*
 * Base for validators of T that pair an isValid check with a failure message.
 */
package com.dalnenix.ioc.verification;

public abstract class Rule<T> {
	private String mFailureMessage;
	/**
	 * Because this constructor is private, every subclass must call the public constructor.
	 */
	private Rule() {
	}
	
	public Rule(String failureMessage) {
		mFailureMessage = failureMessage;
	}

	public String getFailureMessage() {
		return mFailureMessage;
	}

	public void setFailureMessage(String failureMessage) {
		mFailureMessage = failureMessage;
	}
	
	public abstract boolean isValid(T value);

}
