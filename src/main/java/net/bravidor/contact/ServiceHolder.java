package net.bravidor.contact;

import java.util.List;

public final class ServiceHolder {
	
	private static ServiceProxy instance;
	/**
	 * Fixed at class load. It is true only when the accessor exists and create() returned a proxy.
	 */
	public static final boolean  available;
	static{
		if(ServiceProxy.serviceMethod != null){
			instance = ServiceProxy.create();
		}else{
			instance = null;
		}
		available = instance != null;
	}

	public static List getSubscriptions(){
		return available ? instance.getSubInfoList() : null;
	}
}
