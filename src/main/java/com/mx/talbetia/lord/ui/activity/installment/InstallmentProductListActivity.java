/*
 * Shows a paged, sortable list of installment-purchase goods and leads a logged-in user toward an
 * installment application. Every load goes through getVIPProductList, which posts a FENQIGLIST
 * request built from the shared fields currentPage and getDataType and merges the parsed goods
 * into the static VIPGoodsVoLists that the adapter reads. Pull-down refresh, the three sort tabs
 * and scrolling to the last row each set currentPage and loadDataType before calling it. The
 * success callback then reads loadDataType to decide whether to replace or append, and to step the
 * page back when nothing new arrives. The apply button checks the login map and then calls
 * getInstallStatus, which repeats the USERSTATUS request while the code is 1010.
 */
package com.mx.talbetia.lord.ui.activity.installment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.adapter.InstallmentProductListAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.JsonUtils;
import com.mx.talbetia.lord.common.util.ToastUtils;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.ui.activity.BaseActivity;
import com.mx.talbetia.lord.ui.activity.LoginActivity;
import com.mx.talbetia.lord.ui.activity.bean.VIPGoodsVo;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveMainTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store15622.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分期购物商品界面
 */

public class InstallmentProductListActivity extends BaseActivity implements View.OnClickListener {
	private ListView product_listview;
	private LinearLayout loading_lay;
	private View view_loading;
	/**
	 * Static, so it outlives this screen; the adapter is built on this same list, and changes show
	 * after notifyDataSetChanged.
	 */
	protected static final ArrayList<VIPGoodsVo> VIPGoodsVoLists = new ArrayList<VIPGoodsVo>();
	private NewPullToRefreshView product_PullToRefreshView;
	private TextView the_title;
	private TextView noGoods;
	private InstallmentProductListAdapter vipProductListAdapter;
	private String from = null;
	private String product_id = null;
	private String product_name = null;
	private String level = null;
	private boolean getListStart = false;
	private boolean has_ListStart = true;
	/**
	 * Sent as the request's type: onClick sets 1 for the all tab, 2 or 3 for the two price
	 * directions and 4 for the sell tab.
	 */
	private int getDataType = 1;
	/**
	 * Remembers the last price direction, with 1 paired with type 2 and 2 paired with type 3, so
	 * returning to the price tab resumes it.
	 */
	private int getPriceDataType = 2;
	/**
	 * One-based page sent as p; it is raised before a load-more and lowered again when that load
	 * brings nothing back.
	 */
	private int currentPage = 1;
	private View view_lay;
	private ImageView searchBackImageView;
	private ImageView allVipGoodsImageView;
	private ImageView priceVipGoodsImageView;
	private RelativeLayout titleSearchRelativeLayout;
	private RelativeLayout left_return_btn;
	private TextView title_name;
	private RelativeLayout vipTitleRelativeLayout;
	private RelativeLayout getVipGoodsRelativeLayout;
	private TextView allVipGoodsTextView;
	private TextView priceVipGoodsTextView;
    private TextView sellVipGoodsTextView;
	private int loadDataType = 1;//1表示获取vip商品列表，2表示获取更多
	private TextView apply_intallment_amount_tv;
	/**
	 * Holds the last USERSTATUS code; its start value is the same code that triggers a retry.
	 */
	protected int installStatus = 1010;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installment_product_list_lay);
		init();
		// init must run first because the request callbacks use the footer views and the adapter
		// it creates.
		getVIPProductList();
		product_PullToRefreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				// A pull-down goes back to page 1 with loadDataType 1, so the callback replaces
				// the list instead of appending.
				currentPage = 1;
				loadDataType = 1;
				getVIPProductList();
			}
		});
		// The footer counts in getCount, so the last visible position equals count minus one only
		// when the footer itself is on screen.
		product_listview.addFooterView(view_loading);
		product_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last row visible; e.g. with 10
				// goods plus the footer, count is 11 and position 10 must be showing.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				    currentPage++;
				    loadDataType = 2;
				    getVIPProductList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		titleSearchRelativeLayout = (RelativeLayout)findViewById(R.id.titleSearchRelativeLayout);
		titleSearchRelativeLayout.setVisibility(View.VISIBLE);
		vipTitleRelativeLayout = (RelativeLayout)findViewById(R.id.vipTitleRelativeLayout);
		vipTitleRelativeLayout.setVisibility(View.GONE);
		searchBackImageView = (ImageView)findViewById(R.id.searchBackImageView);
		searchBackImageView.setOnClickListener(this);
		apply_intallment_amount_tv = (TextView)findViewById(R.id.apply_intallment_amount_tv);
		apply_intallment_amount_tv.setOnClickListener(this);
		getVipGoodsRelativeLayout = (RelativeLayout)findViewById(R.id.getVipGoodsRelativeLayout);
		getVipGoodsRelativeLayout.setVisibility(View.VISIBLE);
		allVipGoodsTextView = (TextView)findViewById(R.id.allVipGoodsTextView);
		allVipGoodsTextView.setOnClickListener(this);
		priceVipGoodsTextView = (TextView)findViewById(R.id.priceVipGoodsTextView);
		allVipGoodsImageView = (ImageView)findViewById(R.id.allVipGoodsImageView);
		priceVipGoodsTextView.setOnClickListener(this);
		sellVipGoodsTextView = (TextView)findViewById(R.id.sellVipGoodsTextView);
		priceVipGoodsImageView = (ImageView)findViewById(R.id.priceVipGoodsImageView);
		sellVipGoodsTextView.setOnClickListener(this);
		product_listview = (ListView)findViewById(R.id.product_listview);
		product_PullToRefreshView = (NewPullToRefreshView)findViewById(R.id.product_PullToRefreshView);
		// Inflated without a parent; it is attached as the list footer in onCreate and holds the
		// spinner and the no-goods text.
		view_loading = getLayoutInflater().inflate(R.layout.loading_lay, null);
		loading_lay = (LinearLayout)view_loading.findViewById(R.id.loading_lay);
		noGoods = (TextView)view_loading.findViewById(R.id.noGoods);
		// Starting state matches getDataType 1: the all tab is dark, and the price arrow points up
		// in the inactive style.
		getPriceDataType = 2;
		allVipGoodsImageView.setImageResource(R.drawable.down_arrow_black);
		priceVipGoodsImageView.setImageResource(R.drawable.up_arrow_icon);
		allVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_text_black));
		vipProductListAdapter = new InstallmentProductListAdapter(InstallmentProductListActivity.this, VIPGoodsVoLists);
		product_listview.setAdapter(vipProductListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBackImageView:
			ServiceDialog.ButtonClickZoomInAnimation(searchBackImageView, 0.75f);
			finish();
			break;
		case R.id.apply_intallment_amount_tv:
			if(Database.USER_MAP !=null && !Database.USER_MAP.equals("")){
				getInstallStatus();
			}else{
				Intent intent_login = new Intent(InstallmentProductListActivity.this, LoginActivity.class);
				startActivity(intent_login);
			}
			break;
		case R.id.allVipGoodsTextView:
			// When leaving a price sort, the price arrow switches to the inactive icon but keeps
			// the last direction (1 down, 2 up).
			if(getDataType == 2 || getDataType == 3){
				if(getPriceDataType == 1){
					priceVipGoodsImageView.setImageResource(R.drawable.down_arrow_icon);
				}else{
					priceVipGoodsImageView.setImageResource(R.drawable.up_arrow_icon);
				}
			}
			allVipGoodsImageView.setImageResource(R.drawable.down_arrow_black);
			getDataType = 1;
			allVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_text_black));
	        priceVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_blue_bg));
	        sellVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_blue_bg));
	        loadDataType = 1;
	        currentPage = 1;
	        getVIPProductList();
			break;
		case R.id.priceVipGoodsTextView:
			allVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_blue_bg));
	        priceVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_text_black));
	        sellVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_blue_bg));
	        // Tapping price while on a price sort flips the direction (2 to 3, 3 to 2); from
	        // another tab it resumes the remembered one, e.g. type 3, then all, then price again
	        // gives type 3 with the up arrow.
	        if(getDataType == 2){
				priceVipGoodsImageView.setImageResource(R.drawable.up_arrow_black);
				getDataType = 3;
				getPriceDataType = 2;
			}else if(getDataType == 3){
				priceVipGoodsImageView.setImageResource(R.drawable.down_arrow_black);
				getDataType = 2;
				getPriceDataType = 1;
			}else{
				if(getPriceDataType == 1){
					priceVipGoodsImageView.setImageResource(R.drawable.down_arrow_black);
					getDataType = 2;
					getPriceDataType = 1;
				}else{
					priceVipGoodsImageView.setImageResource(R.drawable.up_arrow_black);
					getDataType = 3;
					getPriceDataType = 2;
				}
			}
			// The all arrow is greyed whichever price direction was picked.
			allVipGoodsImageView.setImageResource(R.drawable.down_arrow_icon);
			loadDataType = 1;
			currentPage = 1;
			getVIPProductList();
			break;
		case R.id.sellVipGoodsTextView:
			if(getDataType == 2 || getDataType == 3){
				if(getPriceDataType == 1){
					priceVipGoodsImageView.setImageResource(R.drawable.down_arrow_icon);
				}else{
					priceVipGoodsImageView.setImageResource(R.drawable.up_arrow_icon);
				}
			}
			allVipGoodsImageView.setImageResource(R.drawable.down_arrow_icon);
			allVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_blue_bg));
	        priceVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_blue_bg));
			sellVipGoodsTextView.setTextColor(getResources().getColor(R.color.installment_text_black));
			// Type 4 needs no arrow change of its own; the price arrow was already reset above.
			getDataType = 4;
			loadDataType = 1;
			currentPage = 1;
			getVIPProductList();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取分期购物商品
	 */
	@SuppressWarnings("serial")
	public void getVIPProductList() {
		// Builds request FENQIGLIST with param {mid, p, type, kw}, with an empty keyword, and
		// posts it as JSON to the installment URL.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mid", Constant.MID);
		map.put("p", currentPage);
		map.put("type", getDataType);
		map.put("kw", "");
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "FENQIGLIST");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		final GetQiniuLiveMainTask getMallTypeProductListTask = new GetQiniuLiveMainTask(
				Database.SHOW_PROGRESS_BAR, InstallmentProductListActivity.this, json,HttpURL.HTTP_INSTALLMENT);
		getMallTypeProductListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Both callbacks stop the header refresh and hide the footer spinner, so the list
				// settles whatever the outcome.
				product_PullToRefreshView.onHeaderRefreshComplete();
				getListStart = false;
				loading_lay.setVisibility(View.GONE);
				// 1000 carries a JSON array of goods in result; 1001 shows the no-goods footer and
				// empties the list on a fresh load.
				if(getMallTypeProductListTask.code == 1000){
					if( getMallTypeProductListTask.result!=null && !getMallTypeProductListTask.result.equals("")){
						// The TypeToken keeps the generic element type, so Gson builds VIPGoodsVo
						// objects instead of plain maps.
						ArrayList<VIPGoodsVo> goodsList = JsonUtils.getGson().fromJson(getMallTypeProductListTask.result,
								new TypeToken<ArrayList<VIPGoodsVo>>() {
								}.getType());
						if (goodsList != null) {
							// On load-more, an empty page steps currentPage back so the next
							// scroll asks for that page again; e.g. page 3 returns an empty array,
							// currentPage becomes 2, and the next scroll requests 3. On a fresh
							// load, an empty page clears the list.
							if (goodsList.size() > 0) {
								if(loadDataType == 1){
									VIPGoodsVoLists.clear();
									VIPGoodsVoLists.addAll(goodsList);
								}else{
									VIPGoodsVoLists.addAll(goodsList);
								}
							} else {
								if(loadDataType == 2){//获取更多纠正页数
									currentPage --;
								}else{
								    VIPGoodsVoLists.clear();
								}
							}
						}else{
							if(loadDataType == 2){//获取更多纠正页数
								currentPage --;
							}
						}
						vipProductListAdapter.notifyDataSetChanged();
						// Any non-empty result hides the no-goods text, even one that parsed to an
						// empty array.
						has_ListStart = true;
						noGoods.setVisibility(View.GONE);
					}else{
						// An empty result string keeps the current list and shows the no-goods
						// text.
						if(loadDataType == 2){//获取更多纠正页数
							currentPage --;
						}
						has_ListStart = false;
						noGoods.setVisibility(View.VISIBLE);
					}
				}else if(getMallTypeProductListTask.code == 1001){
					has_ListStart = false;
					noGoods.setVisibility(View.VISIBLE);
					if(loadDataType == 1){
						VIPGoodsVoLists.clear();
					}
					vipProductListAdapter.notifyDataSetChanged();
					if(loadDataType == 2){//获取更多纠正页数
						currentPage --;
					}
				}
			}

			@Override
			public void onFailed() {
				// Failure shows only a toast; the list stays as it was, and currentPage keeps the
				// value the caller set.
				product_PullToRefreshView.onHeaderRefreshComplete();
				getListStart = false;
				loading_lay.setVisibility(View.GONE);
				Toast.makeText(InstallmentProductListActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 获得是否分期过的状态
	 */
	@SuppressWarnings("serial")
	private void getInstallStatus() {
		// Sends Constant.MID as uid together with the token from the login map.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.MID);
		map.put("token", Database.USER_MAP.get("token"));
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "USERSTATUS");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		final GetQiniuLiveMainTask getInstallmentStatusTask = new GetQiniuLiveMainTask("",
				InstallmentProductListActivity.this, json,HttpURL.HTTP_INSTALLMENT);
		getInstallmentStatusTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// The code is stored before branching, so installStatus always holds the latest
				// reply.
				installStatus = getInstallmentStatusTask.code;
				// 1010 sends the same request again two seconds later, with a toast each round,
				// until another code comes back or the screen closes.
				if(installStatus ==1010){
					ToastUtils.showToast(InstallmentProductListActivity.this, getResources().getString(R.string.wait_please));
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								getInstallStatus();
							}
						}
					}, 2000);
				}else if(installStatus == 1000 || installStatus ==1004){
					Intent intent_installment_submit = new Intent(InstallmentProductListActivity.this, InstallmentProtocolActivity.class);
	                startActivity(intent_installment_submit);
				}else if(installStatus == 1003){
					ToastUtils.showToast(InstallmentProductListActivity.this, getResources().getString(R.string.checked_installment));
				}else if(installStatus ==1005){
					ToastUtils.showToast(InstallmentProductListActivity.this, getResources().getString(R.string.check_installment));
				}else if(installStatus ==1001){
					ToastUtils.showToast(InstallmentProductListActivity.this, getResources().getString(R.string.out_of_checked_installment));
				}
			}
			@Override
			public void onFailed() {
				// A failed request ends the retry loop, since only a successful 1010 reply
				// schedules another call.
				Toast.makeText(InstallmentProductListActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
