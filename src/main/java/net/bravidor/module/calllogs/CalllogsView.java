package net.bravidor.module.calllogs;

import android.util.Pair;

import java.util.List;
import java.util.Set;

import net.bravidor.contact.HistoryGroup;
import net.bravidor.module.assistant.model.AdData;
import net.bravidor.util.SearchResult;

/**
 * The call log page as its presenter fills it.
 */
public interface CalllogsView {
    /** Shows the grouped call log; null or empty shows the empty page. */
    void showCallLogs(List<HistoryGroup> groups);

    /** Shows the search results: matching call log groups and matching contacts. */
    void showT9Result(Set<Pair<SearchResult, HistoryGroup>> history, Set<SearchResult> contacts);

    /** Puts a number into the dial input. */
    void setSearchText(String text);

    /** Places the assistant's cards among the call log's rows. */
    void showAds(List<AdData> cards);

    /** 0 call log, 1 speed dial, 2 search. */
    int getMode();
}
