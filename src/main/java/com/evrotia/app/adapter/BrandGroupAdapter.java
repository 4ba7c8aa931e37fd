/*
 * Adapter that builds one row per BrandGroup: a header with the group's first letter and a nested
 * ListView of its brands, driven by a BrandItemAdapter. Tapping a brand in the nested list starts
 * ActivityContentAutolib with that brand's id. Each getView call inflates a new row and a new
 * nested adapter. The appInfo and viewCacheItem fields only hold the most recently bound values.
 */
package com.evrotia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrotia.app.auto.ActivityContentAutolib;
import com.evrotia.app.auto.R;
import com.evrotia.app.entity.BrandGroup;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseGroupItemView;

import java.util.List;

public class BrandGroupAdapter extends ArrayAdapter<BrandGroup> {
    private final static String TAG = "BrandListViewItemAdapter";
    private BrandGroup appInfo;
    private Activity context;
    private LayoutInflater factory;
    private BaseGroupItemView viewCacheItem;

    public BrandGroupAdapter(Activity context, List<BrandGroup> appList) {
        super(context, 0, appList);
        this.context = context;
        factory = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = factory.inflate(R.layout.base_list_group, null);
        // 安全检查
        try {
            appInfo = getItem(position);
            if (appInfo != null) {
                viewCacheItem = new BaseGroupItemView(view);
                viewCacheItem.getTextViewBaseGroupName().setText(appInfo.getFirstLetter());
                view.setTag(appInfo);
                // 品牌列表的子列表
                ListView listItem = viewCacheItem.getListViewBaseGroupItem();
                // The nested adapter wraps this group's brand list, and BrandItemAdapter tags each
                // of its rows with its BrandItem, which the click listener below relies on.
                BrandItemAdapter adapter = new BrandItemAdapter(context, appInfo.getBrands());
                listItem.setAdapter(adapter);
                listItem.setClickable(true);
                Commond.setListViewHeightBasedOnChildren(listItem);
                listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The brand id comes from the tapped row's tag, not from the appInfo
                        // field, which later getView calls overwrite. The bundle carries that id
                        // under "bid" plus a fixed pageSt of 11.
                        if (view.getTag() instanceof BrandGroup.BrandItem) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("bid", ((BrandGroup.BrandItem) view.getTag()).getBrandId());
                            bundle.putInt("pageSt", 11);
                            Intent intent = new Intent();
                            intent.setClass(context, ActivityContentAutolib.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during binding is only logged, and the row is still returned, possibly
            // partly filled.
            LogAuto.error(TAG, "ex:" + e);
        }
        return view;
    }

}
