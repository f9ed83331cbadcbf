package net.bravidor.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Pair;

import net.bravidor.ChooseSIMDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The SIM that a call goes out on, with two SIMs: associations, masks and the default policy. */
@RunWith(RobolectricTestRunner.class)
public class ContactActionsTest extends DataLayer {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DualSimSettings.setDualSimActive(true);
    }

    @After
    public void tearDown() throws Exception {
        DualSimSettings.setDualSimActive(false);
        DualSimSettings.updateContactEntry("+12025550141", null);
        DualSimSettings.setMaskEntries(new ArrayList<Pair<SimSlot, String>>());
        DualSimSettings.setDisplayMode(SimPolicy.TEACHING);
        AppSettings.setFlag(PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS, false);
        AppSettings.setFlag(PrefKey.DUAL_SIM_USE_ASSOC_MASKS, false);
    }

    private Intent chooser() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseSIMDialogActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void numberAssociatedWithASimIsCalledOnIt() {
        AppSettings.setFlag(PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS, true);
        DualSimSettings.updateContactEntry("+12025550141", SimSlot.SIM2);
        assertTrue(ContactActions.callNumber(app, "+1 202 555 0141", false, null));
        assertEquals(SimSlot.SIM2, ContactActions.getSimAndNumber().first);
        Intent intent = chooser();
        assertEquals(SimSlot.SIM2.ordinal(), intent.getIntExtra("eSIM", -1));
        assertFalse(intent.getBooleanExtra("bSelection", true));
    }

    @Test
    public void maskPicksTheSimOnlyWhileMaskAssociationsAreOn() {
        ArrayList<Pair<SimSlot, String>> masks = new ArrayList<>();
        masks.add(Pair.create(SimSlot.SIM1, "+1202(555/556)####"));
        DualSimSettings.setMaskEntries(masks);
        DualSimSettings.setDisplayMode(SimPolicy.SIM2);
        AppSettings.setFlag(PrefKey.DUAL_SIM_USE_ASSOC_MASKS, false);
        ContactActions.callNumber(app, "+12025550199", false, null);
        assertEquals(SimSlot.SIM2, ContactActions.getSimAndNumber().first);

        AppSettings.setFlag(PrefKey.DUAL_SIM_USE_ASSOC_MASKS, true);
        ContactActions.callNumber(app, "+12025560199", false, null);
        assertEquals(SimSlot.SIM1, ContactActions.getSimAndNumber().first);
    }

    @Test
    public void unknownNumberOpensTheChooserInTeachingMode() {
        ContactActions.callNumber(app, "+12025550199", false, null);
        Intent intent = chooser();
        assertTrue(intent.getBooleanExtra("bTeaching", false));
        assertTrue(intent.getBooleanExtra("bSelection", false));
        assertEquals("+12025550199", intent.getStringExtra("sPhone"));
    }
}
