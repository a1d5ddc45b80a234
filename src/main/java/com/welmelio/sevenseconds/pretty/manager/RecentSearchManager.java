/*
 * Keeps a most-recent-first list of up to ten search keywords, stored as JSON through SPHelp.
 * getRecentSearchList reads and parses the stored JSON. putSearchString2Sp reads that list, puts
 * the keyword at the front and writes the whole list back.
 */
package com.welmelio.sevenseconds.pretty.manager;

import com.google.gson.Gson;
import com.welmelio.sevenseconds.pretty.model.RecentSearch;
import com.welmelio.sevenseconds.utils.SPHelp;
import com.welmelio.sevenseconds.utils.StringUtil;

import java.util.ArrayList;

public class RecentSearchManager {
    private static final int MAX_SEARCH_SIZE = 10;

    public void putSearchString2Sp(String keyword) {
        RecentSearch recentSearch = getRecentSearchList();
        if (recentSearch == null) {
            recentSearch = new RecentSearch();
            recentSearch.list = new ArrayList<>();
        }
        // A keyword already present is moved to the front, so no duplicates build up and the size
        // stays the same; for example [a, b, c] with b becomes [b, a, c].
        if (recentSearch.list.contains(keyword)) {
            for (int i = 0; i < recentSearch.list.size(); i++) {
                if (recentSearch.list.get(i).equals(keyword)) {
                    recentSearch.list.remove(i);
                    recentSearch.list.add(0, keyword);
                    break;
                }
            }
        } else {
            recentSearch.list.add(0, keyword);
            // With ten entries stored, a new keyword makes eleven, and index 10, the oldest, is
            // dropped.
            if (recentSearch.list.size() > MAX_SEARCH_SIZE) {
                recentSearch.list.remove(MAX_SEARCH_SIZE);
            }
        }
        SPHelp.setRecentSearchList(new Gson().toJson(recentSearch));
    }

    public RecentSearch getRecentSearchList() {
        String s = SPHelp.getRecentSearchList();
        RecentSearch rc;
        // With nothing stored, an empty list is returned rather than null.
        if (!StringUtil.isEmpty(s)) {
            Gson gson = new Gson();
            rc = gson.fromJson(s, RecentSearch.class);
        } else {
            rc = new RecentSearch();
            rc.list = new ArrayList<>();
        }
        return rc;
    }
}
