/*
 * Adapter that fills a car row with name, price, level, transmission and displacement text, then
 * loads the car image through Commond.showPic. A new row is inflated on each getView call and
 * tagged with its CarItem. Any exception while binding is logged and the row is returned as far as
 * it was filled.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.CarItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.CarItemView;

import java.util.List;

public class CarItemAdapter extends ArrayAdapter<CarItemPage.CarItem> {
    private final static String TAG = "CarListViewItemAdapter";
    private CarItemPage.CarItem appInfo;
    private Context context;
    private LayoutInflater factory;
    private CarItemView viewCacheItem;

    public CarItemAdapter(Context context, List<CarItemPage.CarItem> appList) {
        super(context, 0, appList);
        this.context = context;
        factory = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = factory.inflate(R.layout.autolib_car_item, null);
        // 安全检查
        try {
            appInfo = getItem(position);
            if (appInfo != null) {
                viewCacheItem = new CarItemView(view);
                String strCarName = appInfo.getCarName();
                // Names are cut only when an image URL is present: a 25-character name with an
                // image shows its first 20 characters, while the same name without one is shown
                // whole. A null or blank name leaves the text view untouched.
                if (!Commond.isNullOrBlank(strCarName)) {
                    if ((!Commond.isNullOrBlank(appInfo.getCarImage()))
                            && (strCarName.length() > 20)) {
                        strCarName = strCarName.substring(0, 20);
                    }
                    viewCacheItem.getTextViewCarName().setText(strCarName);
                }
                // The price's string form gets a 万 suffix, so a price printing as 12.5 shows
                // 12.5万.
                viewCacheItem.getTextViewCarPrice().setText(
                        new StringBuilder(String.valueOf(appInfo.getCarPrice())).append("万")
                                .toString());
                viewCacheItem.getTextViewCarLevelName().setText(appInfo.getCarLevelName());
                viewCacheItem.getTextViewCarTransmissionType().setText(
                        appInfo.getCarTransmissionType());
                viewCacheItem.getTextViewCarDisplacement().setText(appInfo.getCarDisplacement());
                view.setTag(appInfo);
                // 填充图片
                Commond.showPic(context, viewCacheItem.getImageViewCarImage(),
                        String.valueOf(appInfo.getCarId()), appInfo.getCarImage());

            }
        } catch (Exception e) {
            LogAuto.error(TAG, "ex:" + e);
        }
        return view;
    }

}
