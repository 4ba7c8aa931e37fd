/*
 * Feeds an ExpandableListView from two parallel arrays: group[i] is a group title and child[i]
 * holds that group's row texts. Every getter reads the arrays directly. Views are inflated fresh
 * on each call and ids are plain positions, so nothing is cached between refreshes.
 */
package com.evrotia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.util.LogAuto;

/**
 * Expandable list of car parameter groups. Each group has the child texts of its row in
 * children; the caller writes them into that same array after fetching and then calls
 * notifyDataSetChanged.
 */
public class CarContentItemAdapter extends BaseExpandableListAdapter {
	// 日志标记
	private static final String TAG = "CarContentItemAdapter";
	// 上下文环境
	private Activity context;
	// 分组名称
	private String[] group;
	// 分组内容
	private String[][] child;
	// 将一个xml实例化成一个view
	private LayoutInflater factory;

	public CarContentItemAdapter(Activity context, String[] group, String[][] child) {
		this.context = context;
		this.group = group;
		this.child = child;
		factory = LayoutInflater.from(context);
	}

	// 获得分组项个数
	@Override
	public int getGroupCount() {
		return group.length;
	}

	// 获得第几组的子项个数
	@Override
	public int getChildrenCount(int groupPosition) {
		// child must have a row for every group. A missing row throws
		// ArrayIndexOutOfBoundsException here, and a null row throws NullPointerException.
		return child[groupPosition].length;
	}

	// 获得指定的父组数据
	@Override
	public Object getGroup(int groupPosition) {
		return group[groupPosition];
	}

	// 获得指定组中的指定子元素数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child[groupPosition][childPosition];
	}

	// 指定组的ID
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 获得组中指定子元素的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 确定每个组和子元素中是否具有稳定的ID
	@Override
	public boolean hasStableIds() {
		// The ids are positions rather than keys, so they are reported as not stable.
		return false;
	}

	// 获得显示父项的View窗体
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// convertView is not reused; each call inflates a new row. With a null parent, the layout
		// root's own layout params are not applied.
		View view = factory.inflate(R.layout.base_expendlist_group, null);
		try {
			//设置展开图片
			ImageView imgBaseExpandGroupPic = (ImageView) view.findViewById(R.id.imgBaseExpandGroupPic);
			// The arrow follows the expansion state: down when collapsed, up when expanded.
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
			txtBaseExpandGroupName.setText((String) getGroup(groupPosition));
		}
		catch (Exception ex) {
			// A failure is logged and the partly filled row is still returned, so the list never
			// receives a null view.
			LogAuto.error(TAG, "ex:"+ex);
		}
		return view;
	}

	// 显示指定组中的指定子元素数据
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View view = factory.inflate(R.layout.base_expendlist_child, null);
		try {
			TextView txtBaseExpandChildName = (TextView) view.findViewById(R.id.txtBaseExpandChildName);
			txtBaseExpandChildName.setText((String) getChild(groupPosition, childPosition));
		}
		catch (Exception ex) {
			LogAuto.error(TAG, "ex:"+ex);
		}
		return view;
	}

	// 是否选中指定位置上的子元素
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false makes child rows display-only: they take no selection and no child
		// clicks.
		return false;
	}
}
