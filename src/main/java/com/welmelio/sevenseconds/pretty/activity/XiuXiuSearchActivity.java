/*
 * Search screen that starts on a tag layout showing hot tags fetched from the server and recent
 * searches. A search from the button, a recent item or a tag records the term, rebuilds the recent
 * list and swaps the tag layout for a result list. The first search builds the list presenter
 * once. Later searches reuse it, set the new keyword and refresh under a loading dialog.
 * isShowList tracks which of the two layouts is attached to rootView.
 */
package com.welmelio.sevenseconds.pretty.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.base.BaseTitleBarActivity;
import com.group.dao.UrlBuidler;
import com.group.loading.BaseLoadingDialogHelp;
import com.group.manager.IEntityListener;
import com.group.manager.Response;
import com.group.util.KeyboardUtil;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.pretty.adapter.SearchAdapter;
import com.welmelio.sevenseconds.pretty.manager.RecentSearchManager;
import com.welmelio.sevenseconds.pretty.manager.SearchManager;
import com.welmelio.sevenseconds.pretty.model.SearchItem;
import com.welmelio.sevenseconds.pretty.model.TagGroupItem;
import com.welmelio.sevenseconds.utils.StringUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.widgets.TagGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索秀秀
 */
public class XiuXiuSearchActivity extends BaseTitleBarActivity {
	private EditText etSearchContent;
	private TagGroup tagGroup;
	private ImageView ivSearch;
	private TextView tvKeyWord;
	private LinearLayout llRecentContent;
	private TextView tvRecentContent;
	/**
	 * Null until the first search. It doubles as the marker that the presenter, manager and list
	 * are already built.
	 */
	private View groupView;
	private ListGroupPresenter<SearchItem> group;
	private SearchGroup listView;
	private SearchManager manager;
	private ViewGroup rootView;
	private View layoutSearchTag;
	private RecentSearchManager recentSearchManager;
	private BaseLoadingDialogHelp dialogHelp;
	/**
	 * True while the result list, not the tag layout, is attached to rootView.
	 */
	private boolean isShowList;
	@Override
	public View getContentView() {
		// Besides inflating the layout, this fills the recent-search list and starts the hot-tag
		// request.
		rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_xiuxiu_search, null);
		layoutSearchTag = rootView.findViewById(R.id.layout_search_tag);
		tagGroup = (TagGroup) rootView.findViewById(R.id.tag_group);
		etSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
		ivSearch = (ImageView) rootView.findViewById(R.id.iv_search);
		tvKeyWord = (TextView) rootView.findViewById(R.id.tv_key_word);
		llRecentContent = (LinearLayout) rootView.findViewById(R.id.ll_recent_search);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchContent = etSearchContent.getText().toString();
				// An empty query only shows a toast. The keyboard is hidden only when a search
				// runs.
				if(StringUtil.isEmpty(searchContent) ){
					ToastUtil.show(XiuXiuSearchActivity.this, "清输入搜索内容");
				}else{
					KeyboardUtil.hideKeyboard(etSearchContent);
					showSearchView(searchContent);
				}
			}
		});
		
		recentSearchManager = new RecentSearchManager();
		setRecentSearch(recentSearchManager.getRecentSearchList().list);
		getTagGroup();
		return rootView;
	}
	
	private void setRecentSearch(List<String> list){
		if(list!=null && list.size() != 0){
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -2);
			// Each row captures its own string, so tapping it re-runs that exact search.
			for (final String s : list) {
				View itemView = LayoutInflater.from(this).inflate(R.layout.item_xiuxiu_search_recent, null);
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showSearchView(s);
					}
				});
				// This field is overwritten on every pass and ends up pointing at the last row
				// only.
				tvRecentContent = (TextView) itemView.findViewById(R.id.tv_recent_content);
				tvRecentContent.setText(s);
				llRecentContent.addView(itemView, lp);
			}
		}
	}
	
	private void showSearchView(String searchContent) {
		// Puts the term in the box when the search came from a tag or recent item.
		etSearchContent.setText(searchContent);
		// 保存最近搜索
		recentSearchManager.putSearchString2Sp(searchContent);
		// Existing rows are removed before rebuilding, or the recent list would show duplicates.
		llRecentContent.removeAllViews();
		setRecentSearch(recentSearchManager.getRecentSearchList().list);
		if(groupView == null){
			rootView.removeView(layoutSearchTag);
			// Refresh is enabled and load-more disabled.
			listView = new SearchGroup(true, false);
			SearchAdapter adapter = new SearchAdapter(this);
			manager = new SearchManager();
			// The keyword is set before the presenter is created so its first load uses it.
			manager.setKeyword(searchContent);
			BaseLoadingDialogHelp loadingHelp = new BaseLoadingDialogHelp();
			GroupConfig groupConfig = GroupConfig.create(GroupConfig.GroupType.DEFAULT);
			group = ListGroupPresenter.create(this,
					listView, manager, adapter, loadingHelp, groupConfig);
			group.setOnShowViewListener(new ListGroupPresenter.OnShowViewListener() {
				
				@Override
				public void showView(boolean isRefresh) {
					// Success and failure both update the header count and footer topics from the
					// manager. They hide dialogHelp only if a later search created it.
					closeDialog();
					// Scrolls back to the top so new results start at the first row.
					listView.getListView().getRefreshableView().setSelection(0);
				}
				@Override
				public void onFail(boolean isRefresh) {
					closeDialog();
				}
				public void closeDialog(){
					listView.setSize(manager.getSize());
					listView.setFooterData(manager.relateList);
					if(dialogHelp != null) dialogHelp.showLoading(XiuXiuSearchActivity.this, false);
				}
			});
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
			groupView = group.getRootView();
			// The result list fills the root in both directions.
			rootView.addView(groupView, lp);
		}else{
			// Created lazily, the first time a repeat search happens.
			if(dialogHelp == null) dialogHelp = new BaseLoadingDialogHelp();
			dialogHelp.showLoading(this, true);
			// After a back press the tag layout is showing, so it is swapped for the kept result
			// view.
			if(!isShowList){
				rootView.removeView(layoutSearchTag);
				rootView.addView(groupView);
			}
			manager.setKeyword(searchContent);
			// Reloads with the keyword just set, reusing the existing presenter.
			group.onRefesh();
		}
		isShowList = true;
	}

	@Override
	public void initTitleBar(BaseTitleBarActivity.BaseTitleBar toolBar) {
		toolBar.setTitleText("搜索");
		toolBar.setRightVisible(false);
	}
	
	/**
	 * 获取搜索标签
	 */
	private void getTagGroup() {
		// Only a successful response changes the tag area. On failure the layout is left as
		// inflated.
		UrlBuidler.getSearchTag(this, new IEntityListener<TagGroupItem>() {
			@Override
			public void result(Response<TagGroupItem> response) {
				if (response.isSuccess()) {
					List<TagGroupItem> tagList = response.list;
					// With no tags, the tag group is hidden and a text saying there are no hot
					// keywords is shown.
					if (tagList == null || tagList.size() == 0) {
						tagGroup.setVisibility(View.GONE);
						tvKeyWord.setVisibility(View.VISIBLE);
						tvKeyWord.setText("暂无热门搜索关键词~");
					} else {
						setTagView(tagList);
					}
				}

			}
		}, 1);
	}
	
	/**
	 * 设置Tag
	 * @param tagList
	 */
	private void setTagView(List<TagGroupItem> tagList) {
		tagGroup.setVisibility(View.VISIBLE);
		tvKeyWord.setVisibility(View.GONE);
		List<String> tag = new ArrayList<String>();
		// Copies the tag strings in server order for the TagGroup widget.
		for (int i = 0; i < tagList.size(); i++)
			tag.add(tagList.get(i).tag);
		tagGroup.setTags(tag);
		tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
			@Override
			public void onTagClick(String tag) {
				showSearchView(tag);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While results are shown, the back key switches back to the tag layout and is consumed.
		// Otherwise it gets the default handling.
		if(isShowList && keyCode == KeyEvent.KEYCODE_BACK){
			isShowList = false;
			// The presenter and groupView are kept, so the next search re-attaches them without
			// rebuilding.
			rootView.removeView(groupView);
			rootView.addView(layoutSearchTag);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
