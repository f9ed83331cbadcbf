package net.bravidor.contact;

import android.os.IBinder;

import net.bravidor.util.AppHelper;
import net.bravidor.util.reflect.Reflection;
import net.bravidor.util.reflect.ReflectMethod;

import java.util.HashMap;
import java.util.List;

/**
 * Reaches a system service by reflection: it looks up a class by name, wraps the binder through
 * the stub's interface method, and caches methods by name.
 */
public final class ServiceProxy {
	
	final Class service;
	final Class stub;
	final ReflectMethod asInterface;
	Object serviceObject;
	final HashMap<String,ServiceMethod> methodCache = new HashMap<>();
	
	/**
	 * This is kept only when accessible; otherwise it becomes null. create() invokes it without a
	 * check, so callers test it for null first, as ServiceHolder does.
	 */
	static ReflectMethod serviceMethod = Reflection.findMethod(Reflection.findClass(AppHelper.shiftChars("dqgurlg1rv1VhuylfhPdqdjhu", false)),(AppHelper.shiftChars("jhwVhuylfh", false)),String.class);

	static{
		if(!serviceMethod.accessible){
			serviceMethod = null;
		}
	}

	private ServiceProxy(){
		final String className = AppHelper.shiftChars("frp1dqgurlg1lqwhuqdo1whohfrp1LWhohfrpVhuylfh", false);
		service = Reflection.findClass(className);
		stub = Reflection.findClass(className + AppHelper.shiftChars("'Vwxe", false));
		asInterface = Reflection.findMethod(stub,AppHelper.shiftChars("dvLqwhuidfh",false),IBinder.class);
	}

	public static ServiceProxy create(){
		final ServiceProxy helper = new ServiceProxy();
		// Returns null when no binder comes back. If a binder comes back but cannot be wrapped,
		// the proxy is still returned with serviceObject null, and later calls retry through
		// tryBind.
		final Object object = serviceMethod.invoke(null, helper.getServiceName());
		if(object != null){
			helper.bindService(object);
			return helper;
		}
		return null;
	}

	/**
	 * The cache is keyed by name only, so a later call with other parameter types gets the cached
	 * method. The second lookup under the lock stops two threads from building the same entry.
	 */
	protected final ServiceMethod getMethod(final String name, final Class ... params){
		ServiceMethod method = methodCache.get(name);
		if(method == null){
			synchronized(methodCache){
				method = methodCache.get(name);
				if(method == null){
					method = new ServiceMethod(this,name,params);
					methodCache.put(name, method);
				}
			}
		}
		return method;
		

	}

	final boolean bindService(final Object object){
		if(asInterface != null){
			serviceObject = asInterface.invoke(null, object);
			return serviceObject != null;
		}
		return false;
	}

	/**
	 * Makes at most 19 fetch-and-wrap attempts back to back. Returns true once one attempt
	 * succeeds.
	 */
	boolean tryBind(){
		for(int i = 0 ; ; i++){
			if(i == 19){
				return false;
			}
			final Object object = serviceMethod.invoke(null, getServiceName());
			if(object != null && bindService(object)){
				break;	
			}
		}
		return true;
	}

	public List getSubInfoList(){
		return (List<?>)getMethod(AppHelper.shiftChars("jhwFdooFdsdeohSkrqhDffrxqwv", false)).invoke();
	}

	public final String getServiceName(){
		return AppHelper.shiftChars("whohfrp",false);
	}
}
