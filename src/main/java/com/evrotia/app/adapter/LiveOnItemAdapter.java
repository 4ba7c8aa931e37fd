/*
 * Renders live commentary entries into live_liveon_item rows as HTML text of the form "【user】
 * content (time)", and gives rows at odd positions the bg_liveon_row background. Only the user
 * name is HTML-escaped; the content is parsed as HTML. Any img tag in the content is resolved by
 * imgGetter through Commond.getPic, using the current item's id.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.LiveOnItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class LiveOnItemAdapter extends ArrayAdapter<LiveOnItem> {
	private static final String TAG = "LiveOnItemAdapter";
	private Context context;
	private LayoutInflater factory;
	private LiveOnItem appInfo;

	public LiveOnItemAdapter(Context context, List<LiveOnItem> appList) {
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
				if (position % 2 == 1) {
					layoutContent.setBackgroundResource(R.drawable.bg_liveon_row);
				}

				TextView textView = (TextView) view
						.findViewById(R.id.txtContent);
				// Html.fromHtml calls imgGetter while it parses, before returning, so the appInfo
				// field still holds this row's item when getDrawable reads its id.
				textView.setText(Html.fromHtml("【"
						+ TextUtils.htmlEncode(appInfo.getUser())
						+ "】  "
						+ appInfo.getContent()
						+ " ("
						+ appInfo.getTime() + ") ", imgGetter, null));
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "ex:" + e);
		}
		return view;
	}

	/**
	 * Returns null for a blank source or when Commond.getPic throws; otherwise it returns whatever
	 * getPic gives back for this item id and source.
	 */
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
}
