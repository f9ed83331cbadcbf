package net.bravidor.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import net.bravidor.util.CallEntry;
import net.bravidor.util.ChangeNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The open tab and the contacts view are saved and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class StatePersistenceTest extends DataLayer {

    @Test
    public void tabAndContactsViewComeBackFromTheSavedState() {
        MainController.setTab(MainTab.CONTACTS);
        MainController.getContactList().setViewType(ContactSource.GROUPS, true);
        ChangeNotifier.notifyListeners();

        StatePersistence state = new StatePersistence();
        state.reset();
        MainController.getContactList().setViewType(ContactSource.CONTACTS, true);
        assertEquals(MainTab.FAVORITES, MainController.getTab());
        state.readState(RuntimeEnvironment.getApplication().getSharedPreferences("DataManager", 0));
        assertEquals(MainTab.CONTACTS, MainController.getTab());
        assertEquals(ContactSource.GROUPS, MainController.getContactList().viewType);
    }

    @Test
    public void theCallOpenInTheDetailsComesBackFromTheSavedState() {
        CallEntry call = MainController.getPhonePad().getGroupMatching("+12025550199").getEntry();
        MainController.showHistoryDetails(RuntimeEnvironment.getApplication(), call, false);
        ChangeNotifier.notifyListeners();

        StatePersistence state = new StatePersistence();
        state.reset();
        assertNull(MainController.getDetailsPanel().getPhone());
        state.readState(RuntimeEnvironment.getApplication().getSharedPreferences("DataManager", 0));
        state.initialize();
        assertSame(call, MainController.getDetailsPanel().getPhone());
    }
}
