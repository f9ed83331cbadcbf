package net.bravidor.view.phonepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hostproviders.HostProviders;

import net.bravidor.XPhoneApp;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.MainController;
import net.bravidor.util.BaseListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
// The contacts and call log load once a process; a sandbox of its own loads them from this
// test's stand-ins.
@Config(application = XPhoneApp.class, instrumentedPackages = "net.bravidor.view.phonepad")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhonepadListViewTest {

    /** The pad's list, laid out on a screen of its own and filled. */
    private static PhonepadListView shownList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhonepadListView list = new PhonepadListView(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.reloadData(false);
        return list;
    }

    @Test
    public void withNoDigitsTheListShowsTheCallHistory() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        Loaders.await(() -> !MainController.getPhonePad().getGroups().isEmpty());
        MainController.getPhonePad().setDigits(null, false);
        PhonepadListView list = shownList();

        int calls = 0;
        for (BaseListItem item : list.getItems())
            if (item.getData() instanceof HistoryGroup) calls++;
        // The history holds a null before the calls of each new day, which the list shows as a
        // date header.
        int groups = 0;
        for (HistoryGroup group : MainController.getPhonePad().getGroups())
            if (group != null) groups++;
        assertFalse(groups == 0);
        assertEquals(groups, calls);
    }

    @Test
    public void theSendMessageRowUnderTypedDigitsWritesATextToThem() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        Loaders.await(() -> ContactRepository.getInstance().canSaveContacts());
        MainController.getPhonePad().setDigits("5550123", false);
        PhonepadListView list = shownList();
        int row = -1;
        for (BaseListItem item : list.getItems())
            if (item.getType() == PadSectionType.SEND_SMS) row = list.getItems().indexOf(item);

        list.onItemAction(row, 240, 10);
        list.onToggle(false);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto", sent.getData().getScheme());
    }
}
