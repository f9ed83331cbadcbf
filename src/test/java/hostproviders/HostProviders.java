// Registers the contacts and call log stand-ins with Robolectric's content resolver and fills them.
package hostproviders;

import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

/** Entry for the tests and the start: {@code HostProviders.install(context, null)} loads the default data file. */
public final class HostProviders {

    private HostProviders() {
    }

    public static void install(Context context, File dataOrNull) throws IOException {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProviderStandIn.class, CallLog.AUTHORITY);
        HostData.fill(context, dataOrNull != null ? dataOrNull : HostData.defaultFile());
    }
}
