/*
 * Builds the article screen from the extras made by getBundle. A header holding the article's web
 * page and its praise, collect and comment counts sits above a pull-to-refresh list of comments,
 * which ListGroupPresenter fills through FamilyChildDetailManager. The manager also hands back the
 * article detail, which is stored in article and drawn by showHead; until it arrives, praise,
 * collect and sending do nothing. Each action posts through send, and only on a code-0 answer
 * updates article locally and redraws the header.
 */
package com.welmelio.sevenseconds.found.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.dao.UrlBuidler;
import com.group.listview.PullToRefreshListViewImpl;
import com.group.loading.BaseLoadingDialogHelp;
import com.welmelio.sevenseconds.BaseContentActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.found.adapter.ArticleCommentAdapter;
import com.welmelio.sevenseconds.found.manager.FamilyChildDetailManager;
import com.welmelio.sevenseconds.found.manager.ICommonEntityListener;
import com.welmelio.sevenseconds.found.model.ArticleDetailItem;
import com.welmelio.sevenseconds.found.model.CommentItem;
import com.welmelio.sevenseconds.found.model.Entity;
import com.welmelio.sevenseconds.found.model.PraiseItem;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An article of 家庭小报 / 育儿宝典 (from a FamilyChildAdapter row): its page, praise, collect and
 * comment count above its comments (FamilyChildDetailManager), a comment box below. The praise
 * row opens PraiseActivity.
 */
public class FamilyChildDetailActivity extends BaseContentActivity implements View.OnClickListener {

    /**
     * Read from the extras in getContentView; category picks the title, and both go to the manager
     * and to the detail request.
     */
    private int category, articleId;
    /**
     * Null until the manager's head data arrives; replaced wholesale by the refetch after
     * praising.
     */
    private ArticleDetailItem article;
    private ListGroupPresenter<CommentItem> group;
    private TextView tvPraise, tvCollect, tvCommentNum, tvPraiseNum, tvNoPraise;
    private EditText etContent;

    public static Bundle getBundle(int category, int articleId) {
        Bundle b = new Bundle();
        b.putInt("category", category);
        b.putInt("id", articleId);
        return b;
    }

    @Override
    public View getContentView() {
        // Keys match those getBundle writes.
        category = getIntent().getExtras().getInt("category");
        articleId = getIntent().getExtras().getInt("id");
        tb_tv.setText(category == FamilyChildActivity.TYPE_FAMILY_REPORT ? "家庭小报" : "育儿宝典");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_familychild_detail, null);
        View header = LayoutInflater.from(this).inflate(R.layout.header_familychild_detail, null);
        ((WebView) header.findViewById(R.id.webview)).loadUrl(Constant.HOST_URL + Constant.ARTICLE_DETAIL + articleId);
        tvPraise = (TextView) header.findViewById(R.id.tv_praise);
        tvCollect = (TextView) header.findViewById(R.id.tv_collect);
        tvCommentNum = (TextView) header.findViewById(R.id.tv_comment_num);
        tvPraiseNum = (TextView) header.findViewById(R.id.praise_num);
        tvNoPraise = (TextView) header.findViewById(R.id.tv_nopraise);
        etContent = (EditText) view.findViewById(R.id.et_content);
        tvPraise.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        header.findViewById(R.id.rlyt_praise).setOnClickListener(this);
        view.findViewById(R.id.btn_send_msg).setOnClickListener(this);

        PullToRefreshListViewImpl<CommentItem> listView = new PullToRefreshListViewImpl<>(true, true);
        FamilyChildDetailManager manager = new FamilyChildDetailManager(category, articleId);
        // The manager reports the article detail through this callback, which is what first makes
        // the header buttons act.
        manager.setOnHeadDataReturn(new FamilyChildDetailManager.OnHeadDataReturn() {
            @Override
            public void onGetHeadData(ArticleDetailItem detail) {
                article = detail;
                showHead();
            }
        });
        group = ListGroupPresenter.create(this, listView, manager, new ArticleCommentAdapter(this),
                new BaseLoadingDialogHelp(), GroupConfig.create(GroupConfig.GroupType.DEFAULT));
        // Added to the list so the header scrolls with the comments.
        listView.addHeaderView(header);
        ((ViewGroup) view.findViewById(R.id.fl)).addView(group.getRootView());
        return view;
    }

    /**
     * Draws every header field from article, so each change only has to update article and call
     * this.
     */
    private void showHead() {
        tvPraise.setText(article.isLike() ? "已赞" : "赞");
        tvCollect.setText(article.collection == 1 ? "已收藏" : "收藏");
        tvCommentNum.setText("评论 " + article.commmentNum);
        tvPraiseNum.setText(article.praiseNum + "人赞过");
        // Praisers' names are joined by 、: two praisers A and B give "A、B", and none gives 暂无点赞.
        StringBuilder names = new StringBuilder();
        for (PraiseItem p : article.praise) {
            names.append(names.length() > 0 ? "、" : "").append(p.nickname);
        }
        tvNoPraise.setText(names.length() > 0 ? names : "暂无点赞");
    }

    @Override
    public void onClick(View v) {
        // The praise row opens the list of praisers even before the detail has loaded.
        if (v.getId() == R.id.rlyt_praise) {
            startActivity(new Intent(this, PraiseActivity.class).putExtras(PraiseActivity.getBundle(articleId)));
            return;
        }
        if (article == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_praise:
                // One path serves both praising and taking it back; the count and flag are flipped
                // locally first, so 5 praises, not liked, becomes 6 and liked.
                send(Constant.FOUND_ARTICLE_PRAISE, null, new Runnable() {
                    @Override
                    public void run() {
                        article.praiseNum += article.isLike() ? -1 : 1;
                        article.setLike(!article.isLike());
                        showHead();
                        // the praisers' names come only with the detail: fetch it again
                        UrlBuidler.getArticleDetail(FamilyChildDetailActivity.this, new ICommonEntityListener<ArticleDetailItem>() {
                            @Override
                            public void result(Entity<ArticleDetailItem> response) {
                                // On failure the locally flipped values stay on screen.
                                if (response.isSuccess()) {
                                    article = response.data;
                                    showHead();
                                }
                            }
                        }, category, articleId);
                    }
                });
                break;
            case R.id.tv_collect:
                // Captured before the request so the path, the new state and the toast all agree.
                final boolean collected = article.collection == 1;
                send(collected ? Constant.FOUND_ARTICLE_UNCOLLECT : Constant.FOUND_ARTICLE_COLLECT, null, new Runnable() {
                    @Override
                    public void run() {
                        // Toggled locally without a refetch, since no collect count is shown.
                        article.collection = collected ? 0 : 1;
                        ToastUtil.show(FamilyChildDetailActivity.this, collected ? "已取消收藏" : "收藏成功");
                        showHead();
                    }
                });
                break;
            case R.id.btn_send_msg:
                send(Constant.FOUND_ARTICLE_COMMENT, etContent.getText().toString().trim(), new Runnable() {
                    @Override
                    public void run() {
                        etContent.setText("");
                        article.commmentNum++;
                        showHead();
                        // The comment list is reloaded rather than appended to, so the new comment
                        // appears as the server returns it.
                        group.onRefesh();
                    }
                });
                break;
        }
    }

    /** Posts article_id (and a comment's content, to_reply 0) to the path; runs done on code 0. */
    private void send(String path, String content, final Runnable done) {
        JSONObject params = new JSONObject();
        try {
            params.put("article_id", articleId);
            if (content != null) {
                params.put("content", content);
                params.put("to_reply", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user's token is appended directly to the path to form the URL.
        NetUtil.getInstance().sendPost(this, path + UserCache.getInstance(this).getToken(), params,
                new MyJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // A missing code reads as -1, so only an explicit 0 runs done; any other
                        // answer leaves the screen unchanged.
                        if (response.optInt("code", -1) == 0) {
                            done.run();
                        }
                    }
                });
    }
}
