package net.bravidor.contact;

/**
 * Each call is a no-op, or returns -1, false or an empty array, when no proxy could be created.
 */
public final class SubscriptionHelper {
	
	private static SubscriptionProxy service;
	/**
	 * Set once at class load. It is true only when supported and create() returned a proxy.
	 */
	public static boolean available;
	static{
		if(SubscriptionProxy.supported){
			service = SubscriptionProxy.create();
			available = service != null;
		}else{
			service = null;
			available = false;
		}
	}

	public static int getSlotIndex(final long id){
		return available ? service.getSlotIndex(id) : -1;
	}

	public static void setDataEnabled(final boolean enabled){
		if(available){
			service.setDataEnabled(enabled);
		}
	}

	/**
	 * Needs more than one active subscription. A count of 1, or 0 from a failed call, gives false.
	 */
	public static boolean hasMultipleSubscriptions(){
		return available && service.getActiveSubscriptionCount() > 1;
	}

	public static void setDefaultDataSubId(final long id){
		if(available){
			service.setSubId(id);
		}
	}

	public static long[] getActiveSubIds(){
		return available ? service.getActiveSubIds() : SubscriptionProxy.EMPTY_LONGS;
	}

	public static long getDefaultDataSubId(){
		return available ? service.getDefaultDataSubId() : -1L;
	}

	public static boolean isDataEnabled()
	{
		return available && service.isDataEnabled();
	}
}
