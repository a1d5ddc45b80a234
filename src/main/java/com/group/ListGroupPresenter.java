/*
 * Coordinates a paged list. A manager loads the data, an adapter displays it, a list widget
 * reports gestures, and a loading helper shows the launch, loading and failure pages. create wires
 * these parts together and immediately starts the first refresh. Boolean flags order the work: a
 * refresh blocks load-more and duplicate refreshes, and a failed load-more blocks further
 * load-more until the next refresh ends.
 */
package com.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.group.loading.OnFailClickListener;
import com.group.manager.IGroupManager;
import com.group.manager.LoadListener;
import com.welmelio.sevenseconds.app.ReturnCode;

public class ListGroupPresenter<T> {
    private Context mContext;
    private IGroupManager<T> mManager;

    /**
     * True while a manager refresh is in flight; refreshData ignores calls while it is set.
     */
    private boolean mIsLoadingFlag;
    /**
     * Cleared during a refresh and after any failed load-more; load-more runs only while it is
     * true.
     */
    private boolean mShouldLoadMoreFlag;
    /**
     * Stops a second load-more from starting before the first reports back.
     */
    private boolean mIsLoadingMoreFlag;
    /**
     * Set when load-more reports an empty code or a refresh fails with a registered code; cleared
     * only by a user refresh, onRefesh or a failure-page click.
     */
    private boolean mNoMoreDataFlag;

    private IGroupListView<T> mListView;
    private IGroupAdapter<T> mAdapter;
    private IGroupLoadingHelp mLoadingHelp;
    private IGroupConfig mGroupConfig;
    private ViewGroup mRootView;
    private OnShowViewListener onShowViewListener;

    private ListGroupPresenter(Context context) {
        this.mContext = context;
        mShouldLoadMoreFlag = true;
        mIsLoadingFlag = false;
        mIsLoadingMoreFlag = false;
        mNoMoreDataFlag = false;
    }

    private void onCreateView() {
        mListView.initView(mContext);
        mListView.initListener(new ListViewListener() {

            // Clears the end-of-data state and footer first; a successful refresh does not clear
            // mNoMoreDataFlag itself, so load-more would stay blocked.
            @Override
            public void onRefersh() {
                mNoMoreDataFlag = false;
                mListView.onLoadMoreReset();
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        mLoadingHelp.setOnFailClickListener(new OnFailClickListener() {

            @Override
            public void onFailClick(int failCode) {
                mNoMoreDataFlag = false;
                mListView.onLoadMoreReset();
                refreshData();
            }
        });
        mListView.setAdapter(mAdapter);
        // The list's view is wrapped in a full-size RelativeLayout, which becomes mRootView: the
        // container passed to the launch page and the view getRootView returns.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setLayoutParams(lp);
        relativeLayout.addView(mListView.getRootView(), lp);
        mRootView = relativeLayout;
        // The first load starts with the launch page and indicator showing; showView hides the
        // launch page once data exists.
        mLoadingHelp.showLaunchPage(mRootView, true);
        mLoadingHelp.showLoading(mContext, true);
        refreshData();
    }

    public void onRefesh() {
        mNoMoreDataFlag = false;
        mListView.onLoadMoreReset();
        // If a refresh is already running, refreshData drops this call and the running one hides
        // the indicator when it ends.
        mLoadingHelp.showLoading(mContext, true);
        refreshData();
    }

    private void refreshData() {
        if (!mIsLoadingFlag) {
            mIsLoadingFlag = true;
            // Keeps load-more from starting while the refresh runs; both callbacks set it back to
            // true.
            mShouldLoadMoreFlag = false;
            mManager.refreshData(mContext, new LoadListener() {

                @Override
                public void onSuccess() {
                    mIsLoadingFlag = false;
                    mShouldLoadMoreFlag = true;
                    mLoadingHelp.showLoading(mContext, false);
                    mListView.onRefeshComplete();
                    mListView.onLoadMoreReset();
                    showView(true);
                }

                @Override
                public void onFail(int failCode) {
                    mIsLoadingFlag = false;
                    mShouldLoadMoreFlag = true;
                    mLoadingHelp.showLoading(mContext, false);
                    mListView.onRefeshComplete();
                    // The adapter is rebound even on failure so it shows whatever the manager
                    // still holds.
                    mAdapter.setItems(mManager.getData());
                    mAdapter.notifyDataSetChanged();
                    // Only codes registered by some GroupConfig show the failure page; any other
                    // code just ends the refresh.
                    if (GroupConfig.shouldShowFailLoadingPage(failCode)) {
                        refreshDataFail(failCode);
                    }
                    if (onShowViewListener != null) {
                        onShowViewListener.onFail(true);
                    }
                }
            });
        }
    }

    public void showView(boolean isRefresh) {
        mAdapter.setItems(mManager.getData());
        mAdapter.notifyDataSetChanged();
        // The launch page is hidden only when data exists; an empty successful refresh leaves it
        // in place.
        if (!mManager.isEmpty()) {
            if (mLoadingHelp.isShowLaunchPage()) {
                mLoadingHelp.showLaunchPage(mRootView, false);
            }
        }
        if (onShowViewListener != null) {
            onShowViewListener.showView(isRefresh);
        }
    }

    private void refreshDataFail(int code) {
        // Shows the launch page if hidden, then places the failure page and marks the end of data
        // so load-more stops until the user refreshes.
        if (!mLoadingHelp.isShowLaunchPage()) {
            mLoadingHelp.showLaunchPage(mRootView, true);
        }
        mListView.onLoadMoreNoMoreData();
        mNoMoreDataFlag = true;
        mLoadingHelp.showFailPage(code, mGroupConfig);
    }

    public View getRootView() {
        return mRootView;
    }

    private void loadMoreData() {
        if (mShouldLoadMoreFlag && !mIsLoadingMoreFlag && !mNoMoreDataFlag) {
            mIsLoadingMoreFlag = true;
            mListView.onLoadMoreStart();
            mManager.loadMoreData(mContext, new LoadListener() {

                @Override
                public void onSuccess() {
                    mIsLoadingMoreFlag = false;
                    mListView.onLoadMoreComplete();
                    showView(false);
                }

                @Override
                public void onFail(int failCode) {
                    mIsLoadingMoreFlag = false;
                    mShouldLoadMoreFlag = false;
                    // An empty code marks the end of data silently; any other code shows the
                    // footer's failure state and notifies the listener with isRefresh false.
                    if (ReturnCode.isEmptyCode(failCode)) {
                        mListView.onLoadMoreNoMoreData();
                        mNoMoreDataFlag = true;
                    } else {
                        mListView.onLoadMoreFailData(failCode);
                        if (onShowViewListener != null) {
                            onShowViewListener.onFail(false);
                        }
                    }
                }
            });
        }
    }

    public void addItemLocal(int positionId, T t) {
        mManager.addItemLocal(positionId, t);
        mAdapter.notifyDataSetChanged();
    }

    public static <T> ListGroupPresenter<T> create(Context context, IGroupListView<T> groupListView,
            IGroupManager<T> groupManager, IGroupAdapter<T> groupAdapter,
            IGroupLoadingHelp groupLoadingHelp, GroupConfig groupConfig) {
        ListGroupPresenter<T> group = new ListGroupPresenter<T>(context);
        group.mGroupConfig = groupConfig;
        group.mListView = groupListView;
        group.mManager = groupManager;
        group.mLoadingHelp = groupLoadingHelp;
        group.mAdapter = groupAdapter;
        // Fields are assigned first, but any null argument throws before onCreateView, so no view
        // is built and no load starts.
        if (context == null || groupListView == null || groupManager == null
                || groupAdapter == null || groupLoadingHelp == null || groupConfig == null) {
            throw new RuntimeException(
                    "context、IGroupListView、IGroupManager、groupAdapter、groupLoadingHelp、groupConfig等这些参数不能为空..");
        }
        group.onCreateView();
        return group;
    }

    /**
     * Optional hook: isRefresh is true for refresh results and false for load-more ones; an
     * empty-code load-more failure is not reported.
     */
    public interface OnShowViewListener {
        void showView(boolean isRefresh);

        void onFail(boolean isRefresh);
    }

    public void setOnShowViewListener(OnShowViewListener onShowViewListener) {
        this.onShowViewListener = onShowViewListener;
    }
}
