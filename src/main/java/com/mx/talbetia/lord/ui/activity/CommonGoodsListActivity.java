/*
 * Shows one list screen whose content depends on the int extra "from". The values are 1 for goods
 * search, 2 for store search, 3 for current-mall goods search, 4 for a product list by level and
 * id, and 5 for a shop category's goods; any other value sends no request. onCreate reads the
 * extras, builds the views, installs a scroll listener and fires the first request. Each loader
 * wraps a "request" name and a "param" map as JSON, runs a task, and in its callback binds or
 * refreshes an adapter over the shared Database.SEARCH_LIST or Database.product_list. Only modes 1
 * and 5 page further on scroll.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.CurrentMallProductListAdapter;
import com.mx.talbetia.lord.adapter.ProductListAdapter;
import com.mx.talbetia.lord.adapter.SearchStoreAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetCurrentMallSearchListTask;
import com.mx.talbetia.lord.network.task.GetSearchListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetMallTypeProductListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store15622.R;

import java.util.HashMap;

public class CommonGoodsListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Mode selector read once in onCreate; the scroll listener compares it to 1 and 5, so only
	 * those modes load more pages.
	 */
	private int from;
	/**
	 * Keyword from the intent, reused by the mode 1 paging call and sent as "wd" by
	 * getProductList.
	 */
	private String wd;
	private View view_loading;
	private LinearLayout loading_lay;
	private ListView goods_listView;
	private ProductListAdapter goodsAdapter;
	private SearchStoreAdapter storeAdapter;
	private RelativeLayout left_return_btn;
	/**
	 * Set true before a request and cleared in the callbacks; the scroll listener skips while it
	 * is true, so mode 1 and 5 paging never starts a second request while one is pending.
	 */
	private boolean task_start;
	/**
	 * Cleared when a request returns code 1001 in modes 1, 2, 3 and 5, and set true again only in
	 * onCreate, so paging stops for the rest of this screen.
	 */
	private boolean has_goods;
	private TextView the_title;
	/**
	 * Empty-state button, shown only when Database.SEARCH_LIST is still null after a 1001 result
	 * or a failure, meaning nothing was loaded at all.
	 */
	private Button no_goods;
	private CurrentMallProductListAdapter currentMallGoodsAdapter;
	private TextView title_name;
	private String product_id;
	private String level;
    private String cid;
    private String cname;
    private String fid;
    protected ProductListAdapter productListAdapter;// 商品列表适配器
    private TextView noGoods;// 数据为0

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_goods_lay);
		from = this.getIntent().getIntExtra("from", 0);
		wd = this.getIntent().getStringExtra("wd");
		// Database.SEARCH_LIST is static and shared; nulling it here lets the callbacks treat null
		// as "nothing loaded on this screen yet" when deciding whether to show the no_goods
		// button.
		Database.SEARCH_LIST = null;
		has_goods = true;
		task_start = false;
		initview();
		goods_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
											 int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						// The footer added in initview counts in getCount, so this fires only when
						// the footer row is visible; with 20 rows plus the footer, count is 21 and
						// the last visible position must be 20.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							// Mode 1 pages only if no request is pending, more data may exist, and
							// the list's last row is a non-null, non-empty map; that row's "id" is
							// sent as the cursor with action "DOWN", a null message and no loading
							// view.
							if (Database.SEARCH_LIST != null && has_goods
									&& !task_start&&from ==1 && Database.SEARCH_LIST.size() != 0&&Database.SEARCH_LIST.get(Database.SEARCH_LIST.size() - 1)!=null&&Database.SEARCH_LIST.get(Database.SEARCH_LIST.size() - 1).size()!=0&&!Database.SEARCH_LIST.get(Database.SEARCH_LIST.size() - 1).equals("")) {
								loading_lay.setVisibility(View.VISIBLE);
								// Scrolls 90 pixels over 500 ms so the footer's loading row comes
								// into view while the next page loads.
								goods_listView.smoothScrollBy(90, 500);
								task_start = true;
								getSearchGoodsList(Database.SEARCH_LIST.get(Database.SEARCH_LIST.size() - 1).get("id").toString(), wd, "DOWN", null, null);
							}
							// Mode 5 applies the same checks to Database.product_list and requests
							// the category page after its last row's "id", with isrefresh false.
							if(from ==5 && has_goods && !task_start && Database.product_list.size() != 0&&Database.product_list.get(Database.product_list.size() - 1)!=null&&Database.product_list.get(Database.product_list.size() - 1).size()!=0&&!Database.product_list.get(Database.product_list.size() - 1).equals("")) {
								loading_lay.setVisibility(View.VISIBLE);
								task_start = true;
								getCategoryProductList(cid, "DOWN", (ViewGroup) findViewById(R.id.type_search_lay), false, Database.product_list.get(Database.product_list.size() - 1).get("id").toString(), "5");
							}
						}
						break;
					default:
						break;
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2,
								 int arg3) {

			}
		});

		// Every mode except 3 sets task_start before its first request; mode 3 never pages, so the
		// flag is never read for it.
		if (from == 1) {
			task_start = true;
			// First page of a goods search uses id "0" and an empty action; later pages pass the
			// last row's id with "DOWN".
			this.getSearchGoodsList("0", wd, "", "", (ViewGroup) findViewById(R.id.type_search_lay));
		} else if (from == 2) {
			task_start = true;
			this.getSearchStoreList(wd, "", "", (ViewGroup) findViewById(R.id.type_search_lay));
		} else if (from == 3) {
			this.getSearchCurrentMallGoodsList("", wd, "", "", (ViewGroup) findViewById(R.id.type_search_lay));
		} else if (from == 4) {
			task_start = true;
			// Mode 4 takes the product id and level from the intent and passes them to
			// getProductList with isrefresh true.
			product_id = this.getIntent().getStringExtra("product_id");
			level = this.getIntent().getStringExtra("level");
			getProductList(level, this, "", "", ((ViewGroup) findViewById(R.id.type_search_lay)), true, product_id);
		} else if (from == 5){
			task_start = true;
			// cid and fid must be stored in fields before the call: the paging call reads cid from
			// here and getCategoryProductList always sends this fid field.
			cid = this.getIntent().getStringExtra("cid");
			cname = this.getIntent().getStringExtra("cname");
			fid = this.getIntent().getStringExtra("fid");
			// The category name replaces the default search title set in initview.
			the_title.setText(cname);
			getCategoryProductList(cid, "", (ViewGroup)findViewById(R.id.type_search_lay), true, "", "5");
		}

	}

	/**
	 * Binds the title bar and list, and attaches a footer that holds both the loading row and the
	 * noGoods label, so both appear below the last item.
	 */
	private void initview() {
		left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(R.string.search));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.GONE);
		goods_listView = (ListView) this
				.findViewById(R.id.common_goods_listview);
		no_goods = (Button) this.findViewById(R.id.no_goods);
		view_loading = getLayoutInflater().inflate(
				R.layout.loading_lay, null);
		loading_lay = (LinearLayout) view_loading
				.findViewById(R.id.loading_lay);
		noGoods = (TextView) view_loading.findViewById(R.id.noGoods);
		// The footer is added here, before any loader sets an adapter on the list.
		goods_listView.addFooterView(view_loading);
		left_return_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_return_btn:
				// Plays the button's zoom animation, then closes the screen.
				ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,
						0.75f);
				this.finish();
				break;
		}
	}

	public void getSearchGoodsList(String id, String keyword, String action,
								   String message, ViewGroup search_loading_view) {
		// Builds a "HUNTGOOD" request whose id and action act as a paging cursor: "0" with an
		// empty action for the first page, or the last row's id with "DOWN" for the next.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		param.put("keyword", keyword);
		param.put("id", id);
		param.put("action", action);
		HashMap<String, Object> map_json = new HashMap<String, Object>();
		map_json.put("request", "HUNTGOOD");
		map_json.put("param", param);
		String json = JsonHelper.toJson(map_json);
		final GetSearchListTask getGoodsListTask = new GetSearchListTask(
				message, this, search_loading_view, json);// 加载搜索信息
		getGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Each callback clears task_start and hides the footer spinner first, so a
				// finished request always re-enables paging unless has_goods was cleared.
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				if (getGoodsListTask.code == 1000) {

					// The adapter is created once over the list Database.SEARCH_LIST refers to at
					// that moment; later successes only notify it and scroll by 90 pixels to
					// reveal the new rows.
					if ( goodsAdapter == null) {
						goodsAdapter = new ProductListAdapter(
								CommonGoodsListActivity.this, Database.SEARCH_LIST, "SearchActivity");
						goods_listView.setAdapter(goodsAdapter);
					} else {
						goodsAdapter.notifyDataSetChanged();
						goods_listView.smoothScrollBy(90, 500);
					}
				} else if (getGoodsListTask.code == 1001) {
					has_goods = false;
					Toast.makeText(CommonGoodsListActivity.this,
							getResources().getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
					if (Database.SEARCH_LIST == null) {
						no_goods.setVisibility(View.VISIBLE);
					}
					noGoods.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed() {
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				Toast.makeText(CommonGoodsListActivity.this,
						getResources().getString(R.string.failure),
						Toast.LENGTH_SHORT).show();
				// On failure has_goods stays true, so scrolling to the footer again retries the
				// same page.
				if (Database.SEARCH_LIST == null) {
					no_goods.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void getSearchCurrentMallGoodsList(String id, String keyword,
											  String action, String message, ViewGroup search_loading_view) {
		// Sends a "SERCHUID" request with the merchant id, the user id and the keyword as "wd"; it
		// carries no paging cursor.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		param.put("uid", Constant.UID);
		param.put("wd", keyword);
		HashMap<String, Object> map_json = new HashMap<String, Object>();
		map_json.put("request", "SERCHUID");
		map_json.put("param", param);
		String json = JsonHelper.toJson(map_json);
		final GetCurrentMallSearchListTask getGoodsListTask = new GetCurrentMallSearchListTask(
				message, this, search_loading_view, json);// 加载搜索信息
		getGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				if (getGoodsListTask.code == 1000) {

					// Results are bound through CurrentMallProductListAdapter over
					// Database.SEARCH_LIST, created once and then only notified.
					if ( currentMallGoodsAdapter == null) {
						currentMallGoodsAdapter = new CurrentMallProductListAdapter(
								CommonGoodsListActivity.this, Database.SEARCH_LIST, "SearchActivity");
						goods_listView.setAdapter(currentMallGoodsAdapter);
					} else {
						currentMallGoodsAdapter.notifyDataSetChanged();
						goods_listView.smoothScrollBy(90, 500);
					}
				} else if (getGoodsListTask.code == 1001) {
					has_goods = false;
					Toast.makeText(CommonGoodsListActivity.this,
							getResources().getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
					if (Database.SEARCH_LIST == null) {
						no_goods.setVisibility(View.VISIBLE);
					}
					noGoods.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed() {
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				Toast.makeText(CommonGoodsListActivity.this,
						getResources().getString(R.string.failure),
						Toast.LENGTH_SHORT).show();
				if (Database.SEARCH_LIST == null) {
					no_goods.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void getSearchStoreList(String keyword, String action,
								   String message, ViewGroup search_loading_view) {
		// Store search sends the keyword as "name" under a "SHOP" request and shows results with
		// SearchStoreAdapter.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		param.put("name", keyword);
		HashMap<String, Object> map_json = new HashMap<String, Object>();
		map_json.put("request", "SHOP");
		map_json.put("param", param);
		String json = JsonHelper.toJson(map_json);
		final GetSearchListTask getGoodsListTask = new GetSearchListTask(
				message, this, search_loading_view, json);// 加载搜索信息
		getGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				if (getGoodsListTask.code == 1000) {

					if (storeAdapter == null) {
						storeAdapter = new SearchStoreAdapter(
								CommonGoodsListActivity.this, Database.SEARCH_LIST);
						goods_listView.setAdapter(storeAdapter);
					} else {
						storeAdapter.notifyDataSetChanged();
						goods_listView.smoothScrollBy(90, 500);
					}
				} else if (getGoodsListTask.code == 1001) {
					has_goods = false;
					Toast.makeText(CommonGoodsListActivity.this,
							getResources().getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
					if (Database.SEARCH_LIST == null) {
						no_goods.setVisibility(View.VISIBLE);
					}
					noGoods.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed() {
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				Toast.makeText(CommonGoodsListActivity.this,
						getResources().getString(R.string.failure),
						Toast.LENGTH_SHORT).show();
				if (Database.SEARCH_LIST == null) {
					no_goods.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 获取商品列表
	 */
	public void getProductList(String glevel, Context context, String product_gid, String sliding_type, ViewGroup view, boolean isrefresh, String product_id) {
		// Builds an "MTGOOD" request that also carries the coordinates held in Database and this
		// screen's keyword field wd, not only the arguments.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);//商家
		param.put("id", product_id);
		param.put("level", glevel);
		param.put("gid", product_gid);
		param.put("action", sliding_type);
		param.put("lng", Database.LONGITUDE);
		param.put("lat", Database.LATITUDE);
		param.put("wd", wd);
		HashMap<String, Object> map_json = new HashMap<String, Object>();
		map_json.put("request", "MTGOOD");
		map_json.put("param", param);
		String json = JsonHelper.toJson(map_json);
		// isrefresh is passed to the task; onCreate passes true for the first load.
		final GetMallTypeProductListTask getMallTypeProductListTask = new GetMallTypeProductListTask("", context, view, json, isrefresh);// 加载商品信息
		getMallTypeProductListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				if (getMallTypeProductListTask.code == 1000) {
					// A 1000 result counts as data only when Database.product_list is non-null and
					// non-empty; otherwise the noGoods label is shown.
					if (Database.product_list != null
							&& Database.product_list.size() != 0) {
						// task_start is left true after a non-empty result; only the paging of
						// modes 1 and 5 reads it, and mode 4 never pages.
						task_start = true;
						noGoods.setVisibility(View.GONE);
						// productListAdapter is shared with getCategoryProductList, so whichever
						// loader runs first creates it and later results only notify it.
						if (productListAdapter == null) {
							productListAdapter = new ProductListAdapter(
									CommonGoodsListActivity.this, Database.product_list, glevel);
							goods_listView.setAdapter(productListAdapter);
						} else {
							productListAdapter.notifyDataSetChanged();
						}
					} else {
						task_start = false;
						noGoods.setVisibility(View.VISIBLE);
					}
				} else if (getMallTypeProductListTask.code == 1001) {
					task_start = false;
					noGoods.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed() {
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				// The toast uses the context argument rather than this activity.
				Toast.makeText(context,
						getResources().getString(R.string.failure),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取具体product的列表
	 */
	public void getCategoryProductList(String cid, String sliding_type, ViewGroup view, boolean isrefresh, String last_id, String from) {
		// The parameters cid and from shadow the fields of the same name, while fid is read from
		// the field set in onCreate.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		// last_id is "" with an empty action on the first load, and the last row's "id" with
		// "DOWN" when paging.
		param.put("id", last_id);
		param.put("fid", fid);
		param.put("action", sliding_type);
		param.put("cid", cid);
		HashMap<String, Object> map_json = new HashMap<String, Object>();
		map_json.put("request", "SHOPCATEGORYGOODS");
		map_json.put("param", param);
		String json = JsonHelper.toJson(map_json);
		final GetMallTypeProductListTask getMallTypeProductListTask = new GetMallTypeProductListTask("", this, view, json, isrefresh);// 加载商品信息
		getMallTypeProductListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				if (getMallTypeProductListTask.code == 1000) {
					if (Database.product_list != null
							&& Database.product_list.size() != 0) {
						noGoods.setVisibility(View.GONE);
						if (productListAdapter == null) {
							productListAdapter = new ProductListAdapter(
									CommonGoodsListActivity.this, Database.product_list, from);
							goods_listView.setAdapter(productListAdapter);
						} else {
							productListAdapter.notifyDataSetChanged();
						}
					} else {
						task_start = false;
						noGoods.setVisibility(View.VISIBLE);
					}
				} else if (getMallTypeProductListTask.code == 1001) {
					task_start = false;
					// Stops further scroll paging, as in mode 1.
					has_goods = false;
					noGoods.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed() {
				// A failure leaves has_goods true, so the next scroll to the footer retries the
				// same page.
				task_start = false;
				loading_lay.setVisibility(View.GONE);
				Toast.makeText(CommonGoodsListActivity.this,
						getResources().getString(R.string.failure),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
