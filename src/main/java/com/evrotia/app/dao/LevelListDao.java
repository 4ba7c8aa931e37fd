/*
 * Fetches the list of levels as a bare JSON array and maps each {id, ln} object to a LevelItem. It
 * uses the same cache, network and offline lookup, keyed by url + p, as the other list loaders.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.LevelItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelListDao {
    private static LevelListDao instance= new LevelListDao();
    private String TAG = "LevelListDao";

    /**
     * Returns the instance built when the class loads. The null check is unsynchronized and only
     * rebuilds the instance if the field were cleared.
     */
    public static LevelListDao getInstance(){
        if(instance == null){
            instance = new LevelListDao();
        }
        return instance;
    }

    /**
     * 获取级别列表数据
     * @param url 请求地址
     * @param p 追加到请求地址后的参数
     * @return 级别列表，没有数据时为空列表
     */
    public List<LevelItem> getLevelList(Activity activity, String url,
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

        List<LevelItem> listInfos = new ArrayList<LevelItem>();

        try {
            if (!Commond.isNullOrBlank(json))
            {
                // The response root must be an array; a root object throws and the list stays
                // empty.
                JSONArray jsonArrayPrice = new JSONArray(json);
                for (int i = 0; i < jsonArrayPrice.length(); i++)
                {
                    JSONObject obj = jsonArrayPrice.getJSONObject(i);//{id,ln}
                    LevelItem item= new LevelItem();
                    if(!obj.isNull("id")){
                        item.setId(obj.getInt("id"));
                    }
                    if(!obj.isNull("ln")){
                        item.setLevelName(obj.getString("ln"));
                    }
                    // Duplicate detection relies on LevelItem's equals.
                    if (!listInfos.contains(item)) {
                        listInfos.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // Items parsed before a failing entry stay in the returned list.
            LogAuto.error(TAG,"getLevelListViewItemInfo()  e:"+e);
        }
        return listInfos;
    }
}
