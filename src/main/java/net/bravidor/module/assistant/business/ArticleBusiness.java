/*
 * Queues network tasks for ad slots, article details and a download link on the app's task
 * manager. Each task fetches one URL and passes its parsed result to a TaskCallback. The three ad
 * tasks call the same banner endpoint with a different place number. Each of them replaces one
 * static list, so the static getters return the most recent result for that kind of ad. Article
 * and download-link tasks are also recorded in pendingTasks so cancel can detach their callbacks,
 * while ad tasks are not recorded and keep theirs.
 */
package net.bravidor.module.assistant.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalneno.common.exception.HttpException;
import com.dalneno.common.task.TaskCallback;
import com.dalneno.common.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.XPhoneApp;
import net.bravidor.module.assistant.ad.model.AdSlot;
import net.bravidor.module.assistant.article.bean.ArticleInfo;
import net.bravidor.module.assistant.config.AssistantPaths;
import net.bravidor.netcommon.client.NetworkClient;
import net.bravidor.netcommon.request.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleBusiness extends NetworkClient {

    /**
     * Shared instance built on the first getInstance call; the Context passed to that first call
     * is the one kept.
     */
    private static ArticleBusiness instance;

    private Context context;
    /**
     * Each of these three static lists is reassigned, not refilled, by its task (AdTask,
     * CallAdTask, MissedCallAdTask), so a list fetched earlier through a getter keeps the older
     * slots.
     */
    private static List<AdSlot> adList = new ArrayList<AdSlot>();
    private static List<AdSlot> callAdList = new ArrayList<AdSlot>();
    private static List<AdSlot> missedCallAdList = new ArrayList<AdSlot>();
    /**
     * Holds the tasks whose callbacks cancel will clear; only requestArticleDetail and
     * requestGooglePlayUrl add to it, and only cancel empties it.
     */
    private final List<TaskStatus> pendingTasks = new ArrayList<TaskStatus>();

    public ArticleBusiness(Context context) {
        this.context = context;
    }

    public static ArticleBusiness getInstance(Context context) {
        synchronized (CardBusiness.class) {
            if (instance == null) {
                instance = new ArticleBusiness(context);
            }
        }
        return instance;
    }

    public static List<AdSlot> getAdList() {
        return adList;
    }

    public static List<AdSlot> getCallAdList() {
        return callAdList;
    }

    public static List<AdSlot> getMissedCallAdList() {
        return missedCallAdList;
    }

    /**
     * Drops only the shared instance so the next getInstance builds a new one; the static ad lists
     * keep their contents.
     */
    public void reset() {
        instance = null;
    }

    public void requestCallAds(TaskCallback<List<AdSlot>> callback) {
        CallAdTask task = new CallAdTask(AssistantPaths.PLACE_CALL_AD);
        task.setCallback(callback);
        XPhoneApp.getInstance().getTaskManager().addTask(task);
    }

    /**
     * The place number is sent as the places parameter, and the result replaces the list getAdList
     * returns, whichever place was asked for.
     */
    public void requestAds(TaskCallback<List<AdSlot>> callback, int place) {
        AdTask task = new AdTask(place);
        task.setCallback(callback);
        XPhoneApp.getInstance().getTaskManager().addTask(task);
    }

    public void requestArticleDetail(TaskCallback<ArticleInfo> callback, String url) {
        ArticleDetailTask task = new ArticleDetailTask(url);
        task.setCallback(callback);
        // Recorded before queuing so cancel can find the task while it is still waiting or
        // running.
        pendingTasks.add(task);
        XPhoneApp.getInstance().getTaskManager().addTask(task);
    }

    public void requestMissedCallAds(TaskCallback<List<AdSlot>> callback) {
        MissedCallAdTask task = new MissedCallAdTask(AssistantPaths.PLACE_MISSED_CALL_AD);
        task.setCallback(callback);
        XPhoneApp.getInstance().getTaskManager().addTask(task);
    }

    public void requestGooglePlayUrl(TaskCallback<String> callback, String url) {
        GooglePlayUrlTask task = new GooglePlayUrlTask(url);
        task.setCallback(callback);
        pendingTasks.add(task);
        XPhoneApp.getInstance().getTaskManager().addTask(task);
    }

    /** The article and download link requests made so far tell their callbacks nothing more. */
    public void cancel() {
        // Only the callback is cleared; nothing here removes the task from the task manager, so
        // its request can still run.
        for (TaskStatus task : pendingTasks) {
            task.setCallback(null);
        }
        pendingTasks.clear();
    }

    class GooglePlayUrlTask extends TaskStatus {
        String sourceUrl;

        GooglePlayUrlTask(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        @Override
        protected void execute() throws HttpException, JSONException {
            // sourceUrl is requested as is, with no added parameters; a null body from fetch
            // becomes a 404 HttpException.
            HttpRequest request = new HttpRequest(sourceUrl);
            request.build();
            String jString = fetch(request);
            if (jString == null) {
                throw new HttpException(404, "not found");
            }
            String downUrl = "";
            try{
                JSONObject response= new JSONObject(jString);
                // getString throws when downUrl is absent, so handleCallback is reached only with
                // a value read from the response.
                downUrl=response.getString("downUrl");
            }catch (JSONException ex) {
                ex.printStackTrace();
                // Rethrown after logging so a parse failure still fails the task instead of
                // reaching handleCallback.
                throw ex;
            }
            handleCallback(downUrl);
        }
    }

    class ArticleDetailTask extends TaskStatus {
        String url;

        ArticleDetailTask(@NonNull String url) {
            this.url = url;
        }

        @Override
        protected void execute() throws HttpException, JSONException {
            HttpRequest request = new HttpRequest(this.url);
            request.build();
            String jString = fetch(request);
            if (jString == null) {
                throw new HttpException(404, "not found");
            }
            // The raw body goes to ArticleInfo as text; only a null body is rejected, so an empty
            // string still reaches it.
            handleCallback(new ArticleInfo(jString));
        }
    }

    class MissedCallAdTask extends TaskStatus {

        private int place;

        public MissedCallAdTask(int place) {
            this.place = place;
        }

        @Override
        protected void execute() throws HttpException, JSONException {
            HttpRequest request =
                    new HttpRequest("http://ads.example/api/advert/banner");
            request.addParam("places", String.valueOf(place));
            request.build();
            String jString = fetch(request);
            if (jString == null) {
                throw new HttpException(404, "not found");
            }
            List<AdSlot> parsed = AdSlot.parse(jString);
            // Assigned before the callback, so getMissedCallAdList returns the new slots by the
            // time the callback is invoked.
            missedCallAdList = parsed;
            handleCallback(missedCallAdList);
        }
    }

    class CallAdTask extends TaskStatus {

        private int place;

        public CallAdTask(int place) {
            this.place = place;
        }

        @Override
        protected void execute() throws HttpException, JSONException {
            HttpRequest request =
                    new HttpRequest("http://ads.example/api/advert/banner");
            request.addParam("places", String.valueOf(place));
            request.build();
            String jString = fetch(request);
            if (jString == null) {
                throw new HttpException(404, "not found");
            }
            List<AdSlot> parsed = AdSlot.parse(jString);
            // Same order as the other ad tasks: store first, then notify with that same list
            // object.
            callAdList = parsed;
            handleCallback(callAdList);
        }
    }

    class AdTask extends TaskStatus {

        private int place;

        public AdTask(int place) {
            this.place = place;
        }

        @Override
        protected void execute() throws HttpException, JSONException {
            HttpRequest request =
                    new HttpRequest("http://ads.example/api/advert/banner");
            request.addParam("places", String.valueOf(place));
            request.build();
            String jString = fetch(request);
            if (jString == null) {
                throw new HttpException(404, "not found");
            }
            List<AdSlot> parsed = AdSlot.parse(jString);
            // Replaced for any place, so getAdList reflects whichever AdTask finished last.
            adList = parsed;
            handleCallback(adList);
        }
    }
}
