/*
 * Fetches a list of car series and maps each entry of the "d" array to a SeriesItem. Because p is
 * appended before the lookup, the shared Commond.hm map, the offline cache and the network all use
 * the full address as the key. A miss falls back to the network or the offline cache according to
 * Commond.NETTYPE.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.SeriesGroupPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocusSeriesListDao {
    private static FocusSeriesListDao instance= new FocusSeriesListDao();
    private String TAG = "FocusSeriesListDao";

    public static FocusSeriesListDao getInstance(){
        if(instance == null){
            instance = new FocusSeriesListDao();
        }
        return instance;
    }

    /**
     * 取得车系列表信息
     * @param url 请求地址
     * @param p 追加到请求地址后的参数
     * @return 车系列表，没有数据时为空列表
     */
    public List<SeriesGroupPage.SeriesGroup.SeriesItem> getFocusSeriesList(Activity activity, String url,
                                                String p) throws Exception {
        url += p;
        String json = Commond.hm.get(url);

        if (Commond.isNullOrBlank(json)) {
            if(Commond.NETTYPE!=0){
                json = Commond.GetHttpData(url, "");
            }else{
                json = Commond.getCacheStr(activity, url);
            }
        }

        // The list is created before the try, so the method never returns null. Blank text gives
        // an empty list, and a parse error part way through returns the items read so far.
        List<SeriesGroupPage.SeriesGroup.SeriesItem> listInfos = new ArrayList<SeriesGroupPage.SeriesGroup.SeriesItem>();

        try {
            if (!Commond.isNullOrBlank(json))
            {
                JSONObject jsonObject = new JSONObject(json);
                // A missing "i" throws before any item is read, which leaves the list empty.
                String imgHead = jsonObject.getString("i");

                JSONArray jsonArraySeries = jsonObject.getJSONArray("d");// series

                for (int i = 0; i < jsonArraySeries.length(); i++)
                {
                    JSONObject jsonSeries = jsonArraySeries.getJSONObject(i);//{id,t,s,i,cnt}
                    SeriesGroupPage.SeriesGroup.SeriesItem seriesItem= new SeriesGroupPage.SeriesGroup.SeriesItem();

                    // isNull is true both for an absent key and for an explicit JSON null, so such
                    // fields keep the item's defaults instead of failing the whole list.
                    if(!jsonSeries.isNull("id")){
                        seriesItem.setSeriesId(jsonSeries.getInt("id"));
                    }
                    if(!jsonSeries.isNull("i")){
                        // The image address is the shared prefix plus the item path, for example
                        // "img/" and "s1.png" give "img/s1.png".
                        seriesItem.setSeriesImage(imgHead+jsonSeries.getString("i"));
                    }
                    if(!jsonSeries.isNull("t")){
                        seriesItem.setSeriesName(jsonSeries.getString("t"));
                    }
                    if(!jsonSeries.isNull("s")){
                        seriesItem.setSeriesPrice(jsonSeries.getString("s"));
                    }
                    if(!jsonSeries.isNull("cnt")){
                        seriesItem.setSeriesCarCount(jsonSeries.getInt("cnt"));
                    }
                    // Skips an entry that is equal to one already added, as judged by SeriesItem's
                    // equals.
                    if (!listInfos.contains(seriesItem)) {
                        listInfos.add(seriesItem);
                    }
                }

            }
        } catch (Exception e) {
            LogAuto.error(TAG,"error  e:"+e);
        }
        return listInfos;
    }
}
