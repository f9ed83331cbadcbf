/*
 * Fetches card configuration, article timelines, event and life-service lists and a sale page
 * through queued tasks. The last uimake, events and lifes responses are kept in files under the
 * assistant cache directory. The configuration, event and life tasks check the network first.
 * Offline they parse the cached file; online they fetch, overwrite that file and parse the fresh
 * body. getCardList, getLifes and getEvents read the same files synchronously, so they show
 * whatever the last online task stored. Each cache file is keyed by a fixed endpoint URL, not by
 * the request's URL or parameters.
 */
package net.bravidor.module.assistant.business;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.common.exception.HttpException;
import com.dalneno.common.task.TaskCallback;
import com.dalneno.common.task.TaskStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bravidor.XPhoneApp;
import net.bravidor.module.assistant.article.bean.ColumnsInfo;
import net.bravidor.module.assistant.config.AssistantPaths;
import net.bravidor.module.assistant.data.LifeEventData;
import net.bravidor.module.assistant.model.AdData;
import net.bravidor.module.assistant.article.bean.CardInfo;
import net.bravidor.netcommon.client.NetworkClient;
import net.bravidor.netcommon.request.HttpRequest;
import net.bravidor.utils.StreamUtils;
import net.bravidor.util.FileNameUtils;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.util.AppHelper;

import org.json.JSONException;

public class CardBusiness extends NetworkClient {

  private static CardBusiness instance;

  private Context context;

  private static HashMap<Integer, HashMap<Integer, ArrayList<CardInfo>>> uiCache = null;
  private static HashMap<Integer, HashMap<Integer, ArrayList<CardInfo>>> listCache = null;

  public CardBusiness(Context context) {
    this.context = context;
  }

  public static CardBusiness getInstance(Context context) {
    synchronized (CardBusiness.class) {
      if (instance == null) {
        instance = new CardBusiness(context);
      }
    }
    return instance;
  }

  /**
   * Overwrites the whole file, since a FileWriter without append truncates it. Any I/O error is
   * printed and dropped, so callers cannot tell whether the cache was saved.
   */
  private void writeCache(String jString, String url) {
    BufferedWriter writer = null;
    try {
      File file = cacheFile(url);
      if (!file.exists()) {
        file.createNewFile();
      }
      writer = new BufferedWriter(new FileWriter(file));
      writer.write(jString);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      StreamUtils.closeQuietly(writer);
    }
  }

  /**
   * Creates the cache directory on demand and names the file from the URL, so writeCache and
   * readCache reach the same file only when given the same URL string.
   */
  private File cacheFile(String url) {
    File dir = new File(AssistantPaths.CACHE_DIR);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return new File(dir, FileNameUtils.toFileName(url));
  }

  private AdData getDefaultCard() {
    return null;
  }

  /**
   * Returns null when the file is missing, empty or unreadable; otherwise it returns the full
   * text, read in 4096-char chunks until read returns -1.
   */
  public String readCache(String url) {
    File file = cacheFile(url);
    String string = null;
    if (file.exists()) {
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new FileReader(file));
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        while ((n = reader.read(buf)) != -1) {
          sb.append(buf, 0, n);
        }
        string = sb.length() > 0 ? sb.toString() : null;
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        StreamUtils.closeQuietly(reader);
      }
    }

    return string;
  }

  /**
   * Clears the shared instance and both static maps; the cache files on disk stay, so the getters
   * still return old data after a reset.
   */
  public void reset() {
    instance = null;
    if (uiCache != null) {
      uiCache.clear();
      uiCache = null;
    }
    if (listCache != null) {
      listCache.clear();
      listCache = null;
    }
  }

  public void requestSale(TaskCallback<String> callback) {
    SaleTask task = new SaleTask();
    task.setCallback(callback);
    XPhoneApp.getInstance().getTaskManager().addTask(task);
  }

  /**
   * The place affects only the online request; cached data for every place shares one file.
   */
  public void requestCardConfig(TaskCallback<List<AdData>> callback, int place) {
    CardConfigTask task = new CardConfigTask(place);
    task.setCallback(callback);
    XPhoneApp.getInstance().getTaskManager().addTask(task);
  }

  /**
   * 文章时间线列表
   */
  public void requestArticleData(String url, int pi, int tagid,
                                 TaskCallback<ColumnsInfo> callback) {
    // pi and tagid are carried into the task and sent as query parameters of the same names.
    ArticleDataTask task = new ArticleDataTask(url, pi, tagid);
    task.setCallback(callback);
    XPhoneApp.getInstance().getTaskManager().addTask(task);
  }

  public void requestListService(String url, TaskCallback<List<LifeEventData>> callback) {
    ListServiceTask task = new ListServiceTask(url);
    task.setCallback(callback);
    XPhoneApp.getInstance().getTaskManager().addTask(task);
  }

  /**
   * Returns an empty list when no uimake cache exists; otherwise it parses the cached text, read
   * twice from disk, and any JSONException from parsing reaches the caller.
   */
  public List<AdData> getCardList() throws JSONException {
    List<AdData> servers = new ArrayList<AdData>();
    if (CardBusiness.getInstance(context).readCache("http://api.example/api/client/uimake") != null) {
      servers = AdData
              .parse(CardBusiness.getInstance(context).readCache("http://api.example/api/client/uimake"));
      if (getDefaultCard() != null) {
        servers.add(0, getDefaultCard());
      }
    }
    return servers;
  }

  public void requestActivityList(String url, TaskCallback<List<LifeEventData>> callback) {
    ActivityListDataTask task = new ActivityListDataTask(url);
    task.setCallback(callback);
    XPhoneApp.getInstance().getTaskManager().addTask(task);
  }

  /**
   * 获取本地活动数据
   */

  public List<LifeEventData> getLifes() throws JSONException {
    List<LifeEventData> lifes = new ArrayList<LifeEventData>();
    // readCache gives null when nothing is cached, and that null goes to LifeEventData.parse
    // unchanged.
    lifes = LifeEventData.parse(CardBusiness.getInstance(context).readCache(
            "http://api.example/api/client/lifes"));
    return lifes;
  }

  /**
   * 获取本地活动数据
   */

  public List<LifeEventData> getEvents() throws JSONException {
    List<LifeEventData> events = new ArrayList<LifeEventData>();
    // Reads the file that ActivityListDataTask writes; with no file, parse receives null.
    events = LifeEventData.parse(CardBusiness.getInstance(context).readCache(
            "http://api.example/api/client/events"));
    return events;
  }

  class ArticleDataTask extends TaskStatus {

    private int pi, tagid;

    private String url;

    public ArticleDataTask(String url, int pi, int tagid) {
      this.url = url;
      this.pi = pi;
      this.tagid = tagid;
    }

    @Override
    protected void execute() throws HttpException, JSONException {
      HttpRequest request =
              new HttpRequest(url);
      // For example, pi=2 and tagid=5 send parameters pi=2 and tagid=5, and pi is also written
      // back as the page info's current count.
      request.addParam("pi", pi + "");
      request.addParam("tagid", tagid + "");
      request.build();
      String jString = fetch(request);
      // isEmpty rejects both a null and an empty body, unlike the null-only checks in
      // CardConfigTask and SaleTask.
      if (TextUtils.isEmpty(jString)) {
        throw new HttpException(404, "not found");
      }
      try {
        ColumnsInfo info = new ColumnsInfo(jString);
        info.getPageInfo().setCurrentCount(pi);
        handleCallback(info);
      } catch (Exception ex) {
        handleCallback(new ColumnsInfo());
      }

    }
  }

  class ActivityListDataTask extends TaskStatus {
    private String url;

    public ActivityListDataTask(String url) {
      this.url = url;
    }

    @Override
    protected void execute() throws HttpException, JSONException {
      // Offline, the request url is ignored and the cached events file is parsed, which may hold
      // the response of a different url.
      if (!DeviceUtil.isNetworkAvailable(XPhoneApp.getInstance())) {
        handleCallback(LifeEventData.parse(readCache("http://api.example/api/client/events")));
      } else {
        HttpRequest request =
                new HttpRequest(url);
        request.build();
        String jString = fetch(request);
        if (TextUtils.isEmpty(jString)) {
          throw new HttpException(404, "not found");
        }
        // Stored under the fixed events key whatever url was fetched, and before parsing, so a
        // body that fails to parse is still cached.
        writeCache(jString, "http://api.example/api/client/events");
        handleCallback(LifeEventData.parse(jString));
      }
    }
  }

  class ListServiceTask extends TaskStatus {

    private String url;

    public ListServiceTask(String url) {
      this.url = url;
    }

    @Override
    protected void execute() throws HttpException, JSONException {
      // Same offline path as ActivityListDataTask, but for the lifes file that getLifes also
      // reads.
      if (!DeviceUtil.isNetworkAvailable(XPhoneApp.getInstance())) {
        handleCallback(LifeEventData.parse(readCache("http://api.example/api/client/lifes")));
      } else {
        HttpRequest request =
                new HttpRequest(url);
        request.build();
        String jString = fetch(request);
        if (TextUtils.isEmpty(jString)) {
          throw new HttpException(404, "not found");
        }

        // Cached under the lifes key before parsing, whatever url was requested.
        writeCache(jString, "http://api.example/api/client/lifes");
        handleCallback(LifeEventData.parse(jString));
      }
    }
  }

  class CardConfigTask extends TaskStatus {
    private int place;

    public CardConfigTask(int place) {
      this.place = place;
    }

    @Override
    protected void execute() throws HttpException, JSONException {
      // Offline, the cached uimake file is parsed whatever place was asked for.
      if (!DeviceUtil.isNetworkAvailable(XPhoneApp.getInstance())) {
        // 无网,从缓存获取数据.
        handleCallback(AdData.parse(readCache("http://api.example/api/client/uimake")));
      } else {
        HttpRequest request =
                new HttpRequest("http://api.example/api/client/uimake");
        request.addParam("uiplace", "" + place);
        request.build();
        String jString = fetch(request);
        // Only null counts as missing here, so an empty body is still cached and parsed.
        if (jString == null) {
          throw new HttpException(404, "not found");
        }
        // One file serves all places: the last place fetched overwrites the cache that getCardList
        // reads.
        writeCache(jString, "http://api.example/api/client/uimake");
        handleCallback(AdData.parse(jString));
      }
    }
  }

  class SaleTask extends TaskStatus {

    @Override
    protected void execute() throws HttpException, JSONException {
      HttpRequest request =
              new HttpRequest("http://www.app.example/sales.php");
      // Sends the app's package name as p and its version code as v; the raw response text goes to
      // the callback unparsed.
      request.addParam("p", context.getPackageName());
      request.addParam("v", Integer.toString(AppHelper.getVersionCode()));
      request.build();
      String jString = fetch(request);
      if (jString == null) {
        throw new HttpException(404, "not found");
      }
      handleCallback(jString);
    }
  }
}
