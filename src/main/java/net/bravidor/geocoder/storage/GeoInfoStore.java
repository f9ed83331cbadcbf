/*
 * Keeps looked-up phone locations in an in-memory list backed by the geo_coder_info SQLite table.
 * loadAll fills the list from the table. save replaces the matching cached entry and upserts the
 * row, but online_error entries stay in memory only. find answers queries from the list alone,
 * with a preference order that depends on the query type. A second list of GeoUnit keys lets
 * checkUnit record which lookups were already requested, and removeFromCache clears an entry from
 * both lists so its lookup can be requested again.
 */
package net.bravidor.geocoder.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import net.bravidor.analytics.LevelLogger;
import net.bravidor.database.DatabaseManager;
import net.bravidor.geocoder.bean.GeoInfo;
import net.bravidor.geocoder.bean.GeoUnit;

public class GeoInfoStore {

    /**
     * In-memory copy of stored and fresh results; find reads only this list, so rows not yet
     * loaded by loadAll are invisible to it.
     */
    private final ArrayList<GeoInfo> cache;
    /**
     * Keys registered by checkUnit; an entry leaves this list only through removeFromCache.
     */
    private final ArrayList<GeoUnit> units;
    private final DatabaseManager database;

    public GeoInfoStore(Context context) {
        this.cache = new ArrayList<>();
        this.units = new ArrayList<>();
        this.database = DatabaseManager.getInstance(context);
    }

    /**
     * time_marker is kept as text, but find parses it as milliseconds with Long.parseLong.
     */
    public static String getCreateTableSql() {
        String createSql = "create table if not exists " + "geo_coder_info" + "(" + "id" + " INTEGER primary key autoincrement, " + " phone_num" + " text, " + " geo_location" + " text, " + " language" + " text, " + " type" + " text, " + " region" + " text, " + " time_marker" + " text" + ")";
        return createSql;
    }

    /**
     * Only an upgrade from version 1 changes anything. It adds time_marker with the upgrade moment
     * in milliseconds as the default, so existing rows count their age from then.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE geo_coder_info ADD COLUMN time_marker text DEFAULT " + System.currentTimeMillis());
                LevelLogger.debug("table update", "geo_coder_info add column");
        }
    }

    //判断数据库缓存时间是否超过2天
    private boolean isExpired(long timemarke) {
        // 172800000 ms is 2 × 24 × 3600 × 1000. A marker 50 hours old gives a difference of
        // 180000000, which is larger, so that entry is expired.
        long twoDays = 172800000L;
        return twoDays < System.currentTimeMillis() - timemarke;
    }

    /**
     * Returns the id of the first row matching phone, language, type and region, or -1 when no row
     * matches.
     */
    private int findRecordId(GeoInfo geoinfo) {
        int id = -1;
        Cursor c = this.database.rawQuery("SELECT * FROM geo_coder_info WHERE phone_num =? and language = ? and type = ? and region = ?", new String[]{geoinfo.getPhone(), geoinfo.getLanguage(), geoinfo.getType(), geoinfo.getRegionCode()});
        if (c.moveToFirst()) {
            id = c.getInt(c.getColumnIndex("id"));
            LevelLogger.debug("GeoData", "record exist phone number ：" + geoinfo.getPhone() + " region :" + geoinfo.getRegionCode() + " language :" + geoinfo.getLanguage() + " id :" + id);
        }
        c.close();
        return id;
    }

    /**
     * Uses GeoInfo.equals and removes at most the first match. It also removes an equal GeoUnit,
     * so checkUnit will treat the lookup as new again.
     */
    private void removeFromCache(GeoInfo geoinfo) {
        for (int i = 0; i < this.cache.size(); ++i) {
            if (cache.get(i).equals(geoinfo)) {
                cache.remove(i);
                GeoUnit unit = new GeoUnit(geoinfo);
                units.remove(unit);
                break;
            }
        }

    }

    /**
     * Returns -1 for null input or an online_error type, the updated row count when a row already
     * exists, or the new row id after an insert.
     */
    public long save(GeoInfo geoinfo) {
        long ret = -1L;
        if (geoinfo != null) {
            // Every non-null info goes into the cache, even an online_error result. A cached
            // entry with the same key is replaced, and the table is upserted.
            for (int i = cache.size() - 1; i >= 0; --i) {
                GeoInfo old = cache.get(i);
                if (TextUtils.equals(old.getPhone(), geoinfo.getPhone()) && TextUtils.equals(old.getLanguage(), geoinfo.getLanguage()) && TextUtils.equals(old.getType(), geoinfo.getType()) && TextUtils.equals(old.getRegionCode(), geoinfo.getRegionCode())) {
                    cache.remove(i);
                }
            }
            cache.add(geoinfo);
            // online_error results are never written to the table, so loadAll never brings them
            // back.
            if (!geoinfo.getType().equals("online_error")) {
                long id = (long) this.findRecordId(geoinfo);
                if (id != -1L) {
                    // An update rewrites only the location and time marker, since the four key
                    // fields already match.
                    ContentValues values = new ContentValues();
                    values.put("geo_location", geoinfo.getGeoLocation());
                    values.put("time_marker", geoinfo.getTimeMarker());
                    LevelLogger.debug("GeoData", "update geo location phone number ：" + geoinfo.getPhone() + " region :" + geoinfo.getRegionCode() + " language :" + geoinfo.getLanguage() + " time_marker :" + geoinfo.getTimeMarker());
                    String[] whereArgs = new String[]{String.valueOf(this.findRecordId(geoinfo))};
                    ret = (long) this.database.update("geo_coder_info", values, "id =?", whereArgs);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("phone_num", geoinfo.getPhone());
                    values.put("geo_location", geoinfo.getGeoLocation());
                    values.put("language", geoinfo.getLanguage());
                    values.put("type", geoinfo.getType());
                    values.put("region", geoinfo.getRegionCode());
                    values.put("time_marker", geoinfo.getTimeMarker());
                    ret = this.database.insert("geo_coder_info", null, values);
                }
            }
        }
        return ret;
    }

    /**
     * Searches only the cache. "online", "offline" and "online_error" need an exact match on all
     * four fields. "off_online" ignores type, "airplan" ignores both type and region, and both
     * then prefer an online entry over an offline one. Any other type returns null, and a null
     * type throws from the string switch.
     */
    public GeoInfo find(String phonenum, String language, String queryType, String region) {
        Iterator cacheIterator;
        switch (queryType) {
            case "online":
                cacheIterator = this.cache.iterator();
                while (true) {
                    GeoInfo cached;
                    do {
                        if (!cacheIterator.hasNext()) {
                            return null;
                        }

                        cached = (GeoInfo) cacheIterator.next();
                    }
                    while (!cached.getPhone().equals(phonenum) || !cached.getLanguage().equals(language) || !cached.getType().equals(queryType) || !cached.getRegionCode().equals(region));
                    // An entry with no time marker is returned as is, with no expiry check; a
                    // non-numeric marker makes parseLong throw.
                    if (!TextUtils.isEmpty(cached.getTimeMarker())) {
                        long ret = Long.parseLong(cached.getTimeMarker());
                        // an empty online result is dropped once it is older than two days
                        if ("".equals(cached.getGeoLocation()) && this.isExpired(ret)) {
                            this.removeFromCache(cached);
                            return null;
                        }
                    }
                    return cached;
                }
            case "off_online":
                // Collects every type for this phone, language and region; online_error matches
                // are collected too but are never returned.
                HashSet<GeoInfo> geoInfos = new HashSet<>();
                Iterator anyTypeIterator = this.cache.iterator();
                while (true) {
                    GeoInfo geoinfo;
                    do {
                        if (!anyTypeIterator.hasNext()) {
                            GeoInfo geoInfo = null;
                            // Two passes give the preference order: any online match wins, then
                            // any offline match.
                            Iterator matchIterator = geoInfos.iterator();

                            while (matchIterator.hasNext()) {
                                geoInfo = (GeoInfo) matchIterator.next();
                                if (geoInfo.getType().equals("online")) {
                                    return geoInfo;
                                }
                            }

                            matchIterator = geoInfos.iterator();

                            while (matchIterator.hasNext()) {
                                geoInfo = (GeoInfo) matchIterator.next();
                                if (geoInfo.getType().equals("offline")) {
                                    return geoInfo;
                                }
                            }
                            return null;
                        }

                        geoinfo = (GeoInfo) anyTypeIterator.next();
                    }
                    while (!geoinfo.getPhone().equals(phonenum) || !geoinfo.getLanguage().equals(language) || !geoinfo.getRegionCode().equals(region));

                    geoInfos.add(geoinfo);
                }
            case "offline":
            case "online_error":
                cacheIterator = this.cache.iterator();
                GeoInfo info;
                do {
                    if (!cacheIterator.hasNext()) {
                        return null;
                    }

                    info = (GeoInfo) cacheIterator.next();
                }
                while (!info.getPhone().equals(phonenum) || !info.getLanguage().equals(language) || !info.getType().equals(queryType) || !info.getRegionCode().equals(region));
                return info;
            case "airplan":
                // Same preference order as off_online, but region is ignored, so a match cached
                // under any region can answer.
                HashSet<GeoInfo> matches = new HashSet<>();
                Iterator anyRegionIterator = this.cache.iterator();

                while (true) {
                    GeoInfo geoinfo;
                    do {
                        if (!anyRegionIterator.hasNext()) {
                            GeoInfo geoInfo = null;
                            Iterator i = matches.iterator();

                            while (i.hasNext()) {
                                geoInfo = (GeoInfo) i.next();
                                if (geoInfo.getType().equals("online")) {
                                    return geoInfo;
                                }
                            }

                            i = matches.iterator();

                            while (i.hasNext()) {
                                geoInfo = (GeoInfo) i.next();
                                if (geoInfo.getType().equals("offline")) {
                                    return geoInfo;
                                }
                            }

                            return null;
                        }

                        geoinfo = (GeoInfo) anyRegionIterator.next();
                    }
                    while (!geoinfo.getPhone().equals(phonenum) || !geoinfo.getLanguage().equals(language));

                    matches.add(geoinfo);
                }
        }
        return null;
    }

    /**
     * Appends every table row to the cache rather than replacing it, and returns the cache list
     * itself, so callers see later changes. On any exception the stack trace is printed and the
     * cache is returned as filled so far.
     */
    public ArrayList<GeoInfo> loadAll() {
        try {
            Cursor cursor = this.database.query("geo_coder_info", null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    GeoInfo info = new GeoInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    info.setPhone(cursor.getString(cursor.getColumnIndex("phone_num")));
                    info.setGeoLocation(cursor.getString(cursor.getColumnIndex("geo_location")));
                    info.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
                    info.setType(cursor.getString(cursor.getColumnIndex("type")));
                    info.setRegionCode(cursor.getString(cursor.getColumnIndex("region")));
                    info.setTimeMarker(cursor.getString(cursor.getColumnIndex("time_marker")));
                    cache.add(info);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache;
    }

    /**
     * Checks and registers in one synchronized step. The first call for a key returns false and
     * records that key. Later calls with the same phone, region, language and type return true
     * until removeFromCache drops the unit.
     */
    public synchronized boolean checkUnit(String phone, String language, String queryType, String regsionCode) {
        boolean exist = false;
        Iterator unitIterator = this.units.iterator();

        while (unitIterator.hasNext()) {
            GeoUnit unit = (GeoUnit) unitIterator.next();
            if (TextUtils.equals(unit.getPhone(), phone) && unit.getRegsionCode().equals(regsionCode) && TextUtils.equals(unit.getLanguage(), language) && TextUtils.equals(unit.getQueryType(), queryType)) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            this.units.add(new GeoUnit(phone, regsionCode, language, queryType));
        }

        return exist;
    }
}
