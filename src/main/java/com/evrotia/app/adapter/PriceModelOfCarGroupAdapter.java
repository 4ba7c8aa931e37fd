/*
 * Lists car models grouped by brand. Each group row holds the brand name and an inner ListView
 * filled by PriceModelOfCarItemAdapter. Tapping a model returns its id and name as the activity's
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
import com.evrotia.app.entity.PriceModelOfCarPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseGroupItemView;

import java.util.List;

public class PriceModelOfCarGroupAdapter extends ArrayAdapter<PriceModelOfCarPage.PriceModelOfCarList>{

	private static final String TAG = "PriceModelOfCarGroupAdapter";
	
	private LayoutInflater factory;
	/**
	 * Kept as an Activity because the click handler needs its intent, its parent and finish().
	 */
	private Activity context;
	
	private PriceModelOfCarPage.PriceModelOfCarList appInfo;		
	private BaseGroupItemView viewCacheItem;	
		
	public PriceModelOfCarGroupAdapter(Activity context, List<PriceModelOfCarPage.PriceModelOfCarList> appList){
		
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
					viewCacheItem.getTextViewBaseGroupName().setText(appInfo.getBrandName());
					groupView.setTag(appInfo);

					ListView listItem = viewCacheItem.getListViewBaseGroupItem();
					PriceModelOfCarItemAdapter adapter = new PriceModelOfCarItemAdapter(context, appInfo.getModelOfCarItems());
					listItem.setAdapter(adapter);
					listItem.setClickable(true);
					// Runs after setAdapter, so the helper sees this brand's models.
					Commond.setListViewHeightBasedOnChildren(listItem);
					
					listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Only rows tagged with a model item, as PriceModelOfCarItemAdapter
							// does for non-null items, trigger a selection.
							if(view.getTag() instanceof PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem){
								PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem modelOfCarItem = (PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem)view.getTag();
																
								// The id and name go in as "SelectSeriesId" and "SelectSeriesName"
								// extras on the activity's own starting intent.
								Intent intent = context.getIntent();
								
								Bundle bundle = new Bundle();
								bundle.putInt("SelectSeriesId", modelOfCarItem.getModelOfCarID());
								bundle.putString("SelectSeriesName", modelOfCarItem.getModelOfCarName());
								intent.putExtras(bundle);
								
								// The result is set on the parent activity, so this activity must
								// be embedded in one for the selection to reach the caller.
								context.getParent().setResult(Activity.RESULT_OK, intent);
								context.finish();
							}
						}						
    				});																	
				}
			} catch (Exception ex) {
			    LogAuto.error(TAG, "ex:"+ex);
			}		
			return groupView;
		}
	 

}
