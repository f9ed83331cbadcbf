/*
 * Maps speed dial slots 0 to 998 to a contact, the phone's data id and the number text. Slots
 * whose contact can't be found wait in pending as slot and number pairs, and restorePending binds
 * them with T9Matcher.findBestContact once ContactRepository is loaded. loadFromPrefs fills only
 * pending, so slots appear only after restorePending succeeds. removeContacts and removeByFilter
 * react to changed or deleted contacts, and selected holds the chosen slot, or -1.
 */
package net.bravidor.contact;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.Contact;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.SettingKey;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.ContactRepository;

public class SpeedDialStore {
	final PhonepadController owner;
	/**
	 * Each value is (contact, (data id, number)); the TreeMap keeps slots in ascending order and
	 * may map a slot to null.
	 */
	private TreeMap<Integer, Pair<Contact, Pair<Long, String>>> slots;
	// Slots whose phone number still has to be resolved to a contact
	private ArrayList<Pair<Integer, String>> pending;
	/**
	 * Selected slot, or -1 for none.
	 */
	private int selected;

	SpeedDialStore(PhonepadController owner) {
		this.owner = owner;
		this.slots = new TreeMap();
		this.pending = new ArrayList();
		// clear resets only slots and selected; pending keeps its queued numbers.
		this.clear();
	}

	public final void setSlot(int slot, Pair<Contact, Long> phone) {
		Pair empty = null;
		// Out-of-range slots are ignored; a null phone or an unknown data id maps the slot to
		// null, so setSlot(5, null) leaves key 5 counted by size but hasSlot(5) false.
		if(slot >= 0 && slot < 999) {
			DataItem item = phone == null?null:phone.first.getDataById(DataKind.PHONE, phone.second.longValue());
			this.slots.put(Integer.valueOf(slot), item != null?Pair.create(phone.first, Pair.create(phone.second, item.getValue())):empty);
		}

	}

	void saveToPrefs(SharedPreferences.Editor editor) {
		int index = 0;
		editor.putInt("SD_E", this.selected);
		// The count includes null-valued slots, while only non-null ones are written, under
		// indices 0, 1, 2 and so on.
		editor.putInt("SD_C", this.slots.size());

		for(Iterator iterator = this.slots.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry entry = (Map.Entry)iterator.next();
			Pair value = (Pair)entry.getValue();
			if(value != null) {
				editor.putInt("SD_C_S" + index, ((Integer)entry.getKey()).intValue());
				editor.putString("SD_C_PHO_S" + index, (String)((Pair)value.second).second);
				++index;
			}
		}

	}

	void loadFromPrefs(SharedPreferences preferences) {
		// -1 when nothing was saved.
		this.selected = preferences.getInt("SD_E", -1);
		int count = preferences.getInt("SD_C", 0);

		for(int i = 0; i < count; ++i) {
			// A missing slot key falls back to the index, and indices without a stored number are
			// skipped.
			int slot = preferences.getInt("SD_C_S" + i, i);
			String phone = preferences.getString("SD_C_PHO_S" + i, (String)null);
			if(phone != null) {
				// Loaded numbers wait in pending until restorePending finds their contacts.
				this.pending.add(Pair.create(Integer.valueOf(slot), phone));
			}
		}

	}

	/**
	 * For each slot bound to one of the given contacts, the binding is kept if the contact still
	 * has that data id, moved to a phone found by number suffix, or else the slot is moved to
	 * pending.
	 */
	boolean removeContacts(Collection<Contact> contacts) {
		boolean result = false;
		if(contacts != null && !contacts.isEmpty()) {
			TreeMap updated = null;
			ArrayList stale = null;
			Iterator iterator = this.slots.entrySet().iterator();

			// The outer loop runs once; the break at its end leaves it.
			while(true) {
				while(iterator.hasNext()) {
					Map.Entry entry = (Map.Entry)iterator.next();
					Pair value = (Pair)entry.getValue();
					if(value != null && contacts.contains(value.first)) {
						Contact contact = (Contact)value.first;
						long dataId = ((Long)((Pair)value.second).first).longValue();
						// A result of -1 means the stored phone is no longer on the contact, so
						// the stored number is tried against the contact's phones.
						if(contact.indexOfData(DataKind.PHONE, ((Long)((Pair)value.second).first).longValue()) == -1) {
							dataId = -1L;
							if(!TextUtils.isEmpty((CharSequence)((Pair)value.second).second)) {
								Pair match = T9Matcher.findPhoneSuffixMatch(contact, (String)((Pair)value.second).second);
								if(match != null) {
									// match.first is a position in the contact's phone list, and
									// that phone's data id becomes the new binding.
									dataId = contact.getDataAt(DataKind.PHONE, ((Integer)match.first).intValue()).getDataId();
								}
							}
						}

						if(dataId == -1L) {
							if(stale == null) {
								stale = new ArrayList();
							}

							// The number is queued before the slot is dropped, so restorePending
							// can later bind it to another contact.
							this.pending.add(Pair.create((Integer)entry.getKey(), (String)((Pair)value.second).second));
							stale.add((Integer)entry.getKey());
						} else {
							if(updated == null) {
								updated = new TreeMap();
							}

							// The number text is read from the contact again, so an edited number
							// replaces the stored one.
							updated.put(entry.getKey(), Pair.create(contact, Pair.create(Long.valueOf(dataId), contact.getDataById(DataKind.PHONE, dataId).getValue())));
						}
					}
				}

				// Removals wait until iteration ends, since removing from a TreeMap while
				// iterating its entry set throws ConcurrentModificationException.
				if(stale != null) {
					Iterator staleIterator = stale.iterator();

					while(staleIterator.hasNext()) {
						int slot = ((Integer)staleIterator.next()).intValue();
						this.slots.remove(Integer.valueOf(slot));
					}
				}

				if(updated != null) {
					Iterator updatedIterator = updated.entrySet().iterator();

					while(updatedIterator.hasNext()) {
						Map.Entry updatedEntry = (Map.Entry)updatedIterator.next();
						this.slots.put((Integer)updatedEntry.getKey(), (Pair)updatedEntry.getValue());
					}
				}

				// True whenever any slot held one of the given contacts, even when its binding
				// didn't change, because kept bindings are written to updated as well.
				result = stale != null || updated != null;
				break;
			}
		}

		return result;
	}

	/**
	 * Slots whose contact id is in removedIds move their number to pending and leave slots, and
	 * the result tells whether any slot was affected.
	 */
	boolean removeByFilter(SettingKey<Contact> removedIds) {
		boolean result = false;
		if(removedIds != null && !removedIds.isEmpty()) {
			ArrayList stale = null;
			Iterator iterator = this.slots.entrySet().iterator();

			while(iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				Pair value = (Pair)entry.getValue();
				if(value != null && removedIds.contains(((Contact)value.first).getId())) {
					if(stale == null) {
						stale = new ArrayList();
					}

					stale.add((Integer)entry.getKey());
					this.pending.add(Pair.create((Integer)entry.getKey(), (String)((Pair)value.second).second));
				}
			}

			if(stale != null) {
				Iterator staleIterator = stale.iterator();

				while(staleIterator.hasNext()) {
					int slot = ((Integer)staleIterator.next()).intValue();
					this.slots.remove(Integer.valueOf(slot));
				}
			}

			result = stale != null;
		}

		return result;
	}

	final void clear() {
		this.selected = -1;
		this.slots.clear();
	}

	final boolean restorePending() {
		boolean restored;
		// Nothing is tried until the contacts are loaded; numbers that are still unresolved stay
		// in pending for the next call.
		if(!this.pending.isEmpty() && ContactRepository.getInstance().isLoaded()) {
			Iterator<Pair<Integer, String>> iterator = this.pending.iterator();
			restored = false;
			while(iterator.hasNext()) {
				Pair<Integer, String> item = iterator.next();
				Pair found = T9Matcher.findBestContact(item.second);
				if(found != null) {
					DataItem data = ((Contact)found.first).getDataAt(DataKind.PHONE, ((Integer)found.second).intValue());
					// found.second is a position in the contact's phone list, and the slot is
					// overwritten even if it is already bound.
					this.slots.put(item.first, Pair.create((Contact)found.first, Pair.create(data.getDataId(), data.getValue())));
					iterator.remove();
					restored = true;
				}
			}
			// The event is posted only when data is initialised, the phonepad tab is shown and the
			// speed dial screen is active.
			if(restored && MainController.getDataState() != InitState.NONE && MainController.getTab() == MainTab.PHONEPAD && this.owner.mode == ScreenMode.SPEED_DIAL) {
				MainController.postEvent(StateEvent.PHONEPAD_SPEED_DIAL_CHANGED, (Object)null);
			}
		} else {
			restored = false;
		}
		return restored;
	}

	/**
	 * The slot that empty rows of a speed dial list stand for, as text. The app keeps none: each
	 * empty slot stands for itself.
	 */
	public static String getDefaultSlot() {
		return null;
	}

	public int getSelected() {
		return this.selected;
	}

	public boolean setSelected(int selected) {
		// Values outside 0 to 998 become -1, so setSelected(1200) while nothing is selected
		// returns false.
		if(selected < 0 || selected >= 999) {
			selected = -1;
		}

		boolean changed = false;
		if(selected != this.selected) {
			this.selected = selected;
			// Listeners are notified only on an actual change.
			ChangeNotifier.notifyChanged();
			changed = true;
		}

		return changed;
	}

	public int size() {
		// Slots mapped to null are counted too.
		return this.slots.size();
	}

	public boolean hasSlot(int slot) {
		// False both for unmapped slots and for slots mapped to null.
		return this.getSlot(slot) != null;
	}

	public Pair<Contact, Pair<Long, String>> getSlot(int slot) {
		return this.slots.get(Integer.valueOf(slot));
	}
}
