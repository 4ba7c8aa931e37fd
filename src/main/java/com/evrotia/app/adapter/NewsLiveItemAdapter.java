/*
 * Shows each NewsItem as a title-only row in the news_live_item layout, with the item kept as the
 * row's tag.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.view.NewsItemView;

import java.util.List;

public class NewsLiveItemAdapter extends ArrayAdapter<NewsItemPage.NewsItem> {

    private static final String TAG = "NewsLiveItemAdapter";

    private LayoutInflater factory;
    private Context context;

    private NewsItemPage.NewsItem appInfo;
    private NewsItemView viewCacheItem;

    public NewsLiveItemAdapter(Context context, List<NewsItemPage.NewsItem> appList) {
        super(context, 0, appList);
        this.context = context;
        factory = LayoutInflater.from(context);
    }

    // view传递过来的相对位置参数
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call. A null item leaves the title empty and sets a
        // null tag, and nothing here catches exceptions.
        View view = factory.inflate(R.layout.news_live_item, null);

        appInfo = getItem(position);
        if (appInfo != null) {
            TextView itemtitle = (TextView) view.findViewById(R.id.itemtitle);
            itemtitle.setText(appInfo.getTitle());
        }
        view.setTag(appInfo);
        return view;
    }

}
