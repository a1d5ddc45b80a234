/*
 * Loads one page of search results for the keyword set by setKeyword, through UrlBuidler. The
 * combined reply is split in two. Its result list and paging go to the base class listener as a
 * plain Response, while the related entries are kept in relateList.
 */
package com.welmelio.sevenseconds.pretty.manager;

import android.content.Context;

import com.group.dao.RelationDao;
import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.group.manager.RelationResponse;
import com.group.manager.Response;
import com.welmelio.sevenseconds.pretty.model.RelateItem;
import com.welmelio.sevenseconds.pretty.model.SearchItem;

import java.util.List;

public class SearchManager extends BaseGroupListManager<SearchItem> {
    private String keyword;

    /**
     * Replaced on each loaded page by the related entries of that reply; read it after the
     * listener has been called.
     */
    public List<RelateItem> relateList;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSize(){
        return getItems().size();
    }

    @Override
    protected void getData(Context context, IEntityListener<SearchItem> listener) {
        UrlBuidler.getSearchAndRelationList(context, keyword, new RelationDao.RelativeEntityListener<SearchItem>() {
            @Override
            public void result(RelationResponse<SearchItem> response) {
                Response<SearchItem> resultResponse = new Response<>(response.code);
                resultResponse.maxPage = response.maxPage;
                resultResponse.currentPage = response.currentPage;
                resultResponse.list = response.list;
                // Set before listener.result, so code run from the listener sees this page's
                // related entries.
                relateList = response.relateList;
                listener.result(resultResponse);
            }
        }, currentPage);

    }
}
