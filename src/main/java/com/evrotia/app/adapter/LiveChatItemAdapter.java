/*
 * Renders live chat messages into live_liveon_item rows as HTML text of the form "[user]  content
 * (time)", ending with a link whose href is "reply", and puts a background on every second row.
 * After the text is set, each URLSpan that the HTML produced is replaced by a MyURLSpan bound to
 * that row's item. When the hosting parent is an ActivityLiveRoom, tapping the link shows its
 * bottom input bar, focuses the comment box, stores a reply prefix naming the user in
 * Commond.CHATROOMSTR and opens the soft keyboard. An Activity is required because the click
 * reaches the room through getParent.
 */
package com.evrotia.app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.app.auto.ActivityLiveRoom;
import com.evrotia.app.auto.R;
import com.evrotia.app.entity.LiveChatItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class LiveChatItemAdapter extends ArrayAdapter<LiveChatItem> {
	private static final String TAG = "LiveChatItemAdapter";
	private Activity context;
	private LayoutInflater factory;
	private LiveChatItem appInfo;

	private Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				if (!Commond.isNullOrBlank(source)) {
					drawable = Commond.getPic(
							String.valueOf(appInfo.getId()), source);
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "ex:" + e);
			}
			return drawable;
		}
	};

	public LiveChatItemAdapter(Activity context, List<LiveChatItem> appList) {
		super(context, 0, appList);
		this.context = context;

		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = factory.inflate(R.layout.live_liveon_item,
				null);
		try {
			appInfo = getItem(position);
			if (appInfo != null) {
				view.setTag(appInfo);

				LinearLayout layoutContent = (LinearLayout) view
						.findViewById(R.id.layoutContent);
				// (position + 1) % 2 == 0 holds exactly for odd positions, so rows 1, 3, 5 and so
				// on get bg_liveon_row.
				if ((position + 1) % 2 == 0) {
					layoutContent.setBackgroundResource(R.drawable.bg_liveon_row);
				}

				// The user and content are HTML-escaped, so markup typed by users shows as plain
				// text; only the adapter's own font tag, added for type "5", and the reply link
				// are parsed.
				String content = new StringBuilder("[").append(TextUtils.htmlEncode(appInfo.getUser().trim())).append("]  ")
						.append(TextUtils.htmlEncode(appInfo.getContent().trim()))
						.append(" (").append(appInfo.getTime()).append(") ")
						.append(appInfo.getType().equals("5") ? " <font color=\"#999999\">(来自GO汽车)</font> " : "")
						.append("  <a href=\"reply\">回复</a> ").toString();
				TextView textView = (TextView) view
						.findViewById(R.id.txtContent);
				textView.setText(Html.fromHtml(content));
				
				// LinkMovementMethod is what passes taps on the text to its clickable spans.
				textView.setMovementMethod (LinkMovementMethod.getInstance()); 
				CharSequence text = textView.getText();  
				if (text instanceof Spannable) {  
					int end = text.length();  
					Spannable sp = (Spannable) text;  
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
					// The text is copied and all its spans cleared, so the plain URLSpans, which
					// would try to open "reply" as a URL, can be replaced with MyURLSpan over the
					// same ranges.
					SpannableStringBuilder style = new SpannableStringBuilder(text);  
					style.clearSpans();  
					for (URLSpan url : urls) {  
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), appInfo);  
						style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
					}  
					textView.setText(style);
				}  
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "ex:" + e);
		}
		return view;
	}
	/**
	 * Each span keeps its own item rather than reading the adapter's appInfo field, which, by the
	 * time of a click, points at whichever row was bound last.
	 */
	private class MyURLSpan extends ClickableSpan {  

		private String mUrl;  
		private LiveChatItem appInfo;
		
		MyURLSpan(String url, LiveChatItem appInfo) {  
		    mUrl = url;  
		    this.appInfo = appInfo;
		}  

		@Override  
		public void onClick(View widget) {  
		    // Only the "reply" link does anything, and only when getParent returns an
		    // ActivityLiveRoom; in every other case a tap is ignored.
		    if (mUrl.equals("reply")) {  
		    	if (context.getParent() instanceof ActivityLiveRoom) {
		    		ActivityLiveRoom act = (ActivityLiveRoom)context.getParent();
					act.bottom_layout2.setVisibility(View.VISIBLE);
					act.comment_content.setFocusable (true);
					act.comment_content.requestFocus();
					Commond.CHATROOMSTR = "回复[" + appInfo.getUser() + "]";
					Commond.showSoftInput(context);
				}
		    } 
		}  
	}
}
