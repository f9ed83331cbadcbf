package net.bravidor.module.assistant.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.bravidor.PreferencesThemesActivity;
import net.bravidor.module.assistant.FamilyActivity;
import net.bravidor.module.assistant.article.ArticleActivity;
import net.bravidor.module.assistant.article.ArticleDetailActivity;
import net.bravidor.module.assistant.web.WebViewActivity;
import net.bravidor.util.AppHelper;

/**
 * Opens what a card, service, event or article link names, by its action type ("cact"): 1 the link
 * in the app that handles it, 2 an article, 3 a web page in the app, 10, 11, 24 and 25 the article
 * channels, 26 the themes, 27 and 28 the full version's store page, 29 the maker's other apps.
 * Other types open nothing.
 */
public class ActivityLauncher {
    public static void launch(Context context, int actionType, String target, String title) {
        Intent intent;
        switch (actionType) {
            case 1:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                break;
            case 2:
                intent = new Intent(context, ArticleDetailActivity.class)
                        .putExtra("bundle_key_url", target).putExtra("bundle_key_title", title);
                break;
            case 3:
                intent = new Intent(context, WebViewActivity.class)
                        .putExtra("bundle_key_url", target).putExtra("bundle_key_title", title);
                break;
            case 10:
            case 11:
            case 24:
            case 25:
                intent = new Intent(context, ArticleActivity.class)
                        .putExtra("bundle_key_cact", actionType).putExtra("bundle_key_title", title);
                break;
            case 26:
                intent = new Intent(context, PreferencesThemesActivity.class);
                break;
            case 27:
            case 28:
                intent = new Intent(Intent.ACTION_VIEW, AppHelper.getAppUri("net.bravidor"));
                break;
            case 29:
                intent = new Intent(context, FamilyActivity.class);
                break;
            default:
                return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppHelper.startActivitySafe(context, intent);
    }

    /** Plays the video of the link in the app that plays videos. */
    public static Intent getVideoIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*");
    }
}
