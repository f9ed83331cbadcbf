package net.bravidor.module.calllogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.function.IntPredicate;

import net.bravidor.calllog.Loaders;
import net.bravidor.contact.DataLayer;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.module.calllogs.t9.T9View;
import net.bravidor.utils.SearchInput;

/**
 * The later design's call log page on the call log and contacts stand-ins: its presenter loads and
 * groups the calls into the call log list, and its phone pad narrows the search list.
 */
@RunWith(RobolectricTestRunner.class)
public class CalllogsPageTest extends DataLayer {

    private CalllogsFragment page;

    private void call(String number, int type, long date) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    private void openPage() throws Exception {
        SearchInput.getInstance().setInput("");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        page = new CalllogsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    private void press(String keys) throws Exception {
        for (char key : keys.toCharArray()) {
            findKey(page.t9View, String.valueOf(key)).performClick();
        }
    }

    private static View findKey(View view, String key) {
        if (key.equals(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findKey(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(int itemCount, IntPredicate rowOfKind) {
        int n = 0;
        for (int i = 0; i < itemCount; i++) {
            n += rowOfKind.test(i) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void callLogListsTheCallsWithAdjacentCallsOfOneNumberTypeAndDayInOneRow() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_YEAR, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // Two incoming calls from Anna's home number yesterday at noon, between Mei's call at 09:40
        // and Jorge's at 18:05, and a missed one from the same number just after them.
        call("+12025550177", CallLog.Calls.INCOMING_TYPE, noon.getTimeInMillis());
        call("+12025550177", CallLog.Calls.INCOMING_TYPE, noon.getTimeInMillis() + 60000);
        call("+12025550177", CallLog.Calls.MISSED_TYPE, noon.getTimeInMillis() + 120000);
        openPage();
        Loaders.await(() -> page.callLogAdapter.getItemCount() > 0);
        // 12 calls of the stand-in, and the three new ones in two rows.
        assertEquals(14, page.callLogAdapter.getItemCount());
        HistoryGroup missed = (HistoryGroup) page.callLogAdapter.items.get(5);
        HistoryGroup incoming = (HistoryGroup) page.callLogAdapter.items.get(6);
        assertEquals(1, missed.size());
        assertEquals(CallLog.Calls.MISSED_TYPE, missed.getType());
        assertEquals(2, incoming.size());
        assertTrue(incoming.getNumber().endsWith("2025550177"));
        assertEquals("Anna Berg", incoming.getContact().getNameSource());

        // The missed calls tab keeps only the missed calls.
        page.showMissedCalls();
        assertEquals(4, page.callLogAdapter.getItemCount());
    }

    @Test
    public void twoCallsLoggedAtTheSameMomentAreBothListed() throws Exception {
        long date = System.currentTimeMillis() - 3 * 60 * 60 * 1000L;
        call("+12025550131", CallLog.Calls.INCOMING_TYPE, date);
        call("+12025550132", CallLog.Calls.INCOMING_TYPE, date);
        openPage();
        Loaders.await(() -> page.callLogAdapter.getItemCount() > 0);
        // 12 calls of the stand-in, and both new ones.
        assertEquals(14, page.callLogAdapter.getItemCount());
    }

    @Test
    public void phonePadKeysNarrowTheSearchToTheContactsThatTheirLettersSpell() throws Exception {
        openPage();
        Loaders.await(() -> page.callLogAdapter.getItemCount() > 0);
        press("6");
        // The first search also loads the matcher's tables.
        Loaders.quiesce();
        Loaders.await(() -> page.searchAdapter != null && page.getMode() == 2);
        final SearchAdapter search = page.searchAdapter;
        // Words that begin with M, N or O, among them Mei Lindqvist, Tomasz Nowak and Daniel Okafor.
        int contactsForM = count(search.getItemCount(), i -> search.getItemViewType(i) == 1001);
        assertTrue(String.valueOf(contactsForM), contactsForM >= 3);
        press("34");
        // Mei by her name and Daniel Okafor by his organization, each with the calls of their
        // numbers.
        Loaders.await(() -> count(search.getItemCount(), i -> search.getItemViewType(i) == 1001) == 2);
        assertEquals("634", SearchInput.getInstance().getText());
        assertEquals(2, count(search.getItemCount(), i -> search.getItemViewType(i) == 1002));
    }
}
