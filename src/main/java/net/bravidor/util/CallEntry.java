/*
 * Holds one call-log row, normalizes its phone at construction, and can later be linked through
 * attachContacts to a matched Contact and a position in that contact's phone data. Type predicates
 * classify a call by its Calls type and duration; getDisplayName prefers the contact's formatted
 * number while it still matches.
 */
package net.bravidor.util;

import android.provider.CallLog.Calls;
import android.text.TextUtils;

import net.bravidor.calllog.CallLogManager;

/**
 * A single call log entry.
 */

public final class CallEntry {
	private long id;
	private long date;
	private long duration;	
	private String name;
	private String phone;
	private int type = Calls.INCOMING_TYPE;
	private int position = -1;
	private Contact contacts;
	
	public CallEntry(long id, long date, long duration, int type, String phone, String name) {
		this.id = id;
		this.date = date;
		this.duration = duration;
		this.type = type;
		this.name = name;
		// phone is never null: a null input or a dial string of at most one character becomes the
		// empty string, e.g. a one-character result is dropped.
		if (phone == null) {
			this.phone = "";
		} else {
			String dial = T9Matcher.extractDialNumber(phone);
			this.phone = dial.length() > 1 ? dial : "";
		}
	}
	
	public String getName() {
		return name;
	}
	
	public void attachContacts(Contact contacts, int position) {
		this.contacts = contacts;
		// position is forced to -1 when no contact is attached.
		this.position = contacts == null ? -1 : position;
	}
	
	public long getId() {
		return id;
	}
	
	public long getDate() {
		return date;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public String getPhone() {
		return phone;
	}
	
	@Override
	public boolean equals(Object number) {
		if (number != null) {
			if (number == this) {
				return true;
			} else if (number instanceof CallEntry) {
				CallEntry e = ((CallEntry)number);
				// Name and linked contact are ignored; equal entries always share an id, which
				// matches hashCode.
				return id == e.id && date == e.date && 
					duration == e.duration && type == e.type && 
					phone.equals(e.phone);
			}
		}
		return false;
	}
	
	public String getDisplayName() {
		if (contacts != null) {
			// The stored position picks one phone entry, used only if its value still equals this
			// call's number; otherwise T9Matcher.matchQuery supplies the name.
			PhoneItem phoneItem = (PhoneItem) contacts.getDataAt(DataKind.PHONE, position);
			if (phoneItem != null && TextUtils.equals(phoneItem.getValue(), phone)) {
				return phoneItem.getFormattedNumber();
			}
		}
		return T9Matcher.matchQuery(phone, null);
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isMissed() {
		return type == Calls.MISSED_TYPE;
	}
	
	@Override
	public int hashCode() {
		return ArrayUtils.hash(id);
	}
	
	public boolean isAnswered() {
		// Incoming calls split by duration: a nonzero duration counts here, and a zero duration
		// counts in isRejected.
		return type == Calls.INCOMING_TYPE && duration != 0;
	}
	
	public boolean isOutgoing() {
		return type == Calls.OUTGOING_TYPE;
	}
	
	public boolean isVoiceMail() {
		return CallLogManager.isVoiceMail(getPhone());
	}
	
	public boolean isUnanswered() {
		return (type == Calls.OUTGOING_TYPE || type == Calls.VOICEMAIL_TYPE) && duration == 0;
	}
	
	public boolean isRejected() {
		// Any type at or above Calls.REJECTED_TYPE counts, plus incoming calls with zero duration.
		return type >= Calls.REJECTED_TYPE || (type == Calls.INCOMING_TYPE && duration == 0);
	}
	
	/** The lookup key of the contact that the number matched, or null. */
	public String getLookupKey() {
		return contacts == null ? null : contacts.getLookupKey();
	}

	public Contact getContacts() {
		return contacts;
	}
	
	public int getPosition() {
		return position;
	}
	
	public boolean hasContacts() {
		return contacts != null;
	}
	
	@Override
	public String toString() {
		return String.format("Call: id=%d, date=%s %s, duration=%s, type=%d, phone=%s", 
				id,	DateUtils.formatDate(date, DateFormatStyle.SHORT), 
					DateUtils.formatTime(date, 
					true), 	DateUtils.formatDuration(duration),
					type, phone);
	}
}
