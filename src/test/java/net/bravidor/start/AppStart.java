package net.bravidor.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import hostproviders.HostProviders;
import servers.ServerStandIn;

/**
 * The README's start: fills the contacts and call log stand-ins, starts the server stand-in and
 * points the app's HTTP at it, starts the launcher activity that the manifest declares, writes a
 * PNG of its window to target/start.png and prints the texts that the window shows. Run it with {@code mvn test -Dtest=AppStart}; {@code -Dstart.data=FILE} names
 * another data file than stubs/hostdata/contacts.json.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String data = System.getProperty("start.data");
        HostProviders.install(app, data == null || data.isEmpty() ? null : new File(data));
        ServerStandIn.start(null);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName component = launch.getComponent();
        System.out.println("Launcher activity: " + component.getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // The first start waits for the data, polling each second, before it makes the favorites.
        settle(200);
        // Four seconds pass: the marks list is asked for after one, the registration after three.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        settle(100);

        View window = activity.getWindow().getDecorView();
        // The call history asks for its numbers' locations as its rows are drawn, and shows them
        // once they are answered.
        window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888)));
        settle(100);
        show(window, "target/start.png");
        for (net.bravidor.contact.MainTab tab : new net.bravidor.contact.MainTab[] {
                net.bravidor.contact.MainTab.CONTACTS, net.bravidor.contact.MainTab.FAVORITES}) {
            net.bravidor.contact.MainController.setTab(tab);
            settle(50);
            show(window, "target/start-" + tab.name().toLowerCase() + ".png");
        }
        // The contacts page by groups: a tap on the bottom title opens the list of views, and a tap
        // on its second row, all groups, picks that view.
        net.bravidor.contact.MainController.setTab(net.bravidor.contact.MainTab.CONTACTS);
        settle(50);
        find(window, net.bravidor.view.panel.MainPanelView.class, -1).performClick();
        settle(50);
        find(window, net.bravidor.view.group.GroupItemView.class, 1).performClick();
        settle(50);
        show(window, "target/start-groups.png");
        net.bravidor.contact.MainController.getContactList().setViewType(net.bravidor.contact.ContactSource.CONTACTS, true);
        net.bravidor.contact.MainController.setTab(net.bravidor.contact.MainTab.PHONEPAD);
        settle(50);

        // The options menu, as the activity builds it for the screen that it shows.
        android.widget.PopupMenu popup = new android.widget.PopupMenu(activity, window);
        activity.onCreateOptionsMenu(popup.getMenu());
        System.out.println("Options menu:");
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).isVisible()) {
                System.out.println("  " + popup.getMenu().getItem(i).getTitle());
            }
        }
    }

    /** The first view of this type in the tree, with this id unless the id is -1. */
    public static <T extends View> T find(View view, Class<T> type, int id) {
        if (type.isInstance(view) && (id == -1 || view.getId() == id)) return type.cast(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type, id);
            if (found != null) return found;
        }
        return null;
    }

    /** Writes a PNG of the window and prints the texts that it shows. */
    private static void show(View window, String path) throws Exception {
        List<String> texts = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new TextCapturingCanvas(bitmap, texts));
        File png = new File(path);
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window " + window.getWidth() + "x" + window.getHeight() + " written to " + png.getPath());
        System.out.println("Texts shown:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /** Lets the main looper and the app's background work run until nothing is left to do. */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A canvas that keeps each text drawn on it, as it draws it. */
    public static final class TextCapturingCanvas extends Canvas {
        private final List<String> texts;

        public TextCapturingCanvas(Bitmap bitmap, List<String> texts) {
            super(bitmap);
            this.texts = texts;
        }

        private void keep(CharSequence text) {
            String s = text.toString().trim();
            if (!s.isEmpty()) {
                texts.add(s);
            }
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            keep(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            keep(text.substring(start, end));
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            keep(new String(text, index, count));
            super.drawText(text, index, count, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            keep(text.subSequence(start, end));
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                float x, float y, boolean isRtl, Paint paint) {
            keep(new String(text, index, count));
            super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                float x, float y, boolean isRtl, Paint paint) {
            keep(text.subSequence(start, end));
            super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
        }
    }
}
