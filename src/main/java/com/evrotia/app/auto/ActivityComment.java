/*
 * Shows a paged list of comments for the item named by the intent's pid, frid and s extras, and
 * lets the user post a new comment from a bottom input panel. initData builds the list URL and
 * starts CommentListViewAsyncTask. Each finished page is appended to listInfos. If rows remain,
 * the task advances url to the next page, adds a "more" footer button and prefetches that page's
 * raw JSON into Commond.hm. A posted comment is inserted at the top of the list. A broadcast with
 * the activity's action resets url to firstUrl and reloads from the first page.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.app.adapter.CommentItemAdapter;
import com.evrotia.app.dao.CommentDao;
import com.evrotia.app.dao.CommentListDao;
import com.evrotia.app.entity.CommentPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

public class ActivityComment extends BaseActivity {

	private static final String TAG = "ActivityComment";
	private ListView listBase;
	private ProgressBar loadingProgressBar;
	private CommentListViewAsyncTask task;//listview  异步加载
	private CommentItemAdapter adapter;
	/**
	 * Default list URL; initData replaces it with a non-blank urlToGo extra, then appends the pid,
	 * frid and s query parameters.
	 */
	private String url = "http://goa.example/Interface/IComment.ashx?t=32";
	/**
	 * First-page URL kept after the parameters are appended, so the broadcast reload can restart
	 * paging after url has been advanced.
	 */
	private String firstUrl;
	/**
	 * Both nextPageId and leftRows are written by each full page load in the background and read
	 * afterwards in onPostExecute; leftRows > 0 decides whether a "more" footer is shown.
	 */
	private int nextPageId;
	private int leftRows;
	private int pid;
	private int frid;
	private int s;
	private MyReceiver receiver;
	private View buttonView;
	private TextView title_text;
	private ImageButton commentpicsubmit;	// 评论主界面  未点击文本框之前的只有一个“评论”按钮
	private EditText commentstr; 			// 点击文本框弹出的 输入框区域的输入文本框
	private LinearLayout bottom_panel; 		// 点击评论按钮之后出来的 输入框大的面板（只有一个输入框及提交按钮）
	private FrameLayout bottom_con_linear; 	// 评论输入框区域
	private Button commentsubmit; 			// 评论提交按钮
	private String urlCommentSave = "http://goa.example/Interface/ISaveComment.ashx?t=32";
	/**
	 * Refreshed from the cache on every onResume; the value 2 makes this activity finish.
	 */
	private int mExiting = 0;				//是否退出 应用

	/**
	 * Backs the adapter: loaded pages are appended at the end and newly posted comments are
	 * inserted at index 0.
	 */
	private List<CommentPage.CommentItem> listInfos = new Vector<CommentPage.CommentItem>();
	
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.comment);
		loadingProgressBar = (ProgressBar)findViewById(R.id.loading_progress);
		listBase = (ListView)findViewById(R.id.listComment);
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(R.string.activitycomment_title);
		
			//评论框
		bottom_con_linear = (FrameLayout)findViewById(R.id.bottom_con_linear);
		commentpicsubmit = (ImageButton)findViewById(R.id.commentpicsubmit);
		bottom_panel = (LinearLayout)findViewById(R.id.bottom_panel);
		commentstr = (EditText)findViewById(R.id.commentstr);
		commentsubmit = (Button)findViewById(R.id.commentsubmit);
		
		//注册广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityComment");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		//添加评论 图片按钮  监听
		commentpicsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击评论之后 弹出那个输入框
				commentpicsubmit.setVisibility(View.GONE);
				bottom_panel.setVisibility(View.VISIBLE);	
				if(bottom_con_linear==null || bottom_con_linear.getVisibility()!=View.VISIBLE){
					bottom_con_linear.setVisibility(View.VISIBLE);
				}
				//弹出键盘
				commentstr.setFocusable(true);
				commentstr.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) commentstr.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard so it opens for the input box that just received
				// focus.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		//发表 评论 按钮监听
		commentsubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			  	try {
			  		String strCommentContent = commentstr.getText().toString();
					if (Commond.isNullOrBlank(strCommentContent)) {
						Commond.ShowInfo(ActivityComment.getInstance(),"请输入评论内容");
					} else {
						// p is 0 unless the button carries an Integer tag; the tag is cleared
						// after a successful post, so later posts send 0.
						Integer p = 0;
						if (v.getTag() instanceof Integer) {
							p = (Integer) v.getTag();
						}
						
						String strSave = urlCommentSave;
						strSave += "&pid=" + pid ;
						strSave += "&p=" +p ;
						strSave += "&frid=" +frid;
						// The text is URL-encoded as UTF-8 so spaces, ampersands and non-ASCII
						// text survive the query string, e.g. "a b" is sent as "a+b".
						strSave += "&c=" + URLEncoder.encode(strCommentContent,"utf-8");
						
						// Posted off the UI thread, with submit off until the reply comes.
						commentsubmit.setEnabled(false);
						new AsyncTask<String, Integer, CommentPage.CommentItem>() {
							@Override
							protected CommentPage.CommentItem doInBackground(String... params) {
								try {
									return CommentDao.getInstance().getCommentItem(ActivityComment.getInstance(),params[0], "");
								} catch (Exception e) {
									LogAuto.error(TAG, "error:" + e.toString());
								}
								return null;
							}

							@Override
							protected void onPostExecute(CommentPage.CommentItem item) {
								// Re-enabled whether the post succeeded or failed, so the user can
								// retry.
								commentsubmit.setEnabled(true);
								try {
									if (item != null) {
										// Index 0 places the new comment at the top, ahead of the
										// loaded pages.
										listInfos.add(0, item);
										adapter.notifyDataSetChanged();							
										Commond.ShowInfo(ActivityComment.getInstance(),"发表成功");
										v.setTag(null);
									} else {
										Commond.ShowInfo(ActivityComment.getInstance(),"对不起，发表评论失败");
									}
									//清空
									Commond.hideSoftInput(ActivityComment.this);
									commentstr.setText("");
									commentpicsubmit.setVisibility(View.VISIBLE);
									bottom_panel.setVisibility(View.GONE);
								} catch (Exception e) {
									LogAuto.error(TAG, "error:" + e.toString());
								}
							}
						}.execute(strSave);
					}	
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
			}
		});
	}

	@Override
	protected void initData() {
		// 获取跳转地址
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("urlToGo")&&!Commond.isNullOrBlank(bundle.getString("urlToGo"))){
				url = bundle.getString("urlToGo");
			}
			if(bundle.containsKey("pid")){
				pid = bundle.getInt("pid");
				// Parameters append in a fixed order, e.g. pid=5 and frid=7 give url +
				// "&pid=5&frid=7".
				url += "&pid="+pid;
			}
			if(bundle.containsKey("frid")){
				frid = bundle.getInt("frid");
				url += "&frid="+frid;
			}
			if(bundle.containsKey("s")){
				s = bundle.getInt("s");
				url += "&s="+s;
			}
		}
		firstUrl = url;
		task = new CommentListViewAsyncTask();
		// Any first argument other than "nextPageId" selects the full page load, which parses the
		// page and returns its items.
		task.execute("");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogAuto.log(TAG, "onKeyDown:" + keyCode + " KeyEvent.KEYCODE_BACK:"  + KeyEvent.KEYCODE_BACK);
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back closes the activity on key down with a slide-down animation, and the event is
			// consumed.
			finish();		
			overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
			return true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogAuto.log(TAG, "2  onKeyDown:" + keyCode + " KeyEvent.KEYCODE_BACK:"  + KeyEvent.KEYCODE_BACK);
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// On key up, Back only collapses an open input panel and always consumes the event.
			if(bottom_panel.getVisibility()==View.VISIBLE){
				Commond.hideSoftInput(getInstance());
				commentstr.setText("");
				commentpicsubmit.setVisibility(View.VISIBLE);
				bottom_panel.setVisibility(View.GONE);
			}
			return true;
		}else{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mExiting = Commond.getCacheInt(this, "mExiting");
		LogAuto.log(TAG, "ActivityComment mExiting:" + mExiting);
		// The cached flag lets this screen close itself on return when it is set to 2.
		if(mExiting==2){
			LogAuto.log(TAG, "ActivityComment mExiting==2 mExiting:" + mExiting);
			finish();
		}
		LogAuto.log(TAG,"onResume~~~");
	}
	
	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		System.gc();
	}

	
	//进度条显示/隐藏
		@Override
		public void showLoading(boolean isShow) {
			// The list and the spinner are shown alternately, never together.
			listBase.setVisibility(isShow?View.GONE:View.VISIBLE);
			loadingProgressBar.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	
	
	//listview  异步加载
	private class CommentListViewAsyncTask extends  AsyncTask<String, Integer, List<CommentPage.CommentItem>> {

		@Override
		protected List<CommentPage.CommentItem> doInBackground(String... params) {
			//异步加载获取主要数据
			if("nextPageId".equals(params[0])){
				try {
					String json = Commond.GetHttpData(url);
					if(!Commond.isNullOrBlank(json)){	
						Commond.hm.put(url, json);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:"+url+" json:"+json);
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "nextPageId ex:" + ex);
				}
			}else{
				try {
					CommentPage viewInfo = CommentListDao.getInstance()
							.getCommentList(ActivityComment.getInstance(), url, "");
					if (viewInfo != null) {
						// nextPageId becomes the start id for the following page when the URL is
						// advanced.
						nextPageId = viewInfo.getNextPageId();// 获取下一页从多少开始  就是id
						leftRows = viewInfo.getLeftRows();
						LogAuto.log(TAG, "执行了一次异步操作  nextPageId:"+nextPageId+" leftRows:"+leftRows+" url:"+url);
						return viewInfo.getListInfos();
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "error:" + ex.toString());
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<CommentPage.CommentItem> result) {
			try {
				showLoading(false);//取消进度条显示
				// A cancelled, null or empty result leaves the list, the footer and url unchanged.
				if (!isCancelled()&&result != null && result.size() > 0) {
					listInfos.addAll(result);
					// Returns false on the first page because no footer has been added yet, and
					// that false result creates the adapter below. On later pages the old footer
					// is removed, so only a notify is needed.
					boolean footerRemoved = listBase.removeFooterView(buttonView);//移除 查看更多
					// 判断是否显示 查看更多来
					if (leftRows > 0) {// 有更多的数据
						// url is advanced before the footer click and the prefetch, so both target
						// the same next page.
						url = Commond.makeNextPage(url, nextPageId);///根据上一页的id得到下一页的url
						
						buttonView = ActivityComment.this.getLayoutInflater().inflate(R.layout.button, null);
						final Button button = (Button) buttonView.findViewById(R.id.roundButton);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								button.setEnabled(false);
								task = new CommentListViewAsyncTask();
								// The first element is "", so this is a full load of the advanced
								// url; the second element is not read by doInBackground.
								task.execute(new String[] { "", Integer.toString(nextPageId)});
								button.setText(getResources().getString(R.string.loading));
							}
						});
						// The footer is added only when rows remain, so no "more" button appears
						// after the last page.
						listBase.addFooterView(buttonView);
						task = new CommentListViewAsyncTask();
						// Started right after the footer appears, so the next page's JSON is
						// cached while the user reads the current one.
						task.execute(new String[] { "nextPageId"});
					}
					if(!footerRemoved){
						// Created only when no footer was removed; after a broadcast reload an old
						// footer is still attached, so the existing adapter is reused.
						adapter = new CommentItemAdapter(ActivityComment.getInstance(), listInfos,pid,true);
						listBase.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
						LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
					}
				}
			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}
	

	//广播监听
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing listInfos and notifying empties the visible list before the first page is
			// reloaded from firstUrl.
			if (intent.getAction().equals("android.intent.action.ActivityComment")) {
				showLoading(true);
				url = firstUrl;
				listInfos.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				task = new CommentListViewAsyncTask();
				task.execute(new String[] { ""});//异步加载
			}
		}
	}

}
