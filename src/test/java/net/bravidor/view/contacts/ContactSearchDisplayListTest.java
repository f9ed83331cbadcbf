package net.bravidor.view.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import net.bravidor.XPhoneApp;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.MainController;
import net.bravidor.util.ContactFieldType;
import net.bravidor.util.BaseListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = XPhoneApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactSearchDisplayListTest {

    @Test
    public void aTapOnASearchFieldAddsOrDropsItForTheContactSearch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactSearchDisplayList list = new ContactSearchDisplayList(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.setListMode(SearchTarget.SEARCH_FIELDS, true);
        int index = -1;
        for (BaseListItem item : list.getItems())
            if (item.getData() == ContactFieldType.EMAIL) index = list.getItems().indexOf(item);
        boolean searched = AppSettings.getContactsFields().contains(ContactFieldType.EMAIL);

        for (int tap = 1; tap <= 2; tap++) {
            assertTrue(list.onItemAction(index, 100, 10));
            list.onToggle(false);
            list.onReset();
            assertEquals(tap == 1 != searched, AppSettings.getContactsFields().contains(ContactFieldType.EMAIL));
        }
    }

    @Test
    public void theMenuButtonOpensAndClosesTheViewChoice() {
        MenuClickListener menu = new MenuClickListener(null);
        MainController.getContactList().setMode(ContactsViewMode.NORMAL, true);
        menu.onClick(null);
        assertEquals(ContactsViewMode.SELECT_VIEW, MainController.getContactList().getMode());
        menu.onClick(null);
        assertEquals(ContactsViewMode.NORMAL, MainController.getContactList().getMode());
    }
}
