/*
 * Shows a store's category tree as an expandable list: each parent category is a group row, and
 * its subcategories appear together as one grid beneath it. onCreate builds the views and then
 * sends a SHOPCATEGORY request with the user id. On success, the returned list of maps becomes
 * category_map_lists and is passed to ExpandableListAdapter. Each group's children come from the
 * map entry under "son", which getChildView wraps in a CategoryChildAdapter for the grid. Tapping
 * a parent or a child opens CommonGoodsListActivity for that category, and the all-goods row
 * returns result code 11 to the caller and closes.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.GetLinkedTreeMapListTask;
import com.mx.talbetia.lord.ui.view.MyExpandExpandableListView;
import com.mx.talbetia.lord.ui.view.MyExpandGirdView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store15622.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeStoreCategoryActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout left_return_btn,all_goods_rl;
	private TextView the_title;
	private MyExpandExpandableListView categoryExpandableListView;
	
	/**
	 * Each parent map is read here for the keys id, name, fid and son; son holds a list of child
	 * maps with the same keys.
	 */
	protected ArrayList<LinkedHashTreeMap<String, Object>> category_map_lists = null;		//父分类
	protected ExpandableListAdapter expandableListAdapter;
	
	/**
	 * Result code returned to HomeStoreActivity, whose onActivityResult switches to its all-goods
	 * page when it receives this value.
	 */
	private final int GET_CATEGORY_GOODS = 11;
	
	/** 初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_store_category);
		this.initview();
		// The request starts after initview, so the list view already exists when the success
		// callback sets its adapter.
		getCategory();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	/** 初始化控件 **/
	private void initview() {
		left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(R.id.titleTextView);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(R.string.category));
		all_goods_rl = (RelativeLayout) findViewById(R.id.all_goods_rl);			//所有商品
		
		categoryExpandableListView = (MyExpandExpandableListView) findViewById(R.id.homeStoreCategoryExpandableListView);
		
		left_return_btn.setOnClickListener(this);
		all_goods_rl.setOnClickListener(this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_return_btn:
				ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.90f);// 点击时的缩放动画
				finish();
				break;
				
			case R.id.all_goods_rl:			//全部商品
				ServiceDialog.ButtonClickZoomInAnimation(all_goods_rl, 0.90f);// 点击时的缩放动画
				// The result must be set before finish so the caller receives it; the value
				// matches the caller's own constant of 11.
				setResult(GET_CATEGORY_GOODS);
				finish();
				break;
		}
	}
	
	
	// 分类数据
	public void getCategory() {
		// The request body is a JSON object whose request key is SHOPCATEGORY and whose param
		// object holds the uid, serialised by JsonHelper.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Constant.UID);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "SHOPCATEGORY");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		// Sent to HttpURL.HTTP_LOGIN with the SHOW_PROGRESS_BAR flag; the callback then reads the
		// parsed result from the task's link_map field.
		final GetLinkedTreeMapListTask getCategorytask = new GetLinkedTreeMapListTask(Database.SHOW_PROGRESS_BAR, HomeStoreCategoryActivity.this, json,HttpURL.HTTP_LOGIN);
		getCategorytask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				// A null or empty result leaves the list without an adapter, so no categories are
				// shown.
				if (getCategorytask.link_map!= null&& getCategorytask.link_map.size() != 0) {
					category_map_lists = getCategorytask.link_map;
					//展示数据
					expandableListAdapter = new ExpandableListAdapter(HomeStoreCategoryActivity.this, category_map_lists);
					categoryExpandableListView.setAdapter(expandableListAdapter);
				}
			}

			@Override
			public void onFailed() {
			}
		});
	}
	
	
	
	/**父级数据**/
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private ArrayList<LinkedHashTreeMap<String, Object>> categoryParentList;
		/**
		 * Set as a side effect of getChildrenCount and then read by getChild, so getChild answers
		 * from whichever group was counted last.
		 */
		private ArrayList<LinkedHashTreeMap<String, Object>> categoryChildList;
		
		public ExpandableListAdapter(Context context,ArrayList<LinkedHashTreeMap<String, Object>> categoryParentList) {
			super();
			this.context = context;
			this.categoryParentList = categoryParentList;
		}
		
		@Override
		public int getGroupCount() {
			return (categoryParentList == null ? 0 : categoryParentList.size());
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Reports one child per group that has a son list, not one per subcategory, because
			// getChildView draws all of a group's subcategories as a single grid; a group with no
			// son entry has zero children.
			categoryChildList = (ArrayList<LinkedHashTreeMap<String, Object>>) (categoryParentList.get(groupPosition).get("son"));
			int count = (categoryChildList == null ? 0 :1);
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (categoryParentList == null ? null : categoryParentList.get(groupPosition));
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return categoryChildList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition,boolean isExpanded, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			RelativeLayout groupView = (RelativeLayout) LinearLayout.inflate(context,R.layout.home_store_category_item_parent, null);
			RelativeLayout category_parent_layout = (RelativeLayout) groupView.findViewById(R.id.category_parent_layout);
			ImageView category_view_all_iv = (ImageView) groupView.findViewById(R.id.category_view_all_iv);
			TextView category_name_tv = (TextView) groupView.findViewById(R.id.category_name_tv);
			TextView category_view_all_tv = (TextView) groupView.findViewById(R.id.category_view_all_tv);
			final LinkedHashTreeMap<String, Object> categoryParentMap = this.categoryParentList.get(groupPosition);
			if (categoryParentMap == null || categoryParentMap.equals("")) {	
			} else {
				// Appending "" turns a missing name into the text "null" instead of throwing.
				category_name_tv.setText(categoryParentMap.get("name") + "");
			}
			ArrayList<LinkedHashTreeMap<String, Object>> mycategoryChildList = (ArrayList<LinkedHashTreeMap<String, Object>>)(categoryParentMap.get("son"));
			if (mycategoryChildList == null || mycategoryChildList.equals("")	|| mycategoryChildList.size() <=0) {
			} else {
				// Any group with at least one subcategory is expanded as it is drawn, so its grid
				// shows without a tap.
				categoryExpandableListView.expandGroup(groupPosition);
			}
			
			
			if (isExpanded) {			//展开时显示文字,隐藏箭头图片
				category_view_all_iv.setVisibility(View.GONE);
				category_view_all_tv.setVisibility(View.VISIBLE);
			} else {					//收起时显示箭头图片,隐藏文字
				category_view_all_tv.setVisibility(View.GONE);
				category_view_all_iv.setVisibility(View.VISIBLE);
			}
			
			// 点击父分类跳转到列表界面
			category_parent_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String  cid      =(String) categoryParentMap.get("id");
					String  cname    =(String) categoryParentMap.get("name");
					String  fid      =(String) categoryParentMap.get("fid");
					Intent intent = new Intent(HomeStoreCategoryActivity.this,CommonGoodsListActivity.class);
					intent.putExtra("cid", cid);
					intent.putExtra("from", 5);			//代表从分类界面进入的列表
					intent.putExtra("fid", fid);
					intent.putExtra("cname", cname);
					startActivity(intent);
				}
			});
			
			return groupView;
		}
		
		
		@Override
		public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			LinearLayout childView = (LinearLayout) LinearLayout.inflate(context,R.layout.home_store_category_item_child, null);
			MyExpandGirdView category_child_gridview = (MyExpandGirdView) childView.findViewById(R.id.category_child_gridview);
			// Reads the son list again by groupPosition instead of using the shared
			// categoryChildList field, so the grid does not depend on which group was counted
			// last; childPosition is not needed because the single child row holds the whole grid.
			final ArrayList<LinkedHashTreeMap<String,Object>> mycategoryChildList = (ArrayList<LinkedHashTreeMap<String, Object>>) (categoryParentList.get(groupPosition).get("son"));
			CategoryChildAdapter categoryChildAdapter = new CategoryChildAdapter(mycategoryChildList);
			category_child_gridview.setAdapter(categoryChildAdapter);
			
			category_child_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// position indexes the son list directly, because CategoryChildAdapter shows
					// that same list in the same order.
					String  cid      =(String) (mycategoryChildList.get(position).get("id"));
					String  cname    =(String) (mycategoryChildList.get(position).get("name"));
					String  fid      =(String) (mycategoryChildList.get(position).get("fid"));
					Intent intent = new Intent(HomeStoreCategoryActivity.this,CommonGoodsListActivity.class);
					intent.putExtra("cid", cid);
					intent.putExtra("from", 5);			//代表从分类界面进入的列表
					intent.putExtra("fid", fid);
					intent.putExtra("cname", cname);
					startActivity(intent);
				}
			});
			
			return childView;
		}
		
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	
	/**子级界面数据**/
	protected class CategoryChildAdapter extends BaseAdapter {
		private ArrayList<LinkedHashTreeMap<String, Object>>  categoryChildMapList;
		
		public CategoryChildAdapter(	ArrayList<LinkedHashTreeMap<String, Object>> categoryChildMapList) {
			super();
			this.categoryChildMapList = categoryChildMapList;
		}

		@Override
		public int getCount() {
			int count = 0;
			// A null list gives a count of zero, so the grid stays empty.
			if (categoryChildMapList == null || categoryChildMapList.equals("")) {
			} else {
				count = categoryChildMapList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; the item click handler reads its data
			// from the captured list instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater.from(HomeStoreCategoryActivity.this);
			// A new cell is inflated only when no recycled view is offered, and its TextView
			// lookup is cached in the view's tag for later reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_store_category_child_grid_item,null);
				holder.child_category_name_tv = (TextView) convertView.findViewById(R.id.child_category_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.child_category_name_tv.setText(categoryChildMapList.get(position).get("name") + "");
			return convertView;
		}

		
		public class ViewHolder {
			public TextView child_category_name_tv;
		}
	}

}
