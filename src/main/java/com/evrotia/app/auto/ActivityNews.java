/*
 * Shows a paged news list in a ListView, with a floating ad image laid over it and live-programme
 * rows placed near the top. initData reads the intent extras to pick the list URL and page type,
 * then starts NewsListViewAsyncTask. Each finished page is appended to listInfos, url is moved on
 * to the next page, a footer button is added to load that page, and a delayed prefetch of it is
 * scheduled. One task class does several jobs chosen by its string argument; its background jobs
 * pass state to onPostExecute through shared fields such as leftRows and the offline-tip flags.
 * When pageSt is 0, an ad task and a live-list task also run and write to the overlay and to
 * listInfos, and a broadcast with the action "android.intent.action.ActivityNews" clears the list
 * and reloads from firstUrl.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.adapter.NewsItemAdapter;
import com.evrotia.app.adapter.NewsLiveItemAdapter;
import com.evrotia.app.adapter.NewsTopItemAdapter;
import com.evrotia.app.dao.AdViewListDao;
import com.evrotia.app.dao.LiveListDao;
import com.evrotia.app.dao.NewsListDao;
import com.evrotia.app.entity.AdViewItem;
import com.evrotia.app.entity.LiveItem;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.entity.NewsItemPage.NewsItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.ImageUtil;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.NewsItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityNews extends BaseActivity {

    private static final String TAG = "ActivityNews";
    
    
    /**
     * Taken from the "pageSt" extra; the value 0 turns on the ad overlay, its scroll tracking and
     * the live rows, and it is passed on to ActivityContentComment.
     */
    private int pageSt = 0;
    
    /**
     * Stays -1 unless an "st" extra is given and no "urlToGo" extra is; the value is then appended
     * to url as a query parameter.
     */
    private int st = -1;
    /**
     * The URL the next plain load fetches: extras may replace it or extend it, and each loaded
     * page with rows left rewrites it through Commond.makeNextPage.
     */
    private String url = "http://api.example/Interface/INewsList.ashx?t=32";
    private String urlLive = "http://scores.example:88/goscore/Livedata/ProgramList.ashx?cid=8&live=1";
    private String urlAd = "http://api.example/Interface/IAdViewlList.ashx?t=32&ty=2";
    /**
     * Captured after the extras are applied, so a broadcast refresh restarts from the same first
     * page rather than from the page url has reached.
     */
    private String firstUrl;
    
    private AbsoluteLayout layoutBaseAbsolute;

    private ListView listBase;
    
    /**
     * Footer holding the load-more button; it is inflated again for each page that has rows left,
     * and removed on refresh.
     */
    private View buttonView;
    /**
     * Inflated with no parent; it is only added to layoutBaseAbsolute when the "pageSt" extra is
     * 0, and it is placed with AbsoluteLayout params.
     */
    private RelativeLayout adView;
    
    private ImageView imgAd;
    private ImageView imgClose;
    
    private RelativeLayout offlinetips;
    private ApplicationInfo appi;
    
    /**
     * Holds only the most recently started task; each new job overwrites it.
     */
    private NewsListViewAsyncTask task;
    
    private NewsItemAdapter adapter;
    private NewsTopItemAdapter topAdapter;
    private NewsLiveItemAdapter liveAdapter;
    /**
     * nextPageId and leftRows are written by a page load in the background and read in its
     * onPostExecute to decide on the footer and build the next URL.
     */
    private int nextPageId = 0;
    private int leftRows = 0;
    
    /**
     * The backing list handed to NewsItemAdapter; pages are appended to it, live rows are inserted
     * into it and a refresh clears it, so any change must be followed by notifyDataSetChanged.
     */
    private List<NewsItem> listInfos = new ArrayList<NewsItem>();

    private MyReceiver receiver;
    private boolean nextPageBo = false;
    private boolean liveBo = false;
    private boolean financeBo = false;
    private boolean pressBo = false;
    /**
     * Set by the delayed "offlinetipson" and "offlinetipsoff" jobs and reset to false once
     * onPostExecute has shown or hidden the tip.
     */
    private boolean offlinetipsOnBo = false;
    private boolean offlinetipsOffBo = false;
    
    private Handler handler = new Handler();
    
    private TextView itemtitle;
    private ImageView itemok;
    
    /**
     * Size of the ad bitmap after any scaling; the height also limits how far the overlay may move
     * down in onScroll.
     */
    private int iAdWidth = 0;
    private int iAdHeight = 0;
    private Bundle bundle;
    
    @Override
    protected void initWindow() {
        isCanOffline = true;
        LogAuto.log(TAG, "initWindow()");
        setContentView(R.layout.base_list_absolute);
        layoutBaseAbsolute = (AbsoluteLayout) findViewById(R.id.layoutBaseAbsolute);
        // The overlay is not attached here; initData adds it to the absolute layout only for the
        // main page.
        adView = (RelativeLayout) getLayoutInflater().inflate(R.layout.base_overlay_ad, null);
        imgAd = (ImageView) adView.findViewById(R.id.imgAd);
        imgClose = (ImageView) adView.findViewById(R.id.imgClose);

        listBase = (ListView) findViewById(R.id.listBase);
        offlinetips = (RelativeLayout) findViewById(R.id.offlinetips);

        // A footer exists before the first load, so the removeFooterView calls made before any
        // page arrives have a view to pass.
        buttonView = getLayoutInflater().inflate(R.layout.button, null);
       
        // Registered here and unregistered in onDestroy; refresh broadcasts reach the activity
        // only between these two calls.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ActivityNews");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void setListen() {
        listBase.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows tagged with a NewsItem react to a click; any row without that tag is
                // ignored.
                if(view.getTag() instanceof NewsItem) {
                    NewsItem item = (NewsItem) view.getTag();
                    // 记录点过的文章ID号
                    if (!Commond.isNullOrBlank(item.getTitle()) && !Commond.isNullOrBlank(item.getContent())) {
                        itemtitle = (TextView) view.findViewById(R.id.itemtitle);
                        // The "presstitle" job only sleeps 500 ms and sets pressBo; its result is
                        // null, so its onPostExecute only checks the offline-tip flags.
                        task = new NewsListViewAsyncTask();
                        task.execute("presstitle");
    
                        String hasvisit = Commond.getCacheStr(ActivityNews.this, "hasvisit");
                        // Each click appends "tid_id|" to the cached string with no check for
                        // repeats, so tid 3 and id 17 add "3_17|" every time that row is clicked.
                        Commond.setCacheStr(ActivityNews.this, "hasvisit", hasvisit + item.getTid() + "_" + item.getId()
                                + "|");
                    }

                    // Live rows open ActivityLiveRoom with "lid"; all other rows open
                    // ActivityContentComment with "nid", "frid" set to 0, and the current pageSt.
                    if(item.getIsLive()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("lid", item.getId());
                        Intent intent = new Intent();
                        intent.setClass(getInstance(), ActivityLiveRoom.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("nid", item.getId());
                        bundle.putInt("frid", 0);
                        bundle.putInt("pageSt", pageSt);
                        Intent intent = new Intent();
                        intent.setClass(getInstance(), ActivityContentComment.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }

        });
        listBase.setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 广告浮层随列表滚动下移
                if(pageSt == 0) {
                    if(adView.getVisibility() == View.VISIBLE) {
                        // h is the lowest y the overlay may take, and ih is that distance split
                        // over the loaded rows (20 when none). With a screen height of 800 and an
                        // ad height of 100, h is 580; with 29 rows ih is 20, so a first visible
                        // row of 10 gives y 200 and a first visible row of 30 gives 600, which is
                        // capped to 580.
                        int h = Commond.Screen_Height - 120 - iAdHeight;
                        int ih = (int) Math.floor((double) h / (listInfos.size() == 0 ? 20 : listInfos.size()));
                        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) adView.getLayoutParams();
                        params.y = firstVisibleItem * ih;
                        if (params.y > h) {
                            params.y = h;
                        }
                        adView.setLayoutParams(params);
                    }
                }
            }
        });
        
        
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay stays hidden until a later ad task makes it visible again.
                adView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        listBase.setClickable(true);
        listBase.setLongClickable(true);
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A non-blank "urlToGo" extra wins, and in that case "st" is not read at all because
            // of the else-if.
            if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
                url = bundle.getString("urlToGo");
            } else if (bundle.containsKey("st")) {
                st = bundle.getInt("st");
                url += "&st=" + st;
            }
            if (bundle.containsKey("pageSt")) {
                pageSt = bundle.getInt("pageSt");
                // The ad task runs and the overlay is attached only when the "pageSt" extra is
                // present and equals 0; any other value hides the overlay.
                if(pageSt == 0) {
                    AdViewAsyncTask adTask = new AdViewAsyncTask();
                    adTask.execute("");    
                    layoutBaseAbsolute.addView(adView);
                }  else {
                    adView.setVisibility(View.GONE);
                }
            }
        }

        // Saved here, after the extras have changed url and before any page load moves it on.
        firstUrl = url;
        try {
            appi = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appi.metaData;
        } catch (Exception e) {
            LogAuto.error(TAG, "ex:" + e);
        }

        task = new NewsListViewAsyncTask();
        // The empty argument selects the page-load branch, so this fetches the first page.
        task.execute("");
    }
    
    
    @Override
    protected void onDestroy() {
        LogAuto.log(TAG, "onDestroy()");
        super.onDestroy();
        // Pairs with the registration in initWindow.
        if (receiver != null)
            unregisterReceiver(receiver);
        System.gc();
    }

    public class MyReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("android.intent.action.ActivityNews")) {
                // 刷新page
                showLoading(true);
                // This reloads from the first page url. The shown items and the footer are
                // cleared first, so the new items replace them.
                url = firstUrl;
                listInfos.clear();
                listBase.removeFooterView(buttonView);
                if (adapter != null) {
                    // The adapter holds listInfos itself, so after clear() it must be told at
                    // once, or the ListView keeps the old row count while the reload runs.
                    adapter.notifyDataSetChanged();
                }
                task = new NewsListViewAsyncTask();
                task.execute("");
                
                if(pageSt == 0) {
                    // 广告读新
                    AdViewAsyncTask adTask = new AdViewAsyncTask();
                    adTask.execute("");               
                }
            }
        }
    }

    /**
     * The string argument chooses the job: "nextPageId" prefetches, "presstitle", "offlinetipson"
     * and "offlinetipsoff" are timed flag setters, and anything else loads the page at url. Only
     * the page load can return a list; the other jobs return null and land in the else branch of
     * onPostExecute.
     */
    private class NewsListViewAsyncTask extends AsyncTask<String, Integer, List<NewsItem>> {

        @Override
        protected List<NewsItem> doInBackground(String... params) {
            if ("nextPageId".equals(params[0])) {
                /**
                 * 异步数据下一页
                 */
                try {
                    // url has already been moved to the next page by the previous onPostExecute,
                    // so this stores that page's raw JSON in Commond.hm under its URL; nextPageBo
                    // is set even when the reply is blank.
                    String json = Commond.GetHttpData(url, "");
                    if (!Commond.isNullOrBlank(json)) {
                        Commond.hm.put(url, json);
                        LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:" + url + " json:" + json);
                    }
                    nextPageBo = true;
                } catch (Exception e) {
                    LogAuto.error(TAG, "nextPageId ex:" + e);
                }
            } else if ("presstitle".equals(params[0])) {
                /**
                 * 异步数据点击文章
                 */
                try {
                    if(null != itemtitle) {
                        Thread.sleep(500);
                        pressBo = true;
                    }
                } catch (Exception e) {
                    LogAuto.error(TAG, "presstitle ex:" + e);
                }

            } else if ("offlinetipson".equals(params[0])) {
                /**
                 * 离线提示 显示
                 */
                try {
                    Thread.sleep(1000);
                    offlinetipsOnBo = true;
                } catch (Exception e) {
                    LogAuto.error(TAG, "offlinetips ex:" + e);
                }
            } else if ("offlinetipsoff".equals(params[0])) {
                /**
                 * 离线提示消失
                 */
                try {
                    Thread.sleep(1000);
                    offlinetipsOffBo = true;
                } catch (Exception e) {
                    LogAuto.error(TAG, "offlinetips ex:" + e);
                }
            } else {
                try {
                    NewsItemPage viewInfo = NewsListDao.getInstance().getNewsList(ActivityNews.this, url, "");
                    if (null != viewInfo) {
                        // These fields are written before the list is returned, so onPostExecute
                        // sees the values for this page.
                        nextPageId = viewInfo.getNextPageId();
                        leftRows = viewInfo.getLeftRows();
                        LogAuto.log(TAG, "执行了一次异步操作  nextPageId:" + nextPageId + " leftRows:" + leftRows + " url:" + url);
                        return viewInfo.getListInfos();
                    }
                } catch (Exception err) {
                    LogAuto.error(TAG, "error:" + err.toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<NewsItem> listInfo) {
            try {
                // Runs for every job, including prefetch and the tip timers, so the loading view
                // is hidden after any of them.
                showLoading(false);
                if (!isCancelled()) {
                    if (null != listInfo && listInfo.size() > 0) {
                        listInfos.addAll(listInfo);
                        // removeFooterView returns false only when no footer was attached, which
                        // happens on the first load and after a refresh. That false value chooses
                        // between binding a new adapter and only notifying the current one.
                        boolean footerRemoved = listBase.removeFooterView(buttonView);
                        // 当"下一页leftRows"，不为0时才创建footer的按钮
                        if (leftRows > 0) {
                            // 生成下一页 URL地址
                            url = Commond.makeNextPage(url, nextPageId);
                            // 加Listview footer按钮
                            buttonView = getLayoutInflater().inflate(R.layout.button, null);
                            // The button is disabled and relabelled so one tap starts only one
                            // load; the load reads url, which already points at the next page.
                            final Button button = (Button) buttonView.findViewById(R.id.roundButton);
                            button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    button.setEnabled(false);
                                    task = new NewsListViewAsyncTask();
                                    task.execute("");
                                    button.setText(getResources().getString(R.string.loading));
                                }
                            });
                            listBase.addFooterView(buttonView);

                            // 预加载下一页
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    task = new NewsListViewAsyncTask();
                                    task.execute("nextPageId");
                                }
                            }, 500);

                        }
                        // 判断是否该刷新listView
                        if (!footerRemoved) {
                            // Bound to listInfos itself, so later appends and live-row inserts
                            // show after notifyDataSetChanged.
                            adapter = new NewsItemAdapter(ActivityNews.this, listInfos, listBase);
                            listBase.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // 直播最新，用异步任务
                            if(pageSt == 0) {
                                LiveListAsyncTask liveTask = new LiveListAsyncTask();
                                liveTask.execute("");
                            }
                            // 离线提示
                            if (Commond.offLineTips && Commond.NETTYPE == 0 && offlinetips.getVisibility() != View.VISIBLE) {
                                task = new NewsListViewAsyncTask();
                                task.execute("offlinetipson");
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                            LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
                        }
                    } else {
                        // Reached by the timer jobs and by a failed or empty page load; the show
                        // flag is checked before the hide flag, and each flag is cleared once it
                        // has been used.
                        if (offlinetipsOnBo) {
                            offlinetips.startAnimation(AnimationUtils.loadAnimation(getInstance(),
                                    android.R.anim.fade_in));
                            offlinetips.setVisibility(View.VISIBLE);
                            offlinetipsOnBo = false;
                            LogAuto.log(TAG, "offlinetips.setVisibility() offlinetipsBo==true");
                        } else if (offlinetipsOffBo) {
                            offlinetips.startAnimation(AnimationUtils.loadAnimation(getInstance(),
                                    android.R.anim.fade_out));
                            offlinetips.setVisibility(View.GONE);
                            offlinetipsOffBo = false;
                            LogAuto.log(TAG, "offlinetips.setVisibility() offlinetipsBo==true");
                        }
                    }
                    
                }
            } catch (Exception err) {
                LogAuto.error(TAG, "error:" + err.toString());
            }
        }

        private View getTopNewsView(List<NewsItem> topNewsItem) {
            LayoutInflater factory = null;
            Context context = null;
            View convertView = factory.inflate(R.layout.news_list_item_head, null);
            Iterator<NewsItem> iterator = topNewsItem.iterator();
            while (iterator.hasNext()) {
                NewsItem Nitem = iterator.next();
                new NewsItemView(convertView);
                NewsItemView viewCacheItem = new NewsItemView(convertView);
                String title = Nitem.getTitle();
                if(!Commond.isNullOrBlank(title))
                    viewCacheItem.getTextViewTitle().setText(title);
                String content = Nitem.getContent();
                if(!Commond.isNullOrBlank(content))
                {
                    if(!Commond.isNullOrBlank(Nitem.getPicurl()))
                    {
                        if(content.length() > 28)
                            content = content.substring(0, 28) + "...";
                    } else
                    if(content.length() > 40)
                        content = content.substring(0, 48) + "...";
                    viewCacheItem.getTextViewContent().setText(content);
                }
                Commond.showPic(context, viewCacheItem.getImageView(), String.valueOf(Nitem.getTid()), Nitem.getPicurl());
            }

            return convertView;
        }

        private View getLiveview(List<NewsItem> liveNewsItem) {
            LayoutInflater factory = null;
            View convertView = factory.inflate(R.layout.news_live_item, null);
            Iterator<NewsItem> iterator = liveNewsItem.iterator();
            while (iterator.hasNext()) {
                NewsItem Nitem = iterator.next();
                TextView itemtitle = (TextView) convertView.findViewById(R.id.itemtitle);
                itemtitle.setText(Nitem.getTitle());
            }

            return convertView;
        }

    }
    
    /**
     * Fetches the live programme list from urlLive and turns each entry into a NewsItem marked
     * live, which then opens ActivityLiveRoom when clicked.
     */
    private class LiveListAsyncTask extends AsyncTask<String, Integer, List<LiveItem>> {

        @Override
        protected List<LiveItem> doInBackground(String... params) {
            List<LiveItem> viewInfo = null;
            try {
                viewInfo = LiveListDao.getInstance().getLiveList(ActivityNews.getInstance(), urlLive, "");
            } catch (Exception e) {
                LogAuto.error(TAG, "error:" + e.toString());
            }
            return viewInfo;
        }

        @Override
        protected void onPostExecute(List<LiveItem> result) {
            try {
                if (!isCancelled()) {
                    if (null != result && result.size() > 0) {
                        for(LiveItem item : result) {
                            NewsItem newsItem = new NewsItem();
                            newsItem.setId(item.getId());
                            newsItem.setTitle(item.getName());
                            newsItem.setTime(item.getName());
                            newsItem.setContent(item.getDescription());
                            // The time is formatted as month/day/year hour:minute and overwrites
                            // the name set two lines above.
                            newsItem.setTime(new SimpleDateFormat("MM/dd/yyyy HH:mm").format(item.getTime()));
                            newsItem.setIsLive(true);
                            // Skips an entry when listInfos already holds an equal item, as judged
                            // by NewsItem.equals.
                            if(listInfos.contains(newsItem)){
                                continue;
                            } else {
                                if(listInfos.size() > 0) {
                                    // Each live row goes to index 1, just below the first news
                                    // row, so live items A then B give the order n0, B, A, n1.
                                    listInfos.add(1, newsItem);
                                } else {
                                    listInfos.add(newsItem);
                                }
                            }
                        }
                        // Not reached when result is null or empty; the adapter is set because
                        // this task is only started after an adapter has been bound.
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                LogAuto.error(TAG, "error:" + e.toString());
            }
        }
    }
    
    /**
     * Fetches the ad list with "&imei=" and the device id appended to urlAd; only the first item
     * is used.
     */
    private class AdViewAsyncTask extends AsyncTask<String, Integer, List<AdViewItem>> {

        @Override
        protected List<AdViewItem> doInBackground(String... params) {
            List<AdViewItem> viewInfo = null;
            try {
                viewInfo = AdViewListDao.getInstance().getAdViewList(ActivityNews.getInstance(), urlAd + "&imei=" + Commond.getImei(getInstance()), "");
            } catch (Exception e) {
                LogAuto.error(TAG, "presstitle ex:" + e);
            }
            return viewInfo;
        }

        @Override
        protected void onPostExecute(final List<AdViewItem> result) {
            if (!isCancelled()) {
                if (null != result && result.size()>0) {
                    try {
                        final AdViewItem item = result.get(0);
                        if(!Commond.isNullOrBlank(item.getImageUrl())){
                            Drawable d = Commond.getPic(item.getId()+"", item.getImageUrl());
                            
                            Bitmap bm = ImageUtil.drawableToBitmap(d);

                            // The size is read once before scaling and again after it, so the
                            // overlay params and the scroll limit use the final bitmap size.
                            iAdWidth = bm.getWidth();
                            iAdHeight = bm.getHeight();
                            LogAuto.log(TAG,"iAdWidth:"+iAdWidth+" iAdHeight:"+iAdHeight);

                            // Screens at least 480 wide get the bitmap passed through
                            // ImageUtil.resizeImage with a factor of 1.5.
                            if(Commond.Screen_Width >= 480) {
                                bm = ImageUtil.resizeImage(bm, 1.5);
                            }
                            iAdWidth = bm.getWidth();
                            iAdHeight = bm.getHeight();
                            LogAuto.log(TAG,"iAdWidth:"+iAdWidth+" iAdHeight:"+iAdHeight);
                            imgAd.setImageBitmap(bm);
                            imgAd.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    if(!Commond.isNullOrBlank(item.getLinkUrl())) {
                                        Uri uri = Uri.parse(item.getLinkUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }
                            });
                            // A positive show time hides the overlay after that many seconds, for
                            // example 5 gives 5000 ms; 0 or less leaves it up until the close icon
                            // is tapped.
                            if(item.getShowSecond()>0){
                                handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adView.setVisibility(View.GONE);
                                        }
                                }, item.getShowSecond()*1000);
                            }
                        }
                        // Places the overlay at the top-right corner, at x = Screen_Width -
                        // iAdWidth and y = 0; when the image URL is blank, the size left from an
                        // earlier ad (0 at first) is used.
                        adView.setLayoutParams(new AbsoluteLayout.LayoutParams(iAdWidth, iAdHeight, Commond.Screen_Width - iAdWidth, 0));
                        adView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogAuto.error(TAG, "ex:" + e);
                    }
                }else{
                    // A null or empty ad list hides the overlay.
                    adView.setVisibility(View.GONE);
                }
            }
        }
    }
    
    @Override
    public void showLoading(boolean isShow) {
        if(getParent() instanceof SubScreen) {
            ((SubScreen)getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
            ((SubScreen)getParent()).content.setVisibility(isShow ? View.GONE : View.VISIBLE);
        } else if(getParent() instanceof ActivityDrive) {
            ((ActivityDrive)getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
            ((ActivityDrive)getParent()).content.setVisibility(isShow ? View.GONE : View.VISIBLE);
        } else if(getParent() instanceof ActivityFollow) {
            ((ActivityFollow)getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
            ((ActivityFollow)getParent()).content.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }
}
