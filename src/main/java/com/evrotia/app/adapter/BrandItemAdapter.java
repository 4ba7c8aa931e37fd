/*
 * Adapter that shows each BrandGroup.BrandItem as a row with its name and logo, inflating a new
 * row on every getView call and logging any binding error.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.BrandGroup;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BrandItemView;

import java.util.List;

public class BrandItemAdapter extends ArrayAdapter<BrandGroup.BrandItem> {
    private final static String TAG = "BrandItemListViewItemAdapter";
    private BrandGroup.BrandItem appInfo;
    private Context context;
    private LayoutInflater factory;
    private BrandItemView viewCacheItem;

    public BrandItemAdapter(Context context, List<BrandGroup.BrandItem> appList) {
        super(context, 0, appList);
        this.context = context;
        factory = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = factory.inflate(R.layout.autolib_brand_item, null);
        // 安全检查
        try {
            appInfo = getItem(position);
            if (appInfo != null) {
                viewCacheItem = new BrandItemView(view);
                viewCacheItem.getTextViewBrandName().setText(appInfo.getBrandName());
                // The row is tagged with its item, which BrandGroupAdapter's nested-list click
                // reads. The logo is then requested through Commond.showPic with the brand id as a
                // string, e.g. 42 becomes "42".
                view.setTag(appInfo);
                // 填充图片
                Commond.showPic(context, viewCacheItem.getImageViewBrandLogo(),
                        String.valueOf(appInfo.getBrandId()), appInfo.getBrandLogo());
            }
        } catch (Exception e) {
            LogAuto.error(TAG, "ex:" + e);
        }
        return view;
    }

}
