/*
 * Reads the contact data kinds declared by installed sync adapters. It finds every service that
 * handles the sync adapter intent, opens that service's contacts-structure XML metadata, and turns
 * each ContactsDataKind element under the root ContactsSource into a DataKind tagged with the
 * declaring package. Only elements with a non-empty mimeType are kept.
 */
package net.bravidor.calllog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.util.AppHelper;

class DataKind {

    /**
     * Builds a new list on each call; the list is empty when no adapter declares a usable data
     * kind.
     */
    static List<DataKind> loadDataKinds() {
        ArrayList<DataKind> dataKinds = new ArrayList<>();
        PackageManager pkgMgr = AppHelper.getContext().getPackageManager();

        List<ResolveInfo> resolveInfoList =
                pkgMgr.queryIntentServices(new Intent("android.content.SyncAdapter"),
                        PackageManager.GET_META_DATA);

        for (ResolveInfo resInfo : resolveInfoList) {
            ServiceInfo serviceInfo = resInfo.serviceInfo;
            // Services without this metadata yield null and are skipped.
            XmlResourceParser parser = serviceInfo.loadXmlMetaData(pkgMgr, "android.provider.CONTACTS_STRUCTURE");
            if (parser == null) {
                continue;
            }

            // The attribute set is a live view of the parser, so it reports the attributes of
            // whatever element the parser is on when it is read.
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            try {
                while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                    // skip to the first start tag
                }
                // A document whose root is not ContactsSource is skipped; the finally block still
                // closes the parser on this continue.
                if (type != XmlPullParser.START_TAG || !"ContactsSource".equals(parser.getName())) {
                    continue;
                }

                final int depth = parser.getDepth();
                // Walks every tag until the end tag at the root's depth, so ContactsDataKind
                // elements are matched at any nesting level, and nested end tags are passed over.
                tagLoop:
                while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                        && type != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.END_TAG) {
                        continue;
                    }

                    String tag = parser.getName();
                    if ("ContactsDataKind".equals(tag)) {
                        DataKind dataKind = new DataKind();
                        final int numAttrs = attrs.getAttributeCount();
                        for (int i = 0; i < numAttrs; i++) {
                            String attr = attrs.getAttributeName(i);
                            if (TextUtils.equals(attr, "mimeType")) {
                                dataKind.mimeType = attrs.getAttributeValue(i);
                            } else if (TextUtils.equals(attr, "icon")) {
                                dataKind.iconResId = attrs.getAttributeResourceValue(i, -1);
                            } else if (TextUtils.equals(attr, "summaryColumn")) {
                                dataKind.summaryColumn = attrs.getAttributeValue(i);
                            } else if (TextUtils.equals(attr, "detailColumn")) {
                                dataKind.detailColumn = attrs.getAttributeValue(i);
                            } else if (TextUtils.equals(attr, "detailSocialSummary")) {
                                dataKind.detailSocialSummary = attrs.getAttributeBooleanValue(i, false);
                            }
                        }

                        // A kind with a missing or empty mimeType never reaches the result list
                        // and never gets a package name.
                        if (TextUtils.isEmpty(dataKind.mimeType)) {
                            continue tagLoop;
                        }
                        dataKind.packageName = serviceInfo.packageName;
                        dataKinds.add(dataKind);
                    }
                }
            } catch (Exception e) {
            } finally {
                parser.close();
            }
        }
        return dataKinds;
    }

    String mimeType;
    String packageName;
    String summaryColumn;
    String detailColumn;
    boolean detailSocialSummary;
    int sortOrder;
    int flags;
    /**
     * Stays -1 when there is no icon attribute or when the attribute holds no resource reference.
     */
    int iconResId = -1;
}
