package net.bravidor.module.contacts.group;

import java.util.List;
import java.util.Map;

import net.bravidor.util.ContactGroup;
import net.bravidor.util.SearchResult;
import net.bravidor.util.SettingKey;

/**
 * The groups page as its presenter fills it.
 */
public interface GroupView {
    void applyEmptyStyle();

    void showGroupList(SettingKey<ContactGroup> groups);

    void showGroups(Map<ContactGroup, List<SearchResult>> result, String keyword);

    void refresh();
}
