package net.bravidor.module.assistant.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** An intent that opens a market:// link in the store app. */
public class MarketIntentFactory {
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
