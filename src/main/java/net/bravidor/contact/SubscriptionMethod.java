package net.bravidor.contact;

import android.os.DeadObjectException;

import net.bravidor.util.reflect.ReflectMethod;
import net.bravidor.util.reflect.Reflection;

import java.lang.reflect.InvocationTargetException;

public final class SubscriptionMethod {

	private SubscriptionProxy target;
	/**
	 * Package-visible so getSlotIndex can compare it with Reflection.NO_METHOD.
	 */
	ReflectMethod method;
	
	SubscriptionMethod(final SubscriptionProxy proxy, final String name, final Class ... params){
		this.target = proxy;
		this.method = Reflection.findMethod(proxy.subscriptionServiceClass, name, params);
	}

	/**
	 * A security failure nulls the method, after which every call returns null or false. A dead
	 * binder clears serviceBinder and rebinds.
	 */
	private boolean handleError(final Exception e){
		final Throwable cause = e.getCause();
		if(e instanceof SecurityException || cause instanceof SecurityException){
			this.method = null;
		}else if (e instanceof DeadObjectException || (e instanceof InvocationTargetException && cause instanceof DeadObjectException)){
			target.serviceBinder = null;
			return target.tryBind();
		}
		return false;
	}

	/**
	 * The fallback replaces a null result only when it is a Number, Boolean or Character; any
	 * other fallback lets null through. Callers unbox the result, so they pass such fallbacks, or
	 * pass null and handle null themselves as getActiveSubIds does.
	 */
	public final Object invokeWithDefault(final Object fallback, final Object... parameters){
		final Object invoke = invoke(parameters);
		Object result;
		if(fallback != null && invoke == null){
			try{
				if(!(fallback instanceof Number) 
					&& !(fallback instanceof Boolean) 
						&& !(fallback instanceof Character)){
					result = invoke;
				}else{
					result = fallback;
				}
			}catch(ClassCastException cce){
				handleError(cce);
				result = fallback;
			}catch(NullPointerException npe){
				result = fallback;
			}
		}else{
			result = invoke;
		}
		return result;
	}

	/**
	 * True only when the reflective call ran without throwing. Returns false for a missing method,
	 * a failed bind or an exception.
	 */
	public final boolean invokeVoid(final Object ... parameters){
		boolean result = false;
		try{
			if(method != null){
				if(target.serviceBinder != null || target.tryBind()){
					method.invoke(target.serviceBinder, parameters);
					result = true;
				}
			}
		}catch(Exception e){
			handleError(e);
		}
		return result;
	}

	public final Object invoke(final Object ... parameters){
		Object result = null;
		try{
			if(method != null){
				if(target.serviceBinder != null || target.tryBind()){
					result = method.invoke(target.serviceBinder, parameters);
				}
			}
		}catch(Exception e){
			handleError(e);
		}
		return result;
	}
}
