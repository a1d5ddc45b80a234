/*
 * Banner carousel. The FrameLayout inflates a pager and a row of indicator dots, turns each
 * AdvertwareModel into an ImageView whose image is handed to DrawableBackgroundDownloader, and
 * moves forward one page every sleepTime seconds. A background Thread running run() posts a
 * message to a main-thread Handler that calls rightScroll, and onPageSelected then stores
 * curPosition and repaints the dots. setData must come before any scroll or click so that views
 * and imgs exist; clearMemory stops the timer and nulls viewPage, after which setData would
 * dereference null.
 */
package com.welmelio.sevenseconds.found.mall.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.DrawableBackgroundDownloader;
import com.welmelio.sevenseconds.found.mall.model.AdvertwareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加自动滚动 带轮播点控件
 */
@SuppressLint("HandlerLeak")
public class MyPosterView extends FrameLayout implements Runnable, View.OnClickListener,
        ChildViewPagerMain.OnSingleTouchListener {

    /**
     * Passed as the path argument of every loadDrawable call.
     */
    public static final String IMAGE_PATH = "/slow/img";

    private Context context = null;
    private MyPosterOnClick clickListener = null;
    private ChildViewPagerMain viewPage = null;
    private PageAdapter adapter = null;
    private List<View> views = null;
    private List<ImageView> imgs = null;
    private PageChangeListener listener = null;
    private LinearLayout layoutShowPoint = null;

    private List<AdvertwareModel> imgDrawable = null;
    /**
     * Read inside setData to decide whether dots get built, so the overloads set it before
     * delegating.
     */
    private boolean isPointOut = true;// 是否显示轮播点
    /**
     * Seconds between automatic advances; run multiplies it by 1000, so the default waits 3000 ms.
     */
    private int sleepTime = 3;

    /**
     * Last selected index, overwritten by onPageSelected. The scroll methods step it first and
     * wrap only the value passed to the pager, so it can briefly be -1 or views.size().
     */
    private int curPosition = 0;

    public MyPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot true adds the inflated layout as a child of this view, which lets the
        // findViewById calls below find the pager and dot row.
        LayoutInflater.from(context).inflate(R.layout.posterview_main, this, true);
        listener = new PageChangeListener();
        viewPage = (ChildViewPagerMain) findViewById(R.id.posterview);
        views = new ArrayList<View>();
        layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);
        // Registered once here, so it keeps working across later setData calls.
        viewPage.setOnPageChangeListener(listener);
    }

    /**
     * 填入数据 不自动切换
     */
    public void setData(List<AdvertwareModel> _imgDrawable) {
        // A null list is ignored and the previous slides stay.
        if (_imgDrawable != null) {
            imgDrawable = _imgDrawable;
            imgs = new ArrayList<ImageView>();
            views = new ArrayList<View>();

            // Dots and slide lists are rebuilt on every call, so repeated setData calls do not
            // pile up dots.
            layoutShowPoint.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels: 5 px on each side of every dot.
            params.setMargins(5, 0, 5, 0);

            DrawableBackgroundDownloader dgl = DrawableBackgroundDownloader.getInstance();

            // One placeholder drawable, shared by all slides, is passed to the loader.
            Drawable drawable = getResources().getDrawable(R.drawable.default_weijia);

            for (int i = 0; i < imgDrawable.size(); i++) {
                if (isPointOut) {
                    ImageView img = new ImageView(context);
                    // Dot 0 starts highlighted; onPageSelected makes all later changes.
                    if (i == 0) {
                        img.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.select_yes));
                    } else {
                        img.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.select_not));
                    }
                    img.setLayoutParams(params);
                    imgs.add(img);
                    layoutShowPoint.addView(img);
                }

                AdvertwareModel imgInfo = (AdvertwareModel) imgDrawable.get(i);
                ImageView imgView = new ImageView(context);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);

                // Default handler that reports curPosition % views.size(). When a listener already
                // exists, the call below replaces it with one that reports this slide's fixed
                // index.
                imgView.setOnClickListener(this);
                // Copied into a final local so the anonymous listener captures this iteration's
                // index.
                final int position = i;
                if (clickListener != null) {
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onMyclick(position);
                        }
                    });

                }

                dgl.loadDrawable(imgInfo.advertisementImg,
                        imgView, drawable, IMAGE_PATH, context);

                views.add(imgView);
            }

            // The adapter keeps this same list object, so clearing views later also empties the
            // adapter.
            adapter = new PageAdapter(views);
            viewPage.setAdapter(adapter);
        }
    }

    /**
     * 是否显示轮播点 不轮播
     */
    public void setData(List<AdvertwareModel> _imgDrawable, boolean isPointOut) {
        // Set before delegating so setData builds or skips the dots.
        this.isPointOut = isPointOut;
        setData(_imgDrawable);

        // Nothing in this class sets the dot row back to VISIBLE once it is hidden.
        if (!isPointOut && layoutShowPoint != null) {
            layoutShowPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 填入数据
     */
    public void setData(List<AdvertwareModel> _imgDrawable,
                        MyPosterOnClick _Listener, boolean isPointOut) {
        // Set before setData so each slide gets a listener bound to its own index.
        setMyOnClickListener(_Listener);
        this.isPointOut = isPointOut;
        setData(_imgDrawable);

        if (!isPointOut && layoutShowPoint != null) {
            layoutShowPoint.setVisibility(View.GONE);
        }

        // Replacing thread makes any earlier timer exit at its next check, because run compares
        // itself against this field.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * 填入数据
     */
    public void setData(List<AdvertwareModel> _imgDrawable,
                        MyPosterOnClick _Listener, boolean isPointOut, int time) {
        // The three-argument overload has already started a timer. The new thread assigned below
        // replaces it, so the earlier one exits after its sleep without posting.
        setData(_imgDrawable, _Listener, isPointOut);
        sleepTime = time;

        thread = new Thread(this);
        thread.start();
    }

    public void setData(List<AdvertwareModel> _imgDrawable,
                        MyPosterOnClick _Listener, boolean isPointOut, int time,
                        int Width, Activity activity) {
        // Same steps as the four-argument overload.
        setData(_imgDrawable, _Listener, isPointOut);
        sleepTime = time;

        thread = new Thread(this);
        thread.start();
    }

    /**
     * 设置监听
     */
    public void setMyOnClickListener(MyPosterOnClick _Listener) {
        clickListener = _Listener;
    }

    /**
     * 实现左滚动
     */
    public void leftScroll() {
        // Below 0 wraps to the last slide; with 3 slides at index 0, the pager goes to 2.
        if (viewPage != null) {
            curPosition--;
            viewPage.setCurrentItem(curPosition < 0 ? views.size() - 1 : curPosition);
        }
    }

    /**
     * 实现右滚动
     */
    public void rightScroll() {
        // Example: with 3 slides at index 2, curPosition becomes 3, the pager gets 0, and
        // onPageSelected(0) resets curPosition to 0.
        if (viewPage != null) {
            curPosition++;
            viewPage.setCurrentItem(curPosition >= views.size() ? 0 : curPosition);
        }
    }

    /**
     * 设置当前页
     */
    public void setCurrentPage(int position) {
        // Ignored until setData has provided data.
        if (imgDrawable != null) {
            viewPage.setCurrentItem(position);
        }
    }

    /**
     * 获得当前页数
     */
    public int getCurrentPage() {
        return viewPage.getCurrentItem();
    }

    /**
     * 定时自动滚动
     */
    @Override
    public void run() {
        Thread thisThread = Thread.currentThread();
        // The loop ends when clearMemory sets isRun false, when the thread is interrupted, or when
        // a newer thread has replaced this one in thread. isRun is never set back to true.
        while (isRun && !Thread.interrupted()
                && thisThread == thread) {
            try {
                Thread.sleep(sleepTime * 1000);
            } catch (InterruptedException e) {
                // Catching the exception clears the interrupt flag. Interrupting the current
                // thread field again lets the next Thread.interrupted() check end the loop when
                // this thread is still the live one.
                if (thread != null) {
                    thread.interrupt();
                }
            }

            // Copied to a local because clearMemory may null the volatile field from the main
            // thread in between.
            Handler h = handler;
            if (h != null && thisThread == thread) {
                // The pager is moved only through the handler, so rightScroll runs on the
                // handler's thread and not on this timer thread.
                h.sendMessage(Message.obtain(h));
            }
        }
    }

    /**
     * volatile so the timer thread sees clearMemory's write.
     */
    private volatile boolean isRun = true;
    /**
     * A Handler built without a Looper binds to the thread that constructs this view.
     * handleMessage ignores the message content and simply advances one page.
     */
    private volatile Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rightScroll();
        }
    };
    /**
     * Marks the one live timer; any other thread running run() stops at its identity check.
     */
    private volatile Thread thread = null;

    /**
     * Stops the timer before dropping references, and interrupts it to wake it from sleep. A
     * message already queued still reaches rightScroll, which does nothing once viewPage is null.
     */
    public void clearMemory() {
        if (thread != null) {
            isRun = false;
            thread.interrupt();
            thread = null;
        }
        clickListener = null;
        context = null;
        viewPage = null;
        adapter = null;

        if (views != null) {
            views.clear();
            views = null;
        }

        if (imgs != null) {
            imgs.clear();
            imgs = null;
        }

        listener = null;
        imgDrawable = null;
        handler = null;
    }

    /**
     * 页面滚动管理器
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stores the real index, which brings back in range any -1 or views.size() left by the
            // scroll methods.
            curPosition = position;
            if (isPointOut && imgs != null) {
                for (int i = 0; i < imgs.size(); i++) {
                    // position is already below the count; the modulo keeps the index in range,
                    // and an empty imgs list skips the loop, so there is no division by zero.
                    if (position % imgs.size() != i) {
                        imgs.get(i)
                                .setImageDrawable(
                                        context.getResources()
                                                .getDrawable(
                                                        R.drawable.select_not));
                    } else {
                        imgs.get(i).setImageDrawable(
                                context.getResources().getDrawable(
                                        R.drawable.select_yes));
                    }
                }
            }
        }
    }

    /**
     * 页面适配器
     */
    class PageAdapter extends PagerAdapter {

        /**
         * The same list object as MyPosterView.views, shared rather than copied.
         */
        List<View> views;

        public PageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Guards against positions that are no longer in a shrunk or cleared list.
            if (position < views.size()) {
                container.removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inserts at child index 0. An empty list makes the modulo throw ArithmeticException,
            // and adding a view that already has a parent throws too; both are swallowed here.
            try {
                ((ViewPager) container).addView(
                        views.get(position % views.size()), 0);

            } catch (Exception e) {

            }

            // Returns the view itself as the page key, which is what the identity test in
            // isViewFromObject expects.
            return views.size() > 0 ? views.get(position % views.size()) : null;
        }

        @Override
        public int getCount() {
            // The count equals the slide count, so wrapping from last to first is done by
            // rightScroll and leftScroll, not by the adapter.
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * The index comes from curPosition modulo the dot count, which equals the slide count when
     * dots are shown.
     */
    @Override
    public void onSingleTouch() {
        if (clickListener != null) {
            clickListener.onMyclick(curPosition % imgs.size());
        }
    }

    @Override
    public void onClick(View arg0) {
        // Reached when a listener was set through setMyOnClickListener after setData. Example: 3
        // slides with curPosition 4 report slide 1.
        if (clickListener != null) {
            clickListener.onMyclick(curPosition % views.size());
        }
    }

}
