/*
 * Lists the user's installment orders, fetched with an OLIST request flagged isfq "1", in a
 * swipe-menu list and reloads them on each start. A swipe item's action depends on the row's
 * "mstatus": "0" deletes, "1" and "2" open the detail screen, and anything else deletes. Tapping a
 * row opens the detail screen for its order_code. A delete posts DELORD, and on code 1000 the row
 * is removed from ORDER_LIST and the adapter is refreshed. ORDER_LIST is shared by the fetch
 * result, the adapter and every click handler, which all index it by list position.
 */
package com.mx.talbetia.lord.ui.activity.installment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.InstallmentMyOrderAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenu;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuCreator;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuItem;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuListView;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.orderTask.CancelOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderListTask;
import com.mx.talbetia.lord.ui.activity.BaseActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store15622.R;

import java.util.ArrayList;
import java.util.HashMap;

public class InstallmentMyOrderActivity extends BaseActivity implements
		OnClickListener {

	private TextView return_btn_title,titleTextView;
	private Button no_order;
	private SwipeMenuListView my_order_listview;
	private InstallmentMyOrderAdapter adapter;
	/**
	 * Rows from the last fetch, each a map read here for "mstatus", "order_code" and "uid"; null
	 * until the first response and reset to null on each start.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> ORDER_LIST = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_installment_my_order_layout);
		initview();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clearing both makes the next successful fetch build a new adapter around the new list
		// instead of notifying one bound to the old list.
		ORDER_LIST=null;
		adapter=null;
		getOrderList();
	}
	private void initview() {
		return_btn_title = (TextView) findViewById(R.id.return_btn_title);
		titleTextView=(TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getResources().getString(R.string.order_list));
		no_order=(Button) findViewById(R.id.no_order);
		return_btn_title.setOnClickListener(this);
		my_order_listview = (SwipeMenuListView) findViewById(R.id.my_order_listview);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Type 0 rows get the red delete item and type 1 rows the grey item titled 查看; any
				// other view type gets a menu with no items.
				switch (menu.getViewType()) {
				case 0:
					createMenu2(menu); // 删除
					break;
				case 1:
					createMenu1(menu); // 查看
					break;
				}
			}

			private void createMenu1(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(201, 201,
						206)));
				// Width is given in dp and converted, so the item keeps the same physical size on
				// any screen density.
				openItem.setWidth(dp2px(90));
				openItem.setTitle("查看");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}

			private void createMenu2(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));

				deleteItem.setWidth(dp2px(90));

				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		my_order_listview.setMenuCreator(creator);

		my_order_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The swiped item's index is ignored; the row's mstatus alone decides
						// between deleting and opening.
						if(ORDER_LIST!= null&&ORDER_LIST.size() != 0&&ORDER_LIST.get(position).get("mstatus")!=null&&ORDER_LIST.get(position).get("mstatus").equals("0")){
							delete(position);
							return;
						}
						if(ORDER_LIST!= null&&ORDER_LIST.size() != 0&&ORDER_LIST.get(position).get("mstatus")!=null&&ORDER_LIST.get(position).get("mstatus").equals("1")){
							open(position);
							return;
						}
						if(ORDER_LIST!= null&&ORDER_LIST.size() != 0&&ORDER_LIST.get(position).get("mstatus")!=null&&ORDER_LIST.get(position).get("mstatus").equals("2")){
							open(position);
							return;
						}
						// A null or empty list, a missing mstatus or any other status value falls
						// through to delete.
						delete(position);
					}
				});
		// 点击查看订单详情
		my_order_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ServiceDialog.ButtonClickZoomInAnimation(view, 0.95f);
				open(position);

			}
		});
	}

	/**
	 * Scales by the display density and truncates, e.g. 90 dp at density 1.5 gives 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/*
	 * 查看订单详情
	 */
	private void open(int position) {
		// Nothing happens unless the row has a non-empty order_code, which is passed to the detail
		// screen as a String extra.
		if (ORDER_LIST != null && ORDER_LIST.size() != 0 && ORDER_LIST.get(position).get("order_code") != null
				&& !ORDER_LIST.get(position).get("order_code").equals("")) {
			Intent i = new Intent(this,InstallmentMyOrderDetailActivity.class);
			i.putExtra("order_code", ORDER_LIST.get(position).get("order_code").toString());
			startActivity(i);
		}

	}
	/*
	 * 删除订单
	 */
	private void delete(final int position) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Database.USER_MAP.get("token"));
		map.put("mid", Constant.MID);
		// A missing uid or order_code is sent as an empty string instead of being left out.
		if (ORDER_LIST != null && ORDER_LIST.size() != 0 && ORDER_LIST.get(position).get("uid") != null
				&& !ORDER_LIST.get(position).get("uid").equals("")) {
			map.put("uid", ORDER_LIST.get(position).get("uid").toString());
		} else {
			map.put("uid", "");
		}
		if (ORDER_LIST != null && ORDER_LIST.size() != 0 && ORDER_LIST.get(position).get("order_code") != null
				&& !ORDER_LIST.get(position).get("order_code").equals("")) {
			map.put("order_code", ORDER_LIST.get(position).get("order_code").toString());
		} else {
			map.put("order_code", "");
		}
		map.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "DELORD");
		hashMap.put("param", map);
		final String json = JsonHelper.toJson(hashMap);
		// The dialog text, null view, JSON body and "3" are handed to CancelOrderTask as they
		// stand.
		final CancelOrderTask deleteOrderTask = new CancelOrderTask(
				getResources().getString(R.string.the_delete_order),this, null, json,
				"3");
		deleteOrderTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// On code 1000 the row is removed locally by the position captured at swipe time,
				// and the list is not fetched again.
				if (deleteOrderTask.code == 1000) {
					ORDER_LIST.remove(position);
					adapter.notifyDataSetChanged();
					Toast.makeText(
							InstallmentMyOrderActivity.this,
							getResources().getString(
									R.string.delete_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(InstallmentMyOrderActivity.this, getResources().getString(R.string.delete_failed),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(InstallmentMyOrderActivity.this,
						getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_title:
			ServiceDialog.ButtonClickZoomInAnimation(return_btn_title, 0.95f);
			finish();
			break;
		}
	}
	/**
	 * 获取我的订单
	 */
	public void getOrderList() {
		HashMap<String,String>map=new HashMap<String,String>();
		map.put("token", Database.USER_MAP.get("token"));
		map.put("mid", Constant.MID);
		map.put("isfq", "1");
		map.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "OLIST");
		hashMap.put("param", map);
		final String json = JsonHelper.toJson(hashMap);
		final GetOrderListTask orderListTask = new GetOrderListTask(
				"",this,
				(ViewGroup) findViewById(R.id.my_order_layout), json);
		orderListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Assigned before the code is checked, so every successful response replaces the
				// list, a 1001 reply included.
				ORDER_LIST = orderListTask.ORDER_LIST;
				if (orderListTask.code==1000) {
					no_order.setVisibility(View.GONE);
					if(adapter==null){
					adapter = new InstallmentMyOrderAdapter(InstallmentMyOrderActivity.this,
							ORDER_LIST);
					my_order_listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else if(orderListTask.code==1001){
					my_order_listview.setAdapter(null);
					no_order.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed() {
				// Passes the order layout id and the list as it stands, null after onStart, to
				// UnNetWork in mode 1, then shows a failure toast.
				new UnNetWork().setNetWorkParameter(null,
						R.id.my_order_layout, ORDER_LIST, 1);
				Toast.makeText(InstallmentMyOrderActivity.this, getResources().getString(R.string.failure),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
