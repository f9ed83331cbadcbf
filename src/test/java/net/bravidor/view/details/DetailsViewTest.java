package net.bravidor.view.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hostproviders.HostProviders;

import net.bravidor.XPhoneApp;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.MainController;
import net.bravidor.start.AppStart;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.BaseListItem;
import net.bravidor.util.NameDisplayOrder;
import net.bravidor.view.MainLayout;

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
@Config(application = XPhoneApp.class, instrumentedPackages = "net.bravidor.view.details")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsViewTest {

    @Test
    public void aContactShowsARowForEachPhoneNumber() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        Loaders.await(() -> ContactRepository.getContacts().stream().anyMatch(c -> c.countData(DataKind.PHONE) > 1));
        Contact contact = null;
        for (Contact c : ContactRepository.getContacts())
            if (c.countData(DataKind.PHONE) > 1) contact = c;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailsView details = new DetailsView(activity);
        details.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        details.layout(0, 0, 480, 800);
        details.showContacts(null, contact, false);

        int phones = 0;
        for (BaseListItem item : details.getItems())
            if (item.getData() instanceof Pair && ((Pair<?, ?>) item.getData()).first == FieldType.PHONE) phones++;
        assertEquals(contact.countData(DataKind.PHONE), phones);

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        details.draw(new Canvas(bitmap));
        assertFalse(bitmap.sameAs(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theHeaderNamesTheContactInTheChosenOrder() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        Loaders.await(() -> Loaders.named("Anna Berg") != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainLayout main = new MainLayout(activity);
        activity.setContentView(main);
        AppSettings.setContactsDisplayName(NameDisplayOrder.LAST_FIRST);
        try {
            MainController.showContactDetails(activity, Loaders.named("Anna Berg"), null, false);
            Loaders.await(() -> AppStart.find(main, ContactHeaderView.class, -1) != null);
            main.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            main.layout(0, 0, 480, 800);

            // The header shows the name as the contacts list does, in the order that the user chose.
            ContactHeaderView header = AppStart.find(main, ContactHeaderView.class, -1);
            List<String> texts = new ArrayList<>();
            header.draw(new AppStart.TextCapturingCanvas(
                    Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888), texts));
            assertEquals(Arrays.asList("Berg Anna"), texts);
        } finally {
            AppSettings.setContactsDisplayName(NameDisplayOrder.DEFAULT_NAME);
        }
    }
}
