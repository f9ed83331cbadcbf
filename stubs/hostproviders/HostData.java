// Fills the contacts and call log stand-ins on the host (Robolectric) from a data file, through the content resolver.
package hostproviders;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON file of one account, its groups, its contacts and a call history, and inserts them
 * the way an app or a sync adapter would: groups, then each contact as one batch of a raw contact
 * with its data rows, then the calls. Call times are relative to now, so the history stays recent.
 */
public final class HostData {

    /** The file that the start and the tests use when they name none, relative to the project folder. */
    public static final String DEFAULT_FILE = "stubs/hostdata/contacts.json";

    private static final List<String> PHONE_TYPES = List.of("custom", "home", "mobile", "work", "fax_work", "fax_home",
            "pager", "other", "callback", "car", "company_main", "isdn", "main");
    private static final List<String> EMAIL_TYPES = List.of("custom", "home", "work", "other", "mobile");
    private static final List<String> CALL_TYPES = List.of("", "incoming", "outgoing", "missed", "voicemail", "rejected", "blocked");

    private HostData() {
    }

    /** The default file under the project folder (Maven's basedir, else the working folder). */
    public static File defaultFile() {
        final String base = System.getProperty("basedir", System.getProperty("user.dir"));
        return new File(base, DEFAULT_FILE);
    }

    public static void fill(Context context, File file) throws IOException {
        try {
            final JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            final ContentResolver resolver = context.getContentResolver();
            final JSONObject account = root.optJSONObject("account");
            final String accountName = account == null ? null : account.getString("name");
            final String accountType = account == null ? null : account.getString("type");

            final Map<String, Long> groups = new HashMap<>();
            final JSONArray groupList = array(root, "groups");
            for (int i = 0; i < groupList.length(); i++) {
                final JSONObject g = groupList.getJSONObject(i);
                final ContentValues v = new ContentValues();
                v.put(ContactsContract.Groups.ACCOUNT_NAME, accountName);
                v.put(ContactsContract.Groups.ACCOUNT_TYPE, accountType);
                v.put(ContactsContract.Groups.TITLE, g.getString("title"));
                v.put(ContactsContract.Groups.SYSTEM_ID, g.optString("system_id", null));
                v.put(ContactsContract.Groups.GROUP_VISIBLE, g.optBoolean("visible") ? 1 : 0);
                v.put(ContactsContract.Groups.FAVORITES, g.optBoolean("favorites") ? 1 : 0);
                groups.put(g.getString("title"),
                        Long.parseLong(resolver.insert(ContactsContract.Groups.CONTENT_URI, v).getLastPathSegment()));
            }

            final JSONArray contacts = array(root, "contacts");
            for (int i = 0; i < contacts.length(); i++) {
                final JSONObject c = contacts.getJSONObject(i);
                final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                        .withValue(ContactsContract.RawContacts.STARRED, c.optBoolean("starred") ? 1 : 0)
                        .withValue(ContactsContract.RawContacts.TIMES_CONTACTED, c.optInt("times_contacted"))
                        .build());
                ops.add(data(StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.GIVEN_NAME, c.optString("given", null))
                        .withValue(StructuredName.FAMILY_NAME, c.optString("family", null))
                        .build());
                final JSONArray phones = array(c, "phones");
                for (int j = 0; j < phones.length(); j++) {
                    final JSONObject p = phones.getJSONObject(j);
                    ops.add(typed(data(Phone.CONTENT_ITEM_TYPE), p, PHONE_TYPES)
                            .withValue(Phone.NUMBER, p.getString("number"))
                            .withValue(Phone.IS_PRIMARY, p.optBoolean("primary") ? 1 : 0)
                            .build());
                }
                final JSONArray emails = array(c, "emails");
                for (int j = 0; j < emails.length(); j++) {
                    final JSONObject e = emails.getJSONObject(j);
                    ops.add(typed(data(Email.CONTENT_ITEM_TYPE), e, EMAIL_TYPES).withValue(Email.ADDRESS, e.getString("address")).build());
                }
                final JSONObject org = c.optJSONObject("organization");
                if (org != null) {
                    ops.add(data(Organization.CONTENT_ITEM_TYPE)
                            .withValue(Organization.COMPANY, org.optString("company", null))
                            .withValue(Organization.TITLE, org.optString("title", null))
                            .withValue(Organization.TYPE, Organization.TYPE_WORK)
                            .build());
                }
                final JSONArray memberships = array(c, "groups");
                for (int j = 0; j < memberships.length(); j++) {
                    final Long group = groups.get(memberships.getString(j));
                    if (group == null) {
                        throw new IOException("No group " + memberships.getString(j) + " in " + file);
                    }
                    ops.add(data(GroupMembership.CONTENT_ITEM_TYPE).withValue(GroupMembership.GROUP_ROW_ID, group).build());
                }
                resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            }

            final JSONArray calls = array(root, "calls");
            for (int i = 0; i < calls.length(); i++) {
                final JSONObject call = calls.getJSONObject(i);
                final int type = CALL_TYPES.indexOf(call.getString("type"));
                if (type < 1) {
                    throw new IOException("Unknown call type " + call.getString("type") + " in " + file);
                }
                final ContentValues v = new ContentValues();
                v.put(CallLog.Calls.NUMBER, call.getString("number"));
                v.put(CallLog.Calls.TYPE, type);
                v.put(CallLog.Calls.DATE, date(call));
                v.put(CallLog.Calls.DURATION, call.optLong("duration"));
                v.put(CallLog.Calls.NEW, call.optBoolean("new") ? 1 : 0);
                v.put(CallLog.Calls.IS_READ, call.optBoolean("new") ? 0 : 1);
                resolver.insert(CallLog.Calls.CONTENT_URI, v);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot load " + file + ": " + e, e);
        }
    }

    private static JSONArray array(JSONObject o, String name) {
        final JSONArray a = o.optJSONArray(name);
        return a != null ? a : new JSONArray();
    }

    /** A data row of the raw contact that the batch inserts first. */
    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /** The type of a phone or email by name; a name the list lacks becomes a custom label. */
    private static ContentProviderOperation.Builder typed(ContentProviderOperation.Builder b, JSONObject o, List<String> types) {
        final String name = o.optString("type", "other");
        final int type = types.indexOf(name);
        b.withValue(Phone.TYPE, Math.max(type, 0));
        return type > 0 ? b : b.withValue(Phone.LABEL, name);
    }

    /** "minutes_ago", or "days_ago" with a local "time" of day (HH:mm). */
    private static long date(JSONObject call) {
        if (call.has("minutes_ago")) {
            return System.currentTimeMillis() - call.optLong("minutes_ago") * 60_000L;
        }
        final Calendar cal = Calendar.getInstance();
        final String[] time = call.optString("time", "12:00").split(":");
        cal.add(Calendar.DAY_OF_MONTH, -call.optInt("days_ago"));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
