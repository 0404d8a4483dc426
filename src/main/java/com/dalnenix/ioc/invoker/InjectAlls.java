/*
 * Concrete injection invoker whose invoke ignores its bean and arguments.
 */
package com.dalnenix.ioc.invoker;

public class InjectAlls extends InjectInvoker {
	@Override
	public void invoke(Object beanObject, Object... args) {
	}

}
