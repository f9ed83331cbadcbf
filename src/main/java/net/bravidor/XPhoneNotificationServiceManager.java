/*
 * Keeps a missed-call notification in step with the system call log, using static state shared by
 * every caller. registerDbObserver stamps lastCheckTime and registers DBObserver. When the calls
 * URI changes, the observer's background job calls loadMissedCalls, then
 * showMissedCallNotification, but only while serviceInstance is set. loadMissedCalls fills
 * notificationData from log rows dated after lastCheckTime, and showMissedCallNotification reads
 * those fields. clearMissedCalls marks rows read, cancels the notification and resets both the
 * check time and the count.
 */
package net.bravidor;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Pair;

import net.bravidor.data.Settings;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AsyncJob;
import net.bravidor.engine.BitmapManager;
import net.bravidor.engine.Call;
import net.bravidor.engine.Contact;
import net.bravidor.engine.ContactsAvatarManager;
import net.bravidor.engine.ContactsAvatarManager.ScaleType;
import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.TimeHelper;
import net.bravidor.engine.data.DataDB.DBChangesAbstract;
import net.bravidor.engine.data.DataDB.DBObserverAbstract;
import net.bravidor.engine.data.DataDBCalls;

import bravidor.xphonefree.R;

public class XPhoneNotificationServiceManager {

	public static String notificationTag = "pp_notification_missed_calls";
	public static int notificationId = 1982;

	/**
	 * When non-null, its sound, LED, vibration, flag and priority settings are copied onto every
	 * notification built in showMissedCallNotification.
	 */
	public static Notification lastNotification;
	/**
	 * Exclusive lower bound on call date in loadMissedCalls, so only calls made after the last
	 * reset are counted.
	 */
	private static long lastCheckTime;
	static final Intent listenerSettingsIntent = 
		new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

	/**
	 * Result of the latest loadMissedCalls, read by showMissedCallNotification and hasMissedCalls.
	 */
	static final NotificationData notificationData = new NotificationData();

	/**
	 * Non-null means the service is running. clearMissedCalls casts it to
	 * XPhoneNotificationService, and the observer job does nothing while it is null.
	 */
	public static Object serviceInstance = null;
	static AsyncJob<Void> dbObserverJob;
	
	public static void registerDbObserver(){
		// Stamping the time first keeps calls already in the log at registration out of later
		// counts.
		updateLastCheckTime();
		if(isAvailable()) DataDBCalls.getInstance().addObserver(new DBObserver());
	}
	
	public static boolean canOpenListenerSettings(Context context){
		// Returns false without asking the package manager when listener support is absent.
		return isAvailable() ? AppHelper.canHandleIntent(context, listenerSettingsIntent) : false;
	}
	
	public static boolean isAvailable(){
		return AppHelper.isNotificationListenerSupported();
	}

	public static boolean isListenerSettingsAvailable(){
		if(!isAvailable())
			return false;
		try {
			// A null resolution means no activity handles the intent, and any exception is treated
			// the same way.
			return null != AppHelper.getContext().getPackageManager().resolveActivity(listenerSettingsIntent, 0);
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isServiceRunning(){
		return serviceInstance != null;
	}
	
	public static boolean hasMissedCalls(){
		// Uses the cached count when non-zero; otherwise it falls back to querying the log.
		return notificationData.count != 0 || hasUnreadMissedCalls();
	}

	public static boolean markCallsAsRead(){
		try {
			// From API 14 the IS_READ column exists, so rows that are new or unread get both flags
			// cleared. Older versions only have NEW. The result is true only if at least one row
			// changed, and any exception, such as a missing permission, gives false.
			if(Build.VERSION.SDK_INT >= 14){
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NEW, false);
				values.put(CallLog.Calls.IS_READ, true);
				int count = AppHelper.getContext().getContentResolver().update(
					CallLog.Calls.CONTENT_URI, 
					values, 
					CallLog.Calls.NEW + " OR NOT " + CallLog.Calls.IS_READ, null
				);
				return count != 0;
			}else{
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NEW, false);
				int count = AppHelper.getContext().getContentResolver().
						update(CallLog.Calls.CONTENT_URI, 
								values, 
								CallLog.Calls.NEW, null);
				return count != 0;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public static void clearMissedCalls(){
		// The order matters: log flags are cleared, this notification and the service's are
		// removed, and then the check time moves to now so the next load ignores everything up to
		// here.
		markCallsAsRead();
		cancelMissedCallNotification();
		if(serviceInstance != null)
			((XPhoneNotificationService) serviceInstance).clearMissedCallNotifications();
		updateLastCheckTime();
		// With the count at zero, hasMissedCalls falls back to querying the log.
		notificationData.count = 0;
	}

	public static void updateLastCheckTime(){
		lastCheckTime = TimeHelper.now();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void showMissedCallNotification(){
		// Refreshes notificationData; nothing is posted when no missed call is found.
		loadMissedCalls();
		if(notificationData.count != 0){
			Context context = AppHelper.getContext();
			NotificationManager nm = (NotificationManager) AppHelper.getContext().getSystemService(
					Context.NOTIFICATION_SERVICE);

			/* notification icon */
			int iconDrawable = android.R.drawable.stat_notify_missed_call; 

			/* click on action */
			Intent notificationIntent = new Intent(AppHelper.getContext(), XPhoneActivity.class);

			/* build notification */
			Notification.Builder builder = new Notification.Builder(context);
			// The title picks the plural string when count exceeds one. Dismissing the
			// notification broadcasts to XPhoneNotificationReceiver.
			builder.setAutoCancel(true)
			.setWhen(notificationData.timestamp)
			.setSmallIcon(iconDrawable)
			.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0))
			.setContentTitle(AppHelper.getString(notificationData.count > 1 ? 
						R.string.missed_notification_title_n 
						: R.string.missed_notification_title_1))
			.setDeleteIntent(PendingIntent.getBroadcast(context, 0, 
					new Intent("net.bravidor.NOTIFICATION_MISSED_CALLS_DELETED", null, 
							context, XPhoneNotificationReceiver.class), 0)
			);


			// A ticker naming the caller is added only when lastNotification exists and has no
			// ticker text of its own.
			if(lastNotification != null && TextUtils.isEmpty(lastNotification.tickerText)){
				builder.setTicker(
						context.getString(R.string.missed_notification_from, notificationData.name));
			}

			// A non-empty number means one caller is shown with name and avatar, plus a badge when
			// count is above one. Otherwise the text gives the count, for example three missed
			// calls.
			if(notificationData.count >= 1 && !TextUtils.isEmpty(notificationData.number)){
				builder.setContentText(notificationData.name);
				builder.setLargeIcon(notificationData.avatar);

				if(notificationData.count > 1)
					builder.setNumber(notificationData.count);

			}else{
				builder.setContentText(
						context.getString(R.string.missed_notification_n_missed_calls, notificationData.count));
			}

			Notification notification = builder.build();

			// Copying flags and priority here overwrites what the builder set, which is why
			// auto-cancel and maximum priority are applied again afterwards.
			if(lastNotification != null){

				if(Build.VERSION.SDK_INT >= 21){
					notification.audioAttributes = lastNotification.audioAttributes; 
					notification.category = lastNotification.category; 
					notification.visibility = lastNotification.visibility; 
					notification.color = lastNotification.color; 
				}

				notification.defaults = lastNotification.defaults;
				notification.flags = lastNotification.flags;
				notification.ledARGB = lastNotification.ledARGB;
				notification.ledOffMS = lastNotification.ledOffMS;
				notification.ledOnMS = lastNotification.ledOnMS;
				notification.priority = lastNotification.priority;
				notification.vibrate = lastNotification.vibrate;
			}

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.priority = Notification.PRIORITY_MAX;
			// Reusing the same tag and id replaces any earlier notification, and
			// cancelMissedCallNotification removes it with the same pair.
			nm.notify(notificationTag , notificationId, notification);
		}
	}

	public static boolean loadMissedCalls(){
		// Remembers the previously shown caller, but only if the last load found calls.
		String lastMissedCallPhone = 
			notificationData.count != 0 ? notificationData.number : "";

		notificationData.timestamp = 0;
		notificationData.avatar = null;
		notificationData.number = "";
		notificationData.name = "";
		notificationData.count = 0;

		Cursor cursor = null;
		try {
			// Rows come newest first. If the query returns null, getColumnIndex throws and the
			// catch leaves every field at its reset value.
			cursor = AppHelper.getContext().getContentResolver().query(
					CallLog.Calls.CONTENT_URI, 
					DataDBCalls.projection,
					CallLog.Calls.DATE + ">?", 
					new String[]{String.valueOf(lastCheckTime)},
					CallLog.Calls.DATE + " DESC ");

			final int colDate = cursor.getColumnIndex(CallLog.Calls.DATE);
			final int colNumber = cursor.getColumnIndex(CallLog.Calls.NUMBER);
			final int colType = cursor.getColumnIndex(CallLog.Calls.TYPE);
			final int colDuration = cursor.getColumnIndex(CallLog.Calls.DURATION);

			if(cursor.moveToFirst()){
				do {
					// Only date, duration, type and number feed isMissed.
					Call log = new Call(
							0, 
							cursor.getLong(colDate), 
							cursor.getLong(colDuration),
							cursor.getInt(colType), 
							cursor.getString(colNumber), null);

					if(log.isMissed()){

						notificationData.count++;

						// The newest missed row sets timestamp, number, name and avatar. Once
						// timestamp is set, older missed rows only raise the count.
						if(TextUtils.isEmpty(notificationData.number)){
							if(notificationData.timestamp == 0){
								notificationData.timestamp = log.getDate();
								notificationData.number = log.getNumber();

								Pair<Contact, Integer> bestMatch = ContactsHelper.findBestPhoneContact(log.getNumber());
								if(bestMatch.first != null){

									notificationData.name = bestMatch.first.getDisplayName(Settings.getNameFormat());

									Contact.DataFieldPhone phone = 
											(Contact.DataFieldPhone) bestMatch.first
											.getField(Contact.FieldType.PHONE, bestMatch.second);
									// The label of the matched phone field is appended directly,
									// giving for example Ann(Mobile).
									if(!TextUtils.isEmpty(phone.getLabel()))
										notificationData.name += "(" + phone.getLabel() + ")";

									if(bestMatch.first.hasPhoto()){
										// The avatar is a square whose side is the smaller of the
										// system's large-icon width and height.
										int photoSize = Math.min(
												AppHelper.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
												AppHelper.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));

										Bitmap src = ContactsAvatarManager.
												scaleContactPhoto(
														bestMatch.first, photoSize, photoSize, ScaleType.RESIZE_TYPE_PROP_INNER);

										notificationData.avatar = BitmapManager.createBitmap(
												photoSize, photoSize, Bitmap.Config.ARGB_8888);

										if(notificationData.avatar != null && src != null){
											Canvas c = new Canvas(notificationData.avatar);
											// The square's centre is half the width on both axes,
											// which holds because height equals width.
											DrawHelper.drawMaskedBitmap(c, src, 
													BitmapManager.scaleBitmap(
															ResourcesManager.getBitmap(R.drawable.list_item_avatar_mask_x100), 
															photoSize, photoSize, true), 12, 
															notificationData.avatar.getWidth() >> 1, 
															notificationData.avatar.getWidth() >> 1);
										}
									}
								}else{
									// With no matching contact, the call's own display name is
									// used.
									notificationData.name = log.getDisplayName();
								}
							}

							if(notificationData.count > 1 && TextUtils.equals(notificationData.number, log.getNumber())){
								notificationData.number = "";
								notificationData.name = "";
								notificationData.avatar = null;
							}
						}
					}
				} while (cursor.moveToNext());
			}

			// Rows read before an exception still count, because the catch only closes the cursor
			// and swallows close errors.
			if(cursor != null)
				cursor.close();

		} catch (Exception e) {
			if(cursor != null)
				try {
					cursor.close();
				} catch (Exception e2) {}
		}


		// If the same caller is still newest and count is now above one, the number is cleared so
		// the notification falls back to the count text. The method still returns true.
		if(!TextUtils.isEmpty(lastMissedCallPhone) &&
				TextUtils.equals(lastMissedCallPhone, notificationData.number) &&
				notificationData.count > 1){
			notificationData.number = "";
			return true;
		}

		return notificationData.count > 0;
	}
	
	/**
	 * Reports whether any new or unread row has MISSED_TYPE, stopping at the first match.
	 */
	private static boolean hasUnreadMissedCalls(){
		Cursor cursor = null;
		try {
			if(Build.VERSION.SDK_INT >= 14){
				cursor = AppHelper.getContext().getContentResolver().query(
					CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.TYPE }, 
					CallLog.Calls.NEW + " OR NOT " + CallLog.Calls.IS_READ, 
					null, null);
			}else{
				cursor = AppHelper.getContext().getContentResolver().query(
						CallLog.Calls.CONTENT_URI,
						new String[] { CallLog.Calls.TYPE }, 
						CallLog.Calls.NEW, 
						null, null);
			}
			
			if(cursor == null)
				return false;
			
			boolean result = false;
			try {
				// The moveToFirst result is ignored. On an empty cursor getInt throws, and the
				// inner catch leaves result false.
				cursor.moveToFirst();
				do{
					if(cursor.getInt(0) == CallLog.Calls.MISSED_TYPE ){
						result = true;
					}
				}while(!result && cursor.moveToNext());
			} catch (Exception e) {}
			
			try {
				cursor.close();
			} catch (Exception e2) {}
			
			return result;
		} catch (Exception e) {
			if(cursor != null)
				try {
					cursor.close();
				} catch (Exception e2) {}
		}
		
		return false;
	}

	/**
	 * Removes only the notification posted under this class's tag and id.
	 */
	private static void cancelMissedCallNotification(){
		NotificationManager nm = (NotificationManager) 
				AppHelper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationTag , notificationId);
	}

	/**
	 * Package-private fields; number is empty when no single caller is to be shown.
	 */
	public static class NotificationData{
		long timestamp;
		Bitmap avatar;
		String name;
		String number;
		int count;
	}

	public static final class DBObserver extends DBObserverAbstract{
		@Override
		protected void onUriChanged(Uri uri, DBChangesAbstract changes) {
			// Compared by reference, so only the exact Uri object returned by getUri matches.
			if(uri == DataDBCalls.getInstance().getUri()){

				// The job is created once, lazily, and reused by every later change.
				if(dbObserverJob == null){
					dbObserverJob = new AsyncJob<Void>(false){
						@Override
						protected Void runJob() {
							// Exceptions are swallowed so a failed query or post never escapes the
							// background job.
							if(serviceInstance != null){
								try {
									if(loadMissedCalls())
										showMissedCallNotification();
								} catch (Exception e) {}
							}
							return null;
						}

						@Override
						protected void onResult(Void data) {
						}
					};
				}

				dbObserverJob.start();
			}
		}

		@Override
		protected void onUriAdded(Uri uri) {
		}
	}

}
