package net.bravidor.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import net.bravidor.util.CallEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The call log: each load reports the calls deleted since the one before. */
@RunWith(RobolectricTestRunner.class)
public class CallLogManagerTest {

    private final ArrayList<CallLogChanges> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Loaders.install();
        ContactRepository.getInstance().startLoading();
        CallLogManager.getInstance().startLoading();
        Loaders.await(() -> ContactRepository.getInstance().isReady() && CallLogManager.getInstance().isReady());
        CallLogManager.getInstance().addListener(new UriObserver() {
            @Override
            protected void onChanged(Uri uri) {
            }

            @Override
            protected void onChangedWithData(Uri uri, ChangeResult changes) {
                seen.add((CallLogChanges) changes);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        Loaders.quiesce();
    }

    private CallEntry call(String number) {
        for (int i = 0; i < CallLogManager.getCache().size(); i++) {
            if (CallLogManager.getCache().valueAt(i).getPhone().equals(number)) {
                return CallLogManager.getCache().valueAt(i);
            }
        }
        return null;
    }

    @Test
    public void secondDeletionReportsOnlyTheCallDeletedThen() throws Exception {
        CallEntry first = call("+12025550199"), second = call("+12025550113");
        assertNotNull(first);
        CallLogManager.deleteCalls(Collections.singleton(first));
        Loaders.await(() -> call("+12025550199") == null);
        CallLogManager.deleteCalls(Collections.singleton(second));
        Loaders.await(() -> call("+12025550113") == null);
        CallLogChanges last = seen.get(seen.size() - 1);
        assertEquals(1, last.removed.size());
        assertTrue(last.removed.contains(second.getId()));
    }
}
