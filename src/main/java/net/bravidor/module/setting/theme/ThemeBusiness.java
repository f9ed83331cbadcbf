/*
 * Loads the theme list on a background task and keeps the last response body as a text file in the
 * assistant cache directory. Online, the task fetches the list, caches the raw body, wraps it into
 * TaskResult items and hands them to the callback; offline, it reads the cached body instead.
 * Cache file names come from the URL through FileNameUtils, so writing and reading must use the
 * same URL to meet.
 */
package net.bravidor.module.setting.theme;

import android.text.TextUtils;

import com.dalneno.common.exception.TaskException;
import com.dalneno.common.task.TaskCallback;
import com.dalneno.common.task.TaskStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;

import net.bravidor.XPhoneApp;
import net.bravidor.engine.theme.TaskResult;
import net.bravidor.module.assistant.config.AssistantPaths;
import net.bravidor.netcommon.client.NetworkClient;
import net.bravidor.netcommon.request.HttpRequest;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.util.AppHelper;
import net.bravidor.util.FileNameUtils;
import net.bravidor.utils.StreamUtils;

import org.json.JSONException;

public class ThemeBusiness extends NetworkClient {

    private static ThemeBusiness instance;

    private ThemeBusiness() {
    }

    /**
     * The null check and creation run together under a lock on the class, so threads calling this
     * at once cannot each build an instance.
     */
    public static ThemeBusiness getInstance() {
        synchronized (ThemeBusiness.class) {
            if (instance == null) {
                instance = new ThemeBusiness();
            }
        }

        return instance;
    }

    /**
     * FileWriter opens without append mode, so each call replaces the whole cached body;
     * exceptions are printed, never rethrown, so callers cannot tell a write failed, and the
     * writer is closed either way.
     */
    private void writeFile(String result,String url) {
        BufferedWriter bw = null;
        try {
            File file = getCacheFile(url);
            if (!file.exists()) {
                file.createNewFile();
            }
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(result);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            StreamUtils.closeQuietly(bw);

        }
    }

    /**
     * Creates the cache directory on first use, but never the file itself.
     */
    private File getCacheFile(String url){
        File dir = new File(AssistantPaths.CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir,FileNameUtils.toFileName(url));
    }

    /**
     * Reads the whole file in 4096-char chunks and returns null when the file is missing, empty or
     * a read throws, so callers get either the full stored body or null.
     */
    public String readCache(String url) {
        BufferedReader br = null;
        String line = null;
        File file = getCacheFile(url);
        if(file.exists()) {
            try {

                br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int n;
                while ((n = br.read(buf)) != -1) {
                    sb.append(buf, 0, n);
                }
                line = sb.length() > 0 ? sb.toString() : null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(br);
            }
        }
        return line;

    }

    /**
     * Submits the task to the app's task manager; results reach the callback through
     * handleCallback.
     */
    public void loadThemeList(TaskCallback<List<TaskResult>> callback){
        ThemeListTask task = new ThemeListTask("http://pp.appservice.example/api/theme/list");
        task.setCallback(callback);
        XPhoneApp.getInstance().getTaskManager().execute(task);
    }

    class ThemeListTask extends TaskStatus{
        private String url;
        public ThemeListTask(String url){
            this.url=url;
        }
        @Override
        protected void execute() throws TaskException, JSONException {
            if(!DeviceUtil.isNetworkAvailable(AppHelper.getContext())){
                // offline: fall back to the last cached list
                String result = readCache("http://pp.appservice.example/api/theme/list");
                List<TaskResult> themeList = TaskResult.wrap(result);
                handleCallback(themeList);
            }else {
                HttpRequest requst = new HttpRequest(url);
                requst.build();
                String result = fetch(requst);
                // An empty body throws TaskException with code 404 before anything is written, so
                // an earlier cached list survives.
                if (TextUtils.isEmpty(result)) {
                    throw new TaskException(404, "not found");
                } else {
                    // The body is cached before TaskResult.wrap runs, so a reply that fails to
                    // wrap is still stored and is what the offline path will read.
                    writeFile(result,"http://pp.appservice.example/api/theme/list");
                    List<TaskResult> themeList = TaskResult.wrap(result);
                    handleCallback(themeList);
                }
            }
        }
    }

}
