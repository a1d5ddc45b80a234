/*
 * A pull-to-refresh list of search results with an added header and footer. The header shows the
 * result count and an empty-result notice. The footer lists related topics. initView creates these
 * views and stores the context, so setSize and setFooterData must only be called after it.
 */
package com.welmelio.sevenseconds.pretty.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.group.listview.PullToRefreshListViewImpl;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.pretty.model.RelateItem;
import com.welmelio.sevenseconds.pretty.model.SearchItem;

import java.util.List;

public class SearchGroup extends PullToRefreshListViewImpl<SearchItem> {
	private TextView tvSearchCount;
	private TextView tvResultContent;
	private View footerNoDataView;
	private LinearLayout footerLayout;
	/**
	 * Saved in initView and used later to inflate footer rows.
	 */
	private Context context;
	public SearchGroup(boolean hasRefresh, boolean hasLoadMore) {
		super(hasRefresh, hasLoadMore);
	}
	
	public void setSize(int size){
		setViewSize(size);
	}
	
	public void setFooterData(List<RelateItem> relateList){
		// Clearing first means each call replaces the rows instead of appending to them.
		footerLayout.removeAllViews();
		// A null or empty list shows the no-data view instead of rows.
		if (relateList == null || relateList.size() <= 0) {
			footerNoDataView.setVisibility(View.VISIBLE);
		}else {
			footerNoDataView.setVisibility(View.GONE);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -2);
			for(int i=0; i<relateList.size(); i++){
				View footerView = LayoutInflater.from(context).inflate(R.layout.item_xiuxiu_search_relation, null);
				TextView tvContent = (TextView) footerView.findViewById(R.id.tv_relation_content);
				TextView tvCount = (TextView) footerView.findViewById(R.id.tv_relation_count);
				// Wraps the topic in hash marks, so "cat" becomes " # cat # ".
				tvContent.setText(" # "+relateList.get(i).text+" # ");
				tvCount.setText("共"+relateList.get(i).totalNum+"条");
				footerLayout.addView(footerView, lp);
			}
		}
	}

	@Override
	public void initView(Context context) {
		super.initView(context);
		this.context = context;
		View footerView = LayoutInflater.from(context).inflate(R.layout.item_xiuxiu_search_footer, null);
		footerNoDataView = footerView.findViewById(R.id.tv_result_no_data);
		footerLayout = (LinearLayout) footerView.findViewById(R.id.footer_layout);
		getListView().getRefreshableView().addFooterView(footerView);
		View headerView = LayoutInflater.from(context).inflate(R.layout.item_xiuxiu_search_header, null);
		tvSearchCount = (TextView) headerView.findViewById(R.id.tv_search_count);
		tvResultContent = (TextView) headerView.findViewById(R.id.tv_result_content);
		getListView().getRefreshableView().addHeaderView(headerView);
		// Starts with a count of zero, which also shows the empty-result notice.
		setViewSize(0);
	}
	private void setViewSize(int size) {
		tvSearchCount.setText("共搜索到"+size+"个结果");
		// The notice appears only for zero results.
		tvResultContent.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
	}

}
