/*
 * Creates one subscription instance at class load when the service is supported. Its static calls
 * return fixed fallbacks when it is not: -1 for slot and voice id, the shared empty id array,
 * false for flags, and no action for setters.
 */
package net.bravidor.data;

public final class DataHelper$TelephonySubscriptionWrapper {
	
	public static boolean available = false;
	
	private static DataHelper$TelephonySubscription subscription;
	
	static {
		if (DataHelper$TelephonySubscription.supported) {
			subscription = DataHelper$TelephonySubscription.create();
			available = subscription != null;
		} else {
			subscription = null;
			available = false;
		}
	}
	
	public static int getSlotIndex(long subId) {
		return !available ? -1 : subscription.getSlotIndex(subId);
	}
	
	
	public static boolean isMultiSim() {
		// True only with at least two active subscriptions; a failed count reads as 0, so the
		// result is false.
		return available && subscription.getActiveSubscriptionCount() > 1;
	}
	
	
	public static long[] getActiveSubscriptionIds() {
		return !available ? DataHelper$TelephonySubscription.EMPTY_IDS : subscription.getActiveSubscriptionIds();
	}
	
	
	public static long getDefaultVoiceSubId() {
		return !available ? -1L : subscription.getDefaultVoiceSubId();
	}
	
	public static void setVoiceSubId(long subId) {
		if (available) 
			subscription.setVoiceSubId(subId);
	}
	
	
	public static boolean isVoicePromptEnabled() {
		return available && subscription.isVoicePromptEnabled();
	}
	
	
	public static void setVoicePromptEnabled(boolean enabled) {
		if (available) 
			subscription.setVoicePromptEnabled(enabled);
	}

}
