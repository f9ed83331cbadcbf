/*
 * Lets the user put a launcher shortcut on the home screen that opens the phone, contacts or
 * favorites screen of this app. showTypeDialog records the chosen ContactListType and opens dialog
 * 1. That dialog offers bundled drawables plus icons of installed dialer or contact apps gathered
 * by collectIcons, and its buttons are handled by separate listener classes. Choosing a gallery
 * picture comes back through onActivityResult with request code 1. There the image is decoded,
 * scaled and centre-cropped to the size of the phone app icon, then passed to createShortcut as a
 * bitmap. shortcutType and shortcutName link these steps and are kept across recreation through
 * the saved instance state.
 */
package net.bravidor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.util.AppHelper;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.ResourceCache;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import bravidor.xphonefree.R;

public class PreferencesPluginShortcutsActivity extends net.bravidor.BaseActivity.ThemedActivity {
    /**
     * Decides which launch action createShortcut uses and which title and icon set dialog 1 gets,
     * so it must be set before showDialog(1) runs.
     */
    private ContactListType shortcutType = ContactListType.PHONE;
    /**
     * Name used when a shortcut is built from a gallery picture; it is read only after the picker
     * returns, which is why it is saved and restored with the instance state.
     */
    String shortcutName = "";
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
     */
    private static String shortcutKey = "shortcut";
    private static String titleKey = "title";

    /**
     * A null intent leaves the current activity intent in place.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
        }
    }

    /**
     * The type is stored first because onCreateDialog reads it to build the dialog content.
     */
    public void showTypeDialog(ContactListType type) {
        shortcutType = type;
        showDialog(1);
    }

    /**
     * Appends (package name, icon resource id) pairs to icons. FAVORITES recurses into PHONE and
     * then CONTACTS, so it gets both sets, and an app matching both queries is added twice. PHONE
     * asks the package manager for ACTION_DIAL handlers; every other type asks for viewers of the
     * contact directory type.
     */
    void collectIcons(ContactListType type, ArrayList<Pair<String, Integer>> icons) {
        if (type == ContactListType.FAVORITES) {
            collectIcons(ContactListType.PHONE, icons);
            collectIcons(ContactListType.CONTACTS, icons);
        } else {
            Intent intent = (type == ContactListType.PHONE)
                    ? new Intent(Intent.ACTION_DIAL)
                    : new Intent(Intent.ACTION_VIEW).setType("vnd.android.cursor.dir/contact");

            List<ResolveInfo> apps = getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // Each matching activity adds zero, one or two entries. For example, an activity icon
            // of 0 with an application icon of 5 adds only 5, and equal non-zero icons add just
            // one entry.
            for (ResolveInfo app : apps) {
                // A resource id of 0 means no icon is set, so it is skipped.
                if (app.activityInfo.icon > 0) {
                    icons.add(Pair.create(app.activityInfo.packageName, app.activityInfo.icon));
                }
                if (app.activityInfo.applicationInfo.icon > 0
                        && app.activityInfo.applicationInfo.icon != app.activityInfo.icon) {
                    icons.add(Pair.create(app.activityInfo.packageName, app.activityInfo.applicationInfo.icon));
                }
            }
        }
    }

    /**
     * Returns true once the install broadcast is sent and the toast is shown. It returns false
     * when there is neither an icon pair nor a bitmap, or when sendBroadcast throws. An icon pair
     * takes precedence over the bitmap.
     */
    boolean createShortcut(Pair<String, Integer> icon, String name, Bitmap bitmap) {
        Intent shortcutIntent = null;
        switch (shortcutType) {
            case PHONE:
                // The action is this app's package name plus a suffix per type, and setPackage
                // keeps the intent inside this app.
                shortcutIntent = new Intent(AppHelper.getPackageName2() + ".LaunchPhone")
                        .setPackage(AppHelper.getPackageName2());
                break;
            case CONTACTS:
                shortcutIntent = new Intent(AppHelper.getPackageName2() + ".LaunchContacts")
                        .setPackage(AppHelper.getPackageName2());
                break;
            case FAVORITES:
                shortcutIntent = new Intent(AppHelper.getPackageName2() + ".LaunchFavorites")
                        .setPackage(AppHelper.getPackageName2());
                break;
            default:
                shortcutIntent = null;
                break;
        }
        // NEW_TASK lets the launcher start the activity in its own task, and CLEAR_TOP reuses an
        // existing instance by clearing activities above it.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //分发快捷方式
        final Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        if (icon == null) {
            if (bitmap == null) {
                return false;
            }
            try {
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            } catch (Exception e) {
                // the shortcut is still sent without an icon
            }
        } else {
            try {
                // An empty or null package marks a bundled drawable, resolved against the app
                // context. Otherwise a context for the owning package is created so its resource
                // id resolves there.
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
                        TextUtils.isEmpty(icon.first) ? AppHelper.getContext() : createPackageContext(icon.first, 0),
                        icon.second
                ));
            } catch (Exception e) {
                // the shortcut is still sent without an icon
            }
        }
        try {
            // The launcher install-shortcut broadcast carries the target intent, the name and the
            // icon as extras.
            AppHelper.getContext().sendBroadcast(intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT"));
        } catch (Exception e) {
            return false;
        }
        AppHelper.showToast((CharSequence) getString(R.string.shortcut_create_ok), false);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK and data is handled; anything else is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        try {
                            Uri uri = data.getData();
                            // The picture's file path is read from the MediaStore DATA column of
                            // the returned URI.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(uri,
                                    filePathColumn, null, null, null);
                            String picturePath;
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                            } finally {
                                // The cursor is closed in finally so it is released even if
                                // reading the column throws.
                                cursor.close();
                            }
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // This first pass decodes only the bounds, getting the size without
                            // allocating pixels. A non-positive size means the file is not a
                            // decodable image, and nothing happens.
                            opts.inJustDecodeBounds = true;
                            BitmapUtils.decodeFileWithOptions(picturePath, opts);
                            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                                return;
                            }
                            int wi = opts.outWidth;
                            int ht = opts.outHeight;
                            int width = ResourceCache.getWidth(R.mipmap.app_icon_phone);
                            int height = ResourceCache.getHeight(R.mipmap.app_icon_phone);
                            opts = new BitmapFactory.Options();
                            opts.inDither = true;
                            // The subsample factor is the larger integer ratio of picture to icon
                            // size, at least 1. For example, a 1920x1080 picture and a 96x96 icon
                            // give max(20, 11) = 20, decoding to about 96x54.
                            opts.inSampleSize = Math.max(1, Math.max(wi / width, ht / height));
                            Bitmap src = BitmapUtils.decodeFileWithOptions(picturePath, opts);
                            if (src == null) {
                                return;
                            }
                            // scale so the picture fills the icon, then crop the centre
                            float scale = ((float) src.getWidth() / (float) src.getHeight())
                                    <= ((float) width / (float) height)
                                    ? (float) width / (float) src.getWidth()
                                    : (float) height / (float) src.getHeight();
                            Matrix m = new Matrix();
                            m.setScale(scale, scale);
                            // Converts the icon size into source pixels for the crop. Continuing
                            // the example, 96x54 has a wider aspect than 96x96, so scale = 96/54 ≈
                            // 1.78. Width and height become 54, and the crop takes x = (96-54)>>1
                            // = 21, y = 0, 54x54, which the matrix scales to about 96x96.
                            width = Math.round(width / scale);
                            height = Math.round(height / scale);
                            Bitmap result = BitmapUtils.cropBitmap(src,
                                    Math.max(0, src.getWidth() - width) >> 1,
                                    Math.max(0, src.getHeight() - height) >> 1,
                                    Math.min(src.getWidth(), width),
                                    Math.min(src.getHeight(), height),
                                    m, true);
                            if (result == null) {
                                return;
                            }
                            createShortcut(null, shortcutName, result);
                            // src is recycled only when the crop produced a new bitmap; if both
                            // are the same object, recycling would destroy the icon just used.
                            if (result != src) {
                                BitmapUtils.recycle(src);
                            }
                        } catch (Exception e) {
                            // Any failure while reading or decoding silently abandons the
                            // shortcut.
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final ScreenView plugin = new ScreenView(this, ScreenType.PLUGIN_SHORTCUTS);
        setContentView(plugin, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
            case 1:
                View v = getLayoutInflater().inflate(R.layout.dialog_shortcut, null);
                // Stays 0 only for a type outside the three handled cases.
                int name = 0;
                switch (shortcutType) {
                    case PHONE:
                        name = R.string.app_name_phone;
                        break;
                    case CONTACTS:
                        name = R.string.app_name_contacts;
                        break;
                    case FAVORITES:
                        name = R.string.app_name_favorites;
                        break;
                }
                final RadioShortcutsView shortcutsView = (RadioShortcutsView) v.findViewById(R.id.shortcut_icons);
                ArrayList<Pair<String, Integer>> icons = new ArrayList<Pair<String, Integer>>();
                // A null package tells createShortcut to resolve the drawable against this app's
                // context.
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_phone_0));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_contacts_0));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_favorites_0));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_phone_1));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_contacts_1));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_favorites_1));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_phone_2));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_contacts_2));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_favorites_2));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_phone_3));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_phone_4));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_phone_5));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_contacts_3));
                icons.add(Pair.<String, Integer>create(null, R.drawable.icon_shortcut_contacts_4));
                collectIcons(shortcutType, icons);
                shortcutsView.setIcons(icons);
                final EditText nameInput = (EditText) v.findViewById(R.id.shortcut_name);
                // setText with an int looks up the string resource, so the field starts with the
                // app name of the type.
                nameInput.setText(name);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(name);
                builder.setView(v);
                builder.setPositiveButton(R.string.btn_ok, new PluginShortcutOkListener(this, shortcutsView, nameInput));
                builder.setNegativeButton(R.string.btn_cancel, new PluginShortcutCancelListener(this));
                builder.setNeutralButton(R.string.item_media_gallery, new PluginShortcutPickImageListener(this, nameInput));
                result = builder.create();
                // The dismiss listener is attached to the built dialog rather than the builder.
                result.setOnDismissListener(new PluginShortcutDismissListener(this));
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The type is stored as its enum ordinal, defaulting to PHONE. The name is null when the
        // key is absent.
        shortcutType = ContactListType.values()[savedInstanceState.getInt(shortcutKey, ContactListType.PHONE.ordinal())];
        shortcutName = savedInstanceState.getString(titleKey);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(shortcutKey, shortcutType.ordinal());
        outState.putString(titleKey, shortcutName);
        super.onSaveInstanceState(outState);
    }
}
