/*
 * Lists main brands grouped by initial letter. Each group row holds a header and an inner ListView
 * filled by PriceMainBrandItemAdapter. Tapping a brand returns its id and name as the activity's
 * result and closes the activity.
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

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.PriceMainBrandGroup;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseGroupItemView;

import java.util.List;

public class PriceMainBrandGroupAdapter extends ArrayAdapter<PriceMainBrandGroup> {

    private static final String TAG = "PriceMainBrandGroupItemAdapter";

    private LayoutInflater factory;
    /**
     * Kept as an Activity because the click handler needs its intent, its parent and finish().
     */
    private Activity context;

    private PriceMainBrandGroup appInfo;
    private BaseGroupItemView viewCacheItem;

    public PriceMainBrandGroupAdapter(Activity context, List<PriceMainBrandGroup> appList) {
        super(context, 0, appList);
        this.context = context;
        factory = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View groupView = factory.inflate(R.layout.base_list_group, null);
        try {
            appInfo = getItem(position);
            if (appInfo != null) {
                viewCacheItem = new BaseGroupItemView(groupView);
                viewCacheItem.getTextViewBaseGroupName().setText(appInfo.getInitial());
                groupView.setTag(appInfo);

                ListView listItem = viewCacheItem.getListViewBaseGroupItem();
                PriceMainBrandItemAdapter adapter = new PriceMainBrandItemAdapter(context,
                        appInfo.getPriceMainBrands());
                listItem.setAdapter(adapter);
                listItem.setClickable(true);
                // Called only after setAdapter, so the helper works on a list that already holds
                // this group's brands.
                Commond.setListViewHeightBasedOnChildren(listItem);

                listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // The instanceof check relies on PriceMainBrandItemAdapter tagging each
                        // row with its item; untagged rows are ignored.
                        if (view.getTag() instanceof PriceMainBrandGroup.PriceMainBrandItem) {
                            PriceMainBrandGroup.PriceMainBrandItem priceMainBrandItem = (PriceMainBrandGroup.PriceMainBrandItem) view
                                    .getTag();

                            // The extras are added to the intent that started this activity and
                            // sent back as the result, so the caller reads "SelectBrandId" and
                            // "SelectBrandName" from it.
                            Intent intent = context.getIntent();

                            Bundle bundle = new Bundle();
                            bundle.putInt("SelectBrandId", priceMainBrandItem.getMainBrandID());
                            bundle.putString("SelectBrandName",
                                    priceMainBrandItem.getMainBrandName());
                            intent.putExtras(bundle);

                            // The result is set on the parent activity, so this activity must be
                            // embedded in one for the selection to reach the caller.
                            context.getParent().setResult(Activity.RESULT_OK, intent);
                            context.finish();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            LogAuto.error(TAG, "ex:" + ex);
        }
        return groupView;
    }

}
