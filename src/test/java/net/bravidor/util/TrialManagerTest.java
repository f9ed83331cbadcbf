package net.bravidor.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrialManagerTest {
    // The trial's state is static and outlives this test in the shared sandbox: put it back.
    private final boolean lite = TrialManager.isLite;
    private final int state = TrialManager.state;
    private final int remaining = TrialManager.remainingSeconds;
    private final int errors = TrialManager.errorCount;

    @After
    public void restore() {
        TrialManager.isLite = lite;
        TrialManager.state = state;
        TrialManager.remainingSeconds = remaining;
        TrialManager.errorCount = errors;
    }

    /** The full version's licence check: no key is granted, so once its grace checks are spent the licence is invalid. */
    @Test
    public void refusedLicenceEndsInvalid() {
        TrialManager.isLite = false;
        TrialManager.state = 5; // NEED_CHECK
        TrialManager.remainingSeconds = 0;
        TrialManager.errorCount = 2;

        TrialManager.checkLicense(false);
        assertEquals(5, TrialManager.getState());
        TrialManager.checkLicense(false);
        assertEquals(6, TrialManager.getState()); // INVALID
    }
}
