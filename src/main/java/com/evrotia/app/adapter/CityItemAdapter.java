/*
 * Adapter that shows each CityItem as a button labelled with its name, disabled for the city whose
 * id matches the one passed in. Pressing an enabled button returns the chosen city's id and name
 * as RESULT_OK through the parent activity, then finishes the hosting activity.
 */
package com.evrotia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.CityItem;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class CityItemAdapter extends ArrayAdapter<CityItem> {
    private final static String TAG = "CityItemAdapter";
    private CityItem appInfo;
    private Activity context;
    private LayoutInflater factory;
    /**
     * Id of the city shown as not selectable; e.g. with id 3 the row for city 3 is disabled and
     * all others are enabled.
     */
    private int id;

    public CityItemAdapter(Activity context, List<CityItem> appList, int id) {
        super(context, 0, appList);
        this.context = context;
        factory = LayoutInflater.from(context);
        this.id = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = factory.inflate(R.layout.drive_city_item, null);
        // 安全检查
        try {
            appInfo = getItem(position);
            if (appInfo != null) {
                Button btnCity = (Button) view.findViewById(R.id.btnCity);
                btnCity.setText(appInfo.getCityName());
                btnCity.setTag(appInfo);
                btnCity.setEnabled(id != appInfo.getCityId());
                btnCity.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof CityItem) {
                            CityItem item = (CityItem) v.getTag();
                            // The extras are added to the intent that started this activity, so
                            // any extras it already carried go back along with SelectCityId and
                            // SelectCityName.
                            Intent intent = context.getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("SelectCityId", item.getCityId());
                            bundle.putString("SelectCityName", item.getCityName());
                            intent.putExtras(bundle);
                            // The result is set on getParent(), so the hosting activity must be
                            // embedded in a parent activity for the choice to be delivered.
                            context.getParent().setResult(Activity.RESULT_OK, intent);
                            context.finish();
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogAuto.error(TAG, "ex:" + e);
        }
        return view;
    }

}
