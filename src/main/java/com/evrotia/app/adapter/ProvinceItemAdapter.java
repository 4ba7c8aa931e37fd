/*
 * Builds an expandable province list in which each province is one group and its cities appear as
 * a single child. Group rows show the province name and an up or down icon that follows the
 * expanded state. The child row is a four-column GridView filled by a CityItemAdapter, which is
 * handed the id given to this adapter. Binding errors are logged, and the view built so far is
 * still returned.
 */
package com.evrotia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.CityItem;
import com.evrotia.app.entity.ProvinceItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class ProvinceItemAdapter extends BaseExpandableListAdapter{
	// 日志标记
	private static final String TAG = "ProvinceItemAdapter";
	// 上下文环境
	private Activity context;
	// 数据
	private List<ProvinceItem> group;
	// 将一个xml实例化成一个view
	private LayoutInflater factory;
	// 选择类别
	private int id;
		
	public ProvinceItemAdapter(Activity context, List<ProvinceItem> group, int id) {
		this.context = context;
		this.group = group;
		factory = LayoutInflater.from(context);
		// id is not read in this class; it is passed unchanged to every CityItemAdapter made in
		// getChildView.
		this.id = id;
	}
	
	// 获得分组项个数  
	@Override	
	public int getGroupCount() {
		return group.size();
	}

	// 获得第几组的子项个数
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each province always has exactly one child, so the whole city list is shown as one grid
		// and getChildView only ever gets childPosition 0.
		return 1;
	}

	// 获得指定的父组数据
	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	// 获得指定组中的指定子元素数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored and the province's whole List<CityItem> is returned;
		// getChildView casts it back to a List.
		return group.get(groupPosition).getCityItems();
	}

	// 指定组的ID
	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are province ids, but hasStableIds returns false, so the list does not rely on
		// them staying fixed.
		return group.get(groupPosition).getProvinceId();
	}

	// 获得组中指定子元素的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 确定每个组和子元素中是否具有稳定的ID
	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 获得显示父项的View窗体
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// 根据xml布局生成View视图
		View view = factory.inflate(R.layout.base_expendlist_group, null);
		try {
			ProvinceItem provinceItem = (ProvinceItem) getGroup(groupPosition);
			if(provinceItem != null)
			{
				view.setTag(provinceItem);
				//设置展开图片
				ImageView imgBaseExpandGroupPic = (ImageView) view.findViewById(R.id.imgBaseExpandGroupPic);
				// A new view is inflated on every call, so the icon always matches the current
				// isExpanded: icon_down when collapsed, icon_up when open.
				if(!isExpanded)
				{
					imgBaseExpandGroupPic.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_down));
				}
				else
				{
					imgBaseExpandGroupPic.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_up));
				}
				//设置分组名称
				TextView txtBaseExpandGroupName = (TextView) view.findViewById(R.id.txtBaseExpandGroupName);
				txtBaseExpandGroupName.setText(provinceItem.getProvinceName());
			}
		}
		catch (Exception ex) {
			// If anything above throws, the inflated row is returned without its name or icon set.
			LogAuto.error(TAG, "ex:"+ex);
		}
		return view;
	}

	// 显示指定组中的指定子元素数据
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// 以每行4列的网格显示城市
		GridView grdCity = new GridView(context);
		// AbsListView.LayoutParams is used because the grid is itself a row of the expandable
		// list.
		grdCity.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		grdCity.setClickable(true);
		grdCity.setNumColumns(4);
		try {
			List<CityItem> cityItems = (List<CityItem>) getChild(groupPosition, childPosition);
			// A null or empty city list leaves the grid with no adapter, and the empty grid is
			// still returned as the child.
			if(cityItems != null && cityItems.size() > 0)
			{
				CityItemAdapter cityItemAdapter = new CityItemAdapter(context, cityItems, id);
	        	grdCity.setAdapter(cityItemAdapter);
	        	// The column count passed here matches setNumColumns(4); for example, 10 cities
	        	// lay out as 3 rows of up to 4.
	        	Commond.setGridViewHeightBasedOnChildren(grdCity, 4);
			}
		}
		catch (Exception ex) {
			LogAuto.error(TAG, "ex:"+ex);
		}
		return grdCity;
	}

	// 是否选中指定位置上的子元素
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The child row itself never counts as selectable in the expandable list.
		return false;
	}
}
