/*
 * Creates one service instance at class load and exposes its call. It returns null when the lookup
 * method or the binder was missing.
 */
package net.bravidor.data;

import java.util.List;

public final class DataHelper$TelephonyServiceWrapper {
	
	public static final boolean available;
	private static DataHelper$TelephonyService service;
	
	static {
		service = (DataHelper$TelephonyService.serviceMethod == null) ? null : DataHelper$TelephonyService.create();
		available = service != null;
	}

	
	public static List getPhoneAccounts() {
		return !available ? null : service.getPhoneAccounts();
	}
	
}
