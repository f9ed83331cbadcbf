package net.bravidor.core;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.bravidor.contact.ContactActions;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PhonepadController;
import net.bravidor.contact.StateEvent;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;

/**
 * Tells the call log pages that the speed dial slots have changed, and dials a speed dial slot by
 * its number, on the app's speed dial store.
 */
public class CallEventBus implements Observer {
    public interface CallEventListener {
        void refreshSpeedDial();
    }

    private static CallEventBus instance;
    private final List<CallEventListener> listeners = new ArrayList<>();

    public static synchronized CallEventBus getInstance() {
        if (instance == null) {
            instance = new CallEventBus();
            MainController.subscribe(instance);
        }
        return instance;
    }

    public void register(CallEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(CallEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls the contact of the speed dial slot that the number names ("1" is the first slot);
     * false when that slot is empty or the call did not go out.
     */
    public boolean dialSpeedDial(String number) {
        Pair<Contact, Pair<Long, String>> slot = MainController.getPhonePad().getSpeedDial()
                .getSlot(PhonepadController.digitToIndex(number));
        return slot != null && ContactActions.callNumber(AppHelper.getContext(), slot.second.second, false, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == StateEvent.PHONEPAD_SPEED_DIAL_CHANGED) {
            for (CallEventListener listener : new ArrayList<>(listeners)) {
                listener.refreshSpeedDial();
            }
        }
    }
}
