/*
 * Shows one news article inside a parent ActivityContentComment. initData builds the request URLs
 * from the intent extras, then NewsContentAsyncTask loads the article, from the local store on the
 * first page when a copy exists and otherwise through NewsContentDao. Its onPostExecute fills the
 * header, starts the series-related and comment tasks, and appends the body through doBody. When a
 * following page is reported, the URL is advanced and that page's JSON is fetched half a second
 * later into Commond.hm; the "more" button then runs the main task again. MyReceiver lets other
 * screens reload the article or push a new comment, and every task reads and writes url,
 * nextPageId, isFristPage and newsContentInfo.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrotia.app.adapter.RelatedNewsAdapter;
import com.evrotia.app.adapter.SeriesRelatedItemAdapter;
import com.evrotia.app.dao.CommentListDao;
import com.evrotia.app.dao.NewsContentDao;
import com.evrotia.app.dao.SeriesRelatedListDao;
import com.evrotia.app.entity.CommentPage;
import com.evrotia.app.entity.FocusItem;
import com.evrotia.app.entity.NewsContentItem;
import com.evrotia.app.entity.SeriesRelatedItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.ImageUtil;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.util.Utils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class ActivityNewsContent extends BaseActivity {
	
	public static final String TAG = "ActivityNewsContent";
	
	private Gson gson;
	
	private MyReceiver receiver;
	
	private NewsContentAsyncTask task;
	
	private TextView txtTitle;
	
	private TextView txtSubmitTime;
	
	private TextView txtSource;
	
	private TextView txtIntroduction;
	
	private LinearLayout layoutLine;
	
	private LinearLayout layoutContext;
	
	private LinearLayout layoutSeriesRelated;
	
	private GridView grdSeriesRelated;
	
	private LinearLayout layoutRelatedNews;

	private ListView listRelatedNews;
	
	private LinearLayout layoutComment;

	private LinearLayout layoutCommentList;
	
	private ImageButton btn_collect;
	
	private TextView title_text_comment;
	
    /**
     * Base article URL. initData either replaces it with urlToGo or appends "&id=" plus nid, and
     * after each page that reports a next page, Commond.makeNextPage rewrites it, so it names the
     * page the next load will request.
     */
    private String url = "http://api.autonews.example/Interface/INewsContent.ashx?t=32";
    
	/**
	 * Gets "&nid=" plus nid only in the nid branch of initData; with urlToGo it is left without an
	 * id.
	 */
	private String urlSeriesRelated = "http://api.autonews.example/Interface/ISeriesRelated.ashx?t=32";
	
	private String urlComment = "http://api.autonews.example/Interface/IComment.ashx?t=32&s=3";
	
	private String urlCommentCount = "http://api.autonews.example/Interface/ICommentCount.ashx?t=32";
	
	/**
	 * Stays true until the first prefetch runs. It gates the local-store lookup, the header and
	 * related sections, and the no-data view, so later loads only append body content.
	 */
	private boolean isFristPage = true;
	
	/**
	 * Taken from getPageNow of the last non-null result. Greater than 0 triggers the prefetch, and
	 * at least 1 shows the "more" button.
	 */
	private int nextPageId;
	
	/**
	 * Stays 0 when the extras carry no nid, so the store key becomes "newscontent_0".
	 */
	private int nid = 0;
	
	private boolean isCollect = false;
	
	@Override
	public void showLoading(boolean show) 
	{
		// Only acts when hosted in ActivityContentComment: it swaps that parent's progress bar and
		// content view, and elsewhere it does nothing.
		if (getParent() instanceof ActivityContentComment) {
			((ActivityContentComment) getParent()).loadingProgressBar.setVisibility(show?View.VISIBLE:View.GONE);
			((ActivityContentComment) getParent()).content.setVisibility(show?View.GONE:View.VISIBLE);
		}
	}
	
	private Handler handler = new Handler();
	
	/**
	 * Static and never cleared here, so it gathers every body TextView added by any instance.
	 */
	public static List<TextView> textArrayList = new ArrayList<TextView>();
	
	@Override
	protected void initWindow() {
		this.isCanOffline = true;
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.news_content);
		// Requires a parent activity whose layout holds btn_collect and title_text_comment,
		// because both views are looked up through getParent().
		btn_collect = (ImageButton) getParent().findViewById(R.id.btn_collect);
		title_text_comment = (TextView) getParent().findViewById(R.id.title_text_comment);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtSubmitTime = (TextView) findViewById(R.id.txtSubmitTime);
		txtSource = (TextView) findViewById(R.id.txtSource);
		txtIntroduction = (TextView) findViewById(R.id.txtIntroduction);
		layoutLine = (LinearLayout) findViewById(R.id.layoutLine);
		layoutContext = (LinearLayout) findViewById(R.id.layoutContext);
		layoutSeriesRelated = (LinearLayout) findViewById(R.id.layoutSeriesRelated);
		grdSeriesRelated = (GridView) findViewById(R.id.grdSeriesRelated);
		layoutRelatedNews = (LinearLayout) findViewById(R.id.layoutRelatedNews);
		listRelatedNews = (ListView) findViewById(R.id.listRelatedNews);
		layoutComment = (LinearLayout) findViewById(R.id.layoutComment);
		layoutCommentList = (LinearLayout) findViewById(R.id.layoutCommentList);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityNewsContent");
		filter.addAction("android.intent.action.content.zoom");
		filter.addAction("android.intent.action.content.ActivityNewsContentAddComment");
		// Registered here and unregistered in onDestroy, so all three actions reach this screen
		// only while it exists.
		registerReceiver(receiver, filter);
		
	}

	@Override
	protected void setListen() {
		
		listRelatedNews.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// Only rows tagged with a RelatedNewsItem open a new article screen, always
				// starting at pageSt 0.
				if(v.getTag() instanceof NewsContentItem.RelatedNewsItem)
				{
					Bundle bundle = new Bundle();
					
					bundle.putInt("nid", ((NewsContentItem.RelatedNewsItem)v.getTag()).getNewsId());
					
					bundle.putInt("pageSt", 0);
	
					Intent intent = new Intent();
	
					intent.setClass(ActivityNewsContent.getInstance(),
							ActivityContentComment.class);
	
					intent.putExtras(bundle);
	
					startActivity(intent);
				}
				
			}
		});
		
		btn_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Clicks before the article has loaded are ignored, since the collect calls need
				// its id and title.
				if(newsContentInfo == null)
					return;
				if(!isCollect)
				{
					// The icon and isCollect change only when the Commond call returns true.
					if(Commond.addCollect(getInstance(), newsContentInfo.getNewsId(), newsContentInfo.getTitle()))
					{
						btn_collect.setImageResource(R.drawable.collect2);
						isCollect = true;
					}
				} 
				else
				{
					if(Commond.delCollect(getInstance(), newsContentInfo.getNewsId(), newsContentInfo.getTitle()))
					{
						btn_collect.setImageResource(R.drawable.collect1);
						isCollect = false;
					}
				}
				
				// The message is picked from isCollect as it stands after the attempt.
				Commond.ShowInfo(getInstance(), isCollect?"关注成功":"取消关注成功");
				
				LogAuto.log(TAG, "btn_collect");
			}
		});
		
	}

	@Override
	protected void initData() 
	{
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) 
		{
			// A non-blank urlToGo wins over nid. In that case nid stays 0 and the series and
			// comment URLs keep no id.
			if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			} else if (bundle.containsKey("nid")) {
				nid = bundle.getInt("nid");
				// For example, nid 123 makes the content URL end in "&id=123".
				url = url + "&id=" + nid;
				urlSeriesRelated = urlSeriesRelated + "&nid=" + nid;
				urlComment = urlComment + "&pid=" + nid;
			}
		}
			
		if (gson == null) {
			GsonBuilder builder = new GsonBuilder();
			// Only fields marked with @Expose are read when parsing the stored article JSON.
			builder.excludeFieldsWithoutExposeAnnotation();
			gson = builder.create();
		}
		
				
		task = new NewsContentAsyncTask();
		// An argument of "" selects the full load; "nextPageId" selects the prefetch branch.
		task.execute("");
		
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if(receiver!=null)
		{
			this.unregisterReceiver(receiver);
		}
	
		System.gc();
	}
	
	private class NewsContentAsyncTask extends AsyncTask<String, Integer, NewsContentItem> 
	{

		@Override
		protected NewsContentItem doInBackground(String... params) 
		{
			// Prefetch branch: fetches the already-advanced url and keeps non-blank JSON in
			// Commond.hm under that URL. It returns null, and because it also clears isFristPage,
			// onPostExecute renders nothing for it.
			if ("nextPageId".equals(params[0]))
			{
				try 
				{
					isFristPage = false;
					String json;
					json = Commond.GetHttpData(url);
					if (!Commond.isNullOrBlank(json)) {
						Commond.hm.put(url, json);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:"+url+" json:"+json);
					}
				} catch (Exception e) 
				{
					LogAuto.error(TAG, "nextPageId ex:"+e);
				}
				
				return null;
			}
			try {
				String strContentKeyString = "newscontent_" + nid;
				
				// The stored copy is used only while isFristPage is true; every later page comes
				// from NewsContentDao.
				if(isFristPage && Commond.existInDb(getInstance(),strContentKeyString))
				{
					Type accountType = new TypeToken<NewsContentItem>() {
					}.getType();
					
					newsContentInfo = gson.fromJson(Commond.getFromDb(getInstance(),strContentKeyString), accountType);
				} 
				else 
				{
					newsContentInfo = NewsContentDao.getInstance().getNewsContent(getInstance(),url,"");
				}
				// A null result leaves nextPageId at its previous value.
				if (newsContentInfo!= null)
					nextPageId = newsContentInfo.getPageNow();
				return newsContentInfo;
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(NewsContentItem result) 
		{
			try {
				showLoading(false);
				if (!this.isCancelled()) 
				{
					if (result != null) 
					{
						// For example, nextPageId 2 makes url point at page 2, and the prefetch is
						// posted 500 ms later on the UI handler, after this page's views are
						// built.
						if (nextPageId > 0) 
						{
							url = Commond.makeNextPage(url, nextPageId);
							//稍后预加载下一页数据
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									task = new NewsContentAsyncTask();
									task.execute("nextPageId");
								}
							},500);
						}
						if (isFristPage) 
						{
							Commond.ShareData(getInstance(), result.getTitle(), "http://m.autonews.example/NewsContent.aspx?nid="+result.getNewsId());
							Commond.PHONENUM = result.getPhoneNum();// 试驾信息页的拨号按钮拨此号码
							txtTitle.setText(result.getTitle());
							txtSubmitTime.setText(new SimpleDateFormat(
									"yyyy-MM-dd HH:mm").format(result
											.getSubmitTime()));
							txtSource.setText("来源：" + result.getSource());
							if (!Commond.isNullOrBlank(result.getIntroduction()))
							{
								SpannableString msp=new SpannableString("[导读] ");  
								// The bold span covers characters 0 to 4, leaving the trailing
								// space plain before the introduction is appended.
								msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0 ,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								
								txtIntroduction.setText(TextUtils.concat(msp, result.getIntroduction()));
							} else
								txtIntroduction.setVisibility(View.GONE);
							
							//判断当前文章是否已关注
							List<FocusItem> listFocus = Commond.getFocus(getInstance(), 2);
							// The article counts as collected when its id matches any item
							// returned by Commond.getFocus.
							for(FocusItem focus:listFocus)
							{
								if(focus.getId() == result.getNewsId())
								{
									isCollect = true;
									btn_collect.setImageResource(R.drawable.collect2);
									break;
								}
							}
							
							try 
							{
								// This local task shadows the field, so the field keeps pointing
								// at the content task.
								SeriesRelatedAsyncTask task = new SeriesRelatedAsyncTask();
								task.execute("");
							} catch (Exception e) {
								LogAuto.error(TAG, "error:" + e.toString());
							}

							try 
							{
								CommentAsyncTask taskComment = new CommentAsyncTask();
								taskComment.execute("");
							} catch (Exception e) {
								LogAuto.error(TAG, "error:" + e.toString());
							}

							try 
							{
								// A null related-news list throws here; the catch logs it and
								// leaves the section hidden.
								if (newsContentInfo.getRelatedNews().size() > 0) 
								{
									RelatedNewsAdapter adapter = new RelatedNewsAdapter(
											getInstance(),
											newsContentInfo.getRelatedNews());
									listRelatedNews.setAdapter(adapter);
									// Resizes the list from its rows' heights after the adapter is
									// set.
									Commond.setListViewHeightBasedOnChildren(listRelatedNews);
									layoutRelatedNews.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								LogAuto.error(TAG, "error:" + e.toString());
							}
						}

						// Runs for every page, so each page's paragraphs and images are appended
						// below the ones already shown.
						doBody(result.getContext());

					}
					// The no-data view appears only when the first load fails; a failed later page
					// shows nothing.
					if (result == null && isFristPage) 
					{
						renderNoDataView();
					}
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}
	
	private class CommentAsyncTask extends
	AsyncTask<String, Integer, List<CommentPage.CommentItem>> 
	{
		@Override
		protected List<CommentPage.CommentItem> doInBackground(String... params) 
		{
			try {
					// Writes the static commentList. If this throws, the previous contents are
					// returned unchanged.
					commentList = CommentListDao.getInstance().getCommentList(getInstance(),urlComment,"").getListInfos();
			} catch (Exception e) 
			{
				LogAuto.error(TAG, "nextPageId ex:"+e);
			}
			
			return commentList;
		}
		

		@Override
		protected void onPostExecute(List<CommentPage.CommentItem> result) {
			if(!this.isCancelled() )
			{
				// An empty or null result hides the whole comment section.
				if(result != null && result.size() > 0)
				{
					AddCommentView(result);
					layoutComment.setVisibility(View.VISIBLE);
				}
				else
				{
					layoutComment.setVisibility(View.GONE);
				}
			}
				
		}
	}
	
	/**
	 * Shared by every instance; CommentAsyncTask replaces it and MyReceiver prepends new comments
	 * to it.
	 */
	public static List<CommentPage.CommentItem> commentList = new ArrayList<CommentPage.CommentItem>();
	
	private void AddCommentView(List<CommentPage.CommentItem> listComment)
	{
		if(listComment.size() > 0)
			layoutComment.setVisibility(View.VISIBLE);
		
		// Clearing first lets AddCommentView be called again without duplicating rows.
		layoutCommentList.removeAllViews();
		
		for(int i=0;i<listComment.size();i++)
		{
			CommentPage.CommentItem comment = listComment.get(i);
			
			View view = getLayoutInflater().inflate(R.layout.comment_list,null);
			
			ImageView imgFloor = (ImageView)view.findViewById(R.id.imgFloor);
			// Only the first three rows get a rank image; later rows hide it.
			switch(i)
			{
				case 0:imgFloor.setImageResource(R.drawable.comment_first);break;
				case 1:imgFloor.setImageResource(R.drawable.comment_second);break;
				case 2:imgFloor.setImageResource(R.drawable.comment_thrid);break;
				default:imgFloor.setVisibility(View.GONE);break;
			}
			
			TextView txtCommentTitle = (TextView)view.findViewById(R.id.txtCommentTitle);
			Formatter formatter = new Formatter();
			// Each row gets its own Formatter, giving for example "name(time)" followed by the
			// fixed suffix.
			txtCommentTitle.setText(formatter.format("%s(%s)说:", comment.getUserName(),comment.getSubmitTime()).toString());
			
			TextView txtCommentContent = (TextView)view.findViewById(R.id.txtCommentContent);
			txtCommentContent.setText(comment.getContent());
			
			TextView txtGoodCount = (TextView)view.findViewById(R.id.txtGoodCount);
			txtGoodCount.setText("("+comment.getGood()+")");
			
			TextView txtBadCount = (TextView)view.findViewById(R.id.txtBadCount);
			txtBadCount.setText("("+comment.getBad()+")");
			
			layoutCommentList.addView(view);
			
			// A divider follows every row, including the last one.
			ImageView imgDivider = new ImageView(getInstance());
			imgDivider.setImageResource(R.drawable.divider);
			imgDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutCommentList.addView(imgDivider);
		}
	}
	
	
	private class SeriesRelatedAsyncTask extends
			AsyncTask<String, Integer, List<SeriesRelatedItem>> 
	{
		@Override
		protected List<SeriesRelatedItem> doInBackground(String... params) {
			
			List<SeriesRelatedItem> list = null;
			
			try {
				list = SeriesRelatedListDao.getInstance().getSeriesRelatedList(getInstance(),urlSeriesRelated,"");
			} catch (Exception e) {
				LogAuto.error(TAG, "nextPageId ex:"+e);
			}
			
			return list;
		}

		@Override
		protected void onPostExecute(List<SeriesRelatedItem> result) {
			if(!this.isCancelled() )
			{
				// With no items the section keeps its visibility from the layout.
				if(result != null && result.size() > 0)
				{
					SeriesRelatedItemAdapter adapter = new SeriesRelatedItemAdapter(getInstance(),result);
					grdSeriesRelated.setAdapter(adapter);
					layoutSeriesRelated.setVisibility(View.VISIBLE);
				}
			}
				
		}
	}
		
	private NewsContentItem newsContentInfo;
	
	public  class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.intent.action.content.zoom")){
				//缩放广播在此不做处理
			}else if(intent.getAction().equals("android.intent.action.content.ActivityNewsContentAddComment")){
				Bundle bundle = intent.getExtras();
				if(bundle!=null){
					CommentPage.CommentItem comment = (CommentPage.CommentItem)bundle.getSerializable("CommentItem");
					if(comment != null)
					{
						//最多保留3条评论
						if(commentList.size() >= 3)
							commentList.remove(2);
						commentList.add(0,comment);
						AddCommentView(commentList);
					}
				}
			}
			else if (intent.getAction().equals("android.intent.action.ActivityNewsContent")) {
				// Reloads with the current url and isFristPage, so after paging has begun it
				// requests the advanced URL as a later page.
				showLoading(true);
				task = new NewsContentAsyncTask();
				task.execute("");
			}

		}

	}

	public void doBody(String context)
	{
		try
		{
			int imageIndex = 0;
			
			// The body is split on "<p>". A chunk that trims to "<img>" takes the next image item
			// in order, and any other chunk becomes text. For example, "Intro<p><img><p>More"
			// gives text, image 0, text.
			String[] array = context.split("<p>");
			
			if (array.length > 0) 
			{
				for (int i = 0; i < array.length; i++) 
				{
					String temp = array[i];
					
					if(!Commond.isNullOrBlank(temp))
					{
						if("<img>".equals(temp.trim()))
						{
							// Placeholders beyond the image list are skipped. imageIndex restarts
							// at 0 on each call, so every page reads images from newsContentInfo
							// starting at its first.
							if(newsContentInfo.getImageItems().size()>=imageIndex+1)
							{
								NewsContentItem.NewsContentImageItem newsContentImageItem =newsContentInfo.getImageItems().get(imageIndex);
								
								addImage(newsContentImageItem);
								
								imageIndex++;
							}
						}
						else
						{
							addText(Utils.html2Text(temp));
						}
						
					}
				}
			}
			
			// The "more" button is added only when a next page exists and Commond.NETTYPE is not
			// 0.
			if (nextPageId >= 1 && Commond.NETTYPE != 0) 
			{
				View view = getLayoutInflater().inflate(R.layout.button, null);
				final Button button = (Button) view.findViewById(R.id.roundButton);
				button.setText(getResources().getString(R.string.more));
				
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Loads the page url already points at, then hides the clicked button so
						// it cannot be pressed twice.
						task = new NewsContentAsyncTask();
						task.execute("");  //获取下一页数据
						button.setText(getResources().getString(R.string.loading));
						view.setVisibility(View.GONE);
					}
				});
				layoutContext.addView(view);
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void addImage(final NewsContentItem.NewsContentImageItem newsContentImageItem)
	{

		View view = getLayoutInflater().inflate(R.layout.news_content_image, null);
		
		final ImageView imgContext = (ImageView) view.findViewById(R.id.imgContext);
		
		// The image id, as a string, is passed alongside its URL.
		Commond.showPic(getInstance(), imgContext, String.valueOf(newsContentImageItem.getId()), newsContentImageItem.getUrl(), true);
		
		TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
		
		if(!Commond.isNullOrBlank(newsContentImageItem.getDescription()))
		{
			txtDescription.setText(newsContentImageItem.getDescription());
			txtDescription.setVisibility(View.VISIBLE);
		} else
		{
			txtDescription.setVisibility(View.GONE);
		}

		layoutContext.addView(view);
	}
	
	private void addText(String des) 
	{
		TextView textView = new TextView(getInstance());
		
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        textView.setLayoutParams(lp);
        
        String wordSizeStr = Commond.getCacheDefaultStr(getInstance(), getResources().getString(R.string.setting_font_key));
		if(!Commond.isNullOrBlank(wordSizeStr))
		{
			// A stored setting of 1 picks wordSize[2], 3 picks wordSize[0], and anything else
			// picks wordSize[1]. A non-numeric value throws, and doBody's catch then stops the
			// rest of the body.
			switch(Integer.valueOf(wordSizeStr))
			{
				case 1:textView.setTextSize(Commond.wordSize[2]);break;
				case 3:textView.setTextSize(Commond.wordSize[0]);break;
				default:textView.setTextSize(Commond.wordSize[1]);break;
			}
		}
		else
			textView.setTextSize(Commond.wordSize[1]);
        
        textView.setTextColor(Color.BLACK);
        // Adds 1.1 to the line spacing, then multiplies it by 1.3.
        textView.setLineSpacing(1.1f, 1.3f); //段落行距
        
        // Horizontal padding is 10 dip, top padding is 2 raw pixels, and bottom padding is 5 dip.
        textView.setPadding(ImageUtil.dip2px(10), 2, ImageUtil.dip2px(10), ImageUtil.dip2px(5));//设置文本偏移量
        
		//使得TextView支持Html
		textView.setText(Html.fromHtml(des));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Copies the text into a builder and clears every span, so the view shows plain text
		// without the links or styles from Html.fromHtml.
		CharSequence text = textView.getText();  
        if (text instanceof Spannable){  
            int end = text.length();  
            Spannable sp = (Spannable)textView.getText();  
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);   
            SpannableStringBuilder style=new SpannableStringBuilder(text);  
            style.clearSpans();
            textView.setText(style);  
        } 
		
		// Appended to the static list before the view is added to the layout.
		textArrayList.add(textView);
		layoutContext.addView(textView);
		// Each paragraph fades in as it is added.
		Animation anim = AnimationUtils.loadAnimation(textView.getContext(), R.anim.fade_in);
		textView.startAnimation(anim);
	}
	
}
