package net.bravidor.engine.theme;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One theme of the theme list: the server's list is a JSON array of objects with the keys name,
 * packageName, info, iconUrl, star, price, snapUrls and previewUrls (the last two arrays of image
 * URLs). An installed theme carries its own icon instead of an icon URL.
 */
public class TaskResult {
    public String name;
    public String packageName;
    public String info;
    public String iconUrl;
    public Drawable icon;
    public String star;
    public String price;
    public ArrayList<String> snapUrls = new ArrayList<>();
    public ArrayList<String> previewUrls = new ArrayList<>();

    /** An empty or unreadable list gives no themes. */
    public static List<TaskResult> wrap(String json) {
        List<TaskResult> themes = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return themes;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TaskResult theme = new TaskResult();
                theme.name = o.optString("name");
                theme.packageName = o.optString("packageName");
                theme.info = o.optString("info");
                theme.iconUrl = o.optString("iconUrl");
                theme.star = o.optString("star");
                theme.price = o.optString("price");
                readUrls(o.optJSONArray("snapUrls"), theme.snapUrls);
                readUrls(o.optJSONArray("previewUrls"), theme.previewUrls);
                themes.add(theme);
            }
        } catch (JSONException e) {
            themes.clear();
        }
        return themes;
    }

    private static void readUrls(JSONArray urls, ArrayList<String> into) {
        for (int i = 0; urls != null && i < urls.length(); i++) {
            into.add(urls.optString(i));
        }
    }
}
