/*
 * Adapter that renders each NewsItemPage.NewsItem as a row with a shortened title and, when a
 * picture URL exists, an image loaded through Commond.showPic keyed by the item id. Each getView
 * call inflates a new row tagged with its item. Binding errors are logged and the row is still
 * returned.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.task.ListViewAsyncImageLoader;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class DirveHotTopItemAdapter extends ArrayAdapter<NewsItemPage.NewsItem> {
    private final static String TAG = "DirverHotTopListViewItemAdapter";
    private NewsItemPage.NewsItem appInfo;
    private Context context;
    private LayoutInflater factory;
    private ListViewAsyncImageLoader asyncImageLoader;

    public DirveHotTopItemAdapter(Context context, List<NewsItemPage.NewsItem> appList) {
        super(context, 0, appList);
        this.context = context;
        factory = LayoutInflater.from(context);
        asyncImageLoader = new ListViewAsyncImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = factory.inflate(R.layout.drive_hot_item, null);
        // 安全检查
        try {
            appInfo = getItem(position);
            if (appInfo != null) {
                view.setTag(appInfo);
                String title = appInfo.getTitle();
                TextView txtNewsTitle = (TextView) view.findViewById(R.id.txtNewsTitle);
                if ((!TextUtils.isEmpty(title))) {
                    // Titles of 10 or more characters keep their first 10, e.g. a 14-character
                    // title shows 10; an empty or null title leaves the text view as inflated.
                    if (title.length() >= 10) {
                        title = title.substring(0, 10);
                    }
                    txtNewsTitle.setText(title);
                }
                ImageView imgNewsImage = (ImageView) view.findViewById(R.id.imgNewsImage);
                // No image request is made for an empty or null picture URL, so the ImageView
                // stays as inflated.
                if (!TextUtils.isEmpty(appInfo.getPicurl())) {
                    Commond.showPic(context, imgNewsImage, String.valueOf(appInfo.getId()),
                            appInfo.getPicurl());
                }
            }
        } catch (Exception e) {
            LogAuto.error(TAG, "ex:" + e);
        }
        return view;
    }

}
