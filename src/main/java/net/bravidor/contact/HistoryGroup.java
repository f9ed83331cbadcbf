/*
 * Groups call entries under a first entry that stands for the whole group, and supplies its
 * contact, number, date, type and display time. A single entry lives only in entry. When a second
 * entry arrives, a list is created that holds every entry, with the first one at index 0, so index
 * 0 and entry always name the same call. Display time is computed once and cached, and merge and
 * addEntriesWithNumber build groups out of other groups.
 */
package net.bravidor.contact;

import android.provider.CallLog.Calls;

import java.util.ArrayList;
import java.util.HashSet;

import net.bravidor.module.calllogs.CalllogAdapter;
import net.bravidor.util.CallEntry;
import net.bravidor.util.Contact;
import net.bravidor.util.DateFormatStyle;
import net.bravidor.util.DateUtils;
import net.bravidor.util.RelativeDay;

public class HistoryGroup implements CalllogAdapter.SortablePosition {
	/**
	 * First entry of the group; null only while the group is empty.
	 */
	private CallEntry entry;
	/**
	 * Null until the group has two entries, then holds all entries, including the first one.
	 */
	private ArrayList<CallEntry> entries;
	private String timeText;
	/**
	 * When true, the time text shows a short date instead of a time unless the day passes
	 * isWeekday.
	 */
	private boolean shortDate;
	
	public HistoryGroup(final boolean shortDate){
		this.shortDate = shortDate;
	}
	
	/** A call group keeps its place among the call log's rows; only cards are placed by order. */
	@Override
	public int getSortOrder(){
		return 0;
	}

	/**
	 * Index 0 reads entry directly, so it also works before the list exists; any other index needs
	 * the list.
	 */
	public CallEntry getEntryAt(int i){
		return i==0?entry:entries.get(i);
	}
	/**
	 * An empty list is ignored, and an empty group takes the list's first element as its entry, so
	 * e.g. adding [a,b] to an empty group gives entry a and list [a,b].
	 */
	public void addEntries(final ArrayList<CallEntry> e2){
		if(!e2.isEmpty()){
			if(entries == null){
				entries=new ArrayList<CallEntry>(e2.size()+4);
				if(entry!=null) entries.add(entry);
				else entry = e2.get(0);
			}
			entries.addAll(e2);
		}
	}
	/**
	 * Copies the other group's entries, or its single entry, while the other group stays as it
	 * was.
	 */
	public void merge(final HistoryGroup g){
		if(g.entries != null){
			addEntries(g.entries);
		} else if(g.entry != null){
			addEntry(g.entry);
		}
	}
	/**
	 * Numbers are compared with String.equals, so they must match exactly, formatting included.
	 */
	public void addEntriesWithNumber(final HistoryGroup g,final String number){
		if(g.entries != null){
			for(CallEntry e2: g.entries){
				if(e2.getPhone().equals(number)) addEntry(e2);
			}
		} else if(g.entry != null && g.entry.getPhone().equals(number)){
			addEntry(g.entry);
		}
	}
	/**
	 * The second call creates the list as [first, second], which keeps the first entry at index 0.
	 */
	public void addEntry(final CallEntry e2){
		if(entry == null){
			entry = e2;
		} else {
			if(entries == null){
				entries=new ArrayList<CallEntry>(4);
				if(entry!=null) entries.add(entry);
				else entry = e2;
			}
			entries.add(e2);
		}
	}
	public boolean isEmpty(){
		return entry==null;
	}
	public int size(){
		return entries == null?(entry==null?0:1):entries.size();
	}
	/**
	 * Without a list this is an identity check against the single entry, while a list compares
	 * with equals.
	 */
	public boolean contains(CallEntry e){
		return entries != null ? entries.contains(e) : e == entry;
	}
	public HashSet<CallEntry> toSet(){
		HashSet<CallEntry> set;
		if(entries!=null){
			set = new HashSet<CallEntry>(entries);
		} else {
			set = new HashSet<CallEntry>(1);
			set.add(entry);
		}
		return set;
	}
	
	/**
	 * The group's contact is the one on its first entry and may be null for unknown numbers.
	 */
	public Contact getContact(){
		return getEntry().getContacts();
	}
	public CallEntry getEntry(){
		return entry;
	}
	public String getNumber(){
		return getEntry().getPhone();
	}
	public long getDate(){
		return getEntry().getDate();
	}
	public int getType(){
		return getEntry().getType();
	}
	
	/**
	 * The text is computed once; later changes to the date or to the 24-hour setting don't reach
	 * an already cached group.
	 */
	public String getTimeText(){
		if(timeText==null){
			RelativeDay day;
			CallEntry entry = getEntry();
			day =   DateUtils.relativeDay(entry.getDate());
			if (shortDate){
				timeText = DateUtils.isWeekday(day)?
				       		DateUtils.formatTime(entry.getDate(), AppSettings.isEnabled(PrefKey.HISTORY_24_HOUR_FORMAT)):
							DateUtils.formatDate(entry.getDate(), DateFormatStyle.SHORT);
			} else {
				timeText = day==RelativeDay.TODAY?
				            	DateUtils.formatTime(entry.getDate(),AppSettings.isEnabled(PrefKey.HISTORY_24_HOUR_FORMAT)):
					    	 	DateUtils.formatDate(entry.getDate(), DateFormatStyle.SHORT);
			}
		}
		return timeText;
	}
	/**
	 * Returns the index of the first call that isn't missed, or size when all are, e.g. MISSED,
	 * MISSED, INCOMING gives 2 and three missed calls give 3.
	 */
	public int firstNonMissedIndex(){
		int i=0,sz=size();
		for(;i<sz;i++){
			if (getEntryAt(i).getType()!= Calls.MISSED_TYPE) break;
		}
		return i;
	}
}
