package net.bravidor.module.contacts.group;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.bravidor.base.BasePresenter;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.SearchResult;
import net.bravidor.util.SettingKey;
import net.bravidor.util.T9Matcher;

/**
 * Fills the groups page with the app's contact groups by title, or with the members of each group
 * that match a search.
 */
public class GroupPresenter extends BasePresenter<GroupView> {
    private String keyword;

    public GroupPresenter(Context context, GroupView view) {
        super(context, view);
    }

    @Override
    public void init() {
        iView.applyEmptyStyle();
    }

    public void loadGroups() {
        keyword = null;
        SettingKey<ContactGroup> groups = new SettingKey<>();
        for (ContactGroup group : GroupLoader.getGroups(true, true, false, false, false)) {
            groups.append(groups.size(), group);
        }
        iView.showGroupList(groups);
    }

    public void search(String keyword) {
        this.keyword = keyword;
        Map<ContactGroup, List<SearchResult>> result = new LinkedHashMap<>();
        for (ContactGroup group : GroupLoader.getGroups(true, false, false, false, false)) {
            TreeSet<SearchResult> found = new TreeSet<>(T9Matcher.secondaryComparator);
            T9Matcher.searchContacts(false, keyword.toLowerCase(), group.getContacts(), found, null);
            if (!found.isEmpty()) {
                result.put(group, new ArrayList<>(found));
            }
        }
        iView.showGroups(result, keyword);
    }

    /** Shows the groups again, or the current search's results. */
    public void refresh() {
        if (TextUtils.isEmpty(keyword)) {
            loadGroups();
        } else {
            search(keyword);
        }
    }

    public void refreshBlackList() {
        iView.refresh();
    }
}
