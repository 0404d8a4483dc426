/*
 * Abstract base for operations applied to a bean instance with variable arguments.
 */
package com.dalnenix.ioc.invoker;

public abstract class InjectInvoker {

	public abstract void invoke(Object beanInstance, Object... arg);

}
