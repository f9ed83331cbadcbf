// Stand-in for an outside SDK that the older main screen starts with an app key, named only by its
// obfuscated class b.a.a.g; no registry serves it. It starts nothing.
package b.a.a;

import android.content.Context;

public class g {
    public static void a(Context context, String appKey) {
    }
}
