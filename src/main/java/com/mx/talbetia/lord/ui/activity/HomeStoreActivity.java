/*
 * Shows a store's home screen as a three-page ViewPager of fragments, with a row of three title
 * tabs above it. Tab taps and page swipes both go through the pager, and the page-change listener
 * records currentindex and recolours the tabs. Each fragment reports taps back through its
 * click-listener interface, and these callbacks all lead into setClickEvent, which either switches
 * pages or starts another activity. Tapping the first tab also opens HomeStoreCategoryActivity for
 * a result, and a result code of 11 from that screen moves the pager to the all-goods page.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mx.talbetia.lord.constant.Database;
import com.mx.store15622.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺主页
 * 
 */
@SuppressLint("ResourceAsColor")
public class HomeStoreActivity extends FragmentActivity implements View.OnClickListener,FragmentHomeStore.HomeStoreClickListener,FragmentStoreAllGoods.StoreAllGoodsClickListener,FragmentStoreContactseller.StoreContactsellerClickListener {
	
	/**
	 * Tab labels 0, 1 and 2 map to pager pages 0, 1 and 2 in both TextViewChanged and
	 * MyOnClickListener.
	 */
	private TextView store_title,store_title2,store_title3;
	/**
	 * Written only by onPageSelected and by InitViewAddPager; onKeyUp reads it to decide whether
	 * back returns to page 0 or closes the screen.
	 */
	public int currentindex = 0;			//当前显示的页面
	private ViewPager store_pager;
	
	private List<Fragment> fragmentList;	//fragment集合
	private FragmentHomeStore mHomeStore;
	private FragmentStoreAllGoods mStoreAllGoods;
	private FragmentStoreContactseller mStoreContactseller;
	
	/**
	 * Serves as the request code for the category screen and also as the result code that screen
	 * sets when its all-goods row is tapped; onActivityResult compares it with the result code.
	 */
	private final int GET_CATEGORY_GOODS = 11;	//分类页面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_store);
		// Reset before the fragments are created, so any goods lists already held in the shared
		// Database fields are dropped.
		Database.allgoods_list = null;	//清空热销商品列表数据
		Database.NewProductList = null;	//清空最新商品列表数据
		InitTextView();					//实例化控件
		InitViewAddPager();				//初始化Fragment
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the pager adapter each time the activity becomes visible; onCreate has already
		// set the adapter before onStart runs, so getAdapter is not null here.
		store_pager.getAdapter().notifyDataSetChanged();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	/**
	 * 实例化控件
	 */
	private void InitTextView() {
		store_pager = (ViewPager) findViewById(R.id.store_pager);
		store_title = (TextView) findViewById(R.id.store_title);
		store_title2 = (TextView) findViewById(R.id.store_title2);
		store_title3 = (TextView) findViewById(R.id.store_title3);
		
		// Tab 0 starts highlighted because the pager opens on page 0; after that, TextViewChanged
		// does the highlighting.
		store_title.setTextColor(getResources().getColor(R.color.tab_text_selected));
		store_title.setFocusable(true);
		
		//添加监听事件
		store_title.setOnClickListener(new MyOnClickListener(0));
		store_title2.setOnClickListener(new MyOnClickListener(1));
		store_title3.setOnClickListener(new MyOnClickListener(2));
	}
	
	
	/**
	 * Resets all three tabs to the normal colour and then highlights only the tab at position; a
	 * position outside 0..2 leaves every tab unhighlighted.
	 */
	private void TextViewChanged(int position) {
		store_title.setTextColor(getResources().getColor(R.color.font_color));
		store_title2.setTextColor(getResources().getColor(R.color.font_color));
		store_title3.setTextColor(getResources().getColor(R.color.font_color));
		
		switch (position) {
		case 0:
			store_title.setTextColor(getResources().getColor(R.color.tab_text_selected));
			break;

		case 1:
			store_title2.setTextColor(getResources().getColor(R.color.tab_text_selected));
			break;
			
		case 2:
			store_title3.setTextColor(getResources().getColor(R.color.tab_text_selected));
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 初始化fragment,加入到viewpager
	 */
	private void InitViewAddPager() {
		mHomeStore = new FragmentHomeStore();
		mStoreAllGoods = new FragmentStoreAllGoods();
		mStoreContactseller  = new FragmentStoreContactseller();
		// Each fragment gets this activity as its listener, so its taps arrive at
		// onHomeStoreClick, onStoreAllGoodsClick or onStoreContactsellerClick.
		mHomeStore.setHomeStoreClickListener(this);
		mStoreAllGoods.setStoreAllGoodsClickListener(this);
		mStoreContactseller.setStoreContactsellerClickListener(this);
		fragmentList = new ArrayList<Fragment>();
		// The order of this list fixes the page index: 0 is FragmentHomeStore, 1 is
		// FragmentStoreAllGoods and 2 is FragmentStoreContactseller.
		fragmentList.add(mHomeStore);
		fragmentList.add(mStoreAllGoods);
		fragmentList.add(mStoreContactseller);
		store_pager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		// A limit of 2 keeps both neighbours of any page alive, so with three pages no fragment is
		// torn down while swiping.
		store_pager.setOffscreenPageLimit(2);
		store_pager.setCurrentItem(0, true);			//设置Fragment默认ID
		// The listener is registered after setCurrentItem(0), so the initial selection does not
		// reach onPageSelected; currentindex is set directly on the next line instead.
		store_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		currentindex = 0;
		
	}
	
	
	/**
	 * Returns the fragments from the given list by position; the one-argument constructor leaves
	 * the list null, so getItem and getCount need the two-argument form.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyViewPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		public int getCount() {
			return fragmentList.size();
		}

		/**
		 * The pages have no titles; the tab TextViews serve as the titles.
		 */
		public CharSequence getPageTitle(int i) {
			return null;
		}
	}
	
	
	/**
	 * 按钮的点击监听事件
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			super();
			index = i;
		}

		public void onClick(View v) {
			// The page is switched first, so for tab 0 the pager is already on page 0 when the
			// category screen opens above it.
			store_pager.setCurrentItem(index);
			if(index==0){
				//新开一个界面
				Intent intents = new Intent(HomeStoreActivity.this,HomeStoreCategoryActivity.class);
				startActivityForResult(intents, GET_CATEGORY_GOODS);
			}
		}
	}

	
	/**
	 * 切换viewpager页面触发的监听事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Runs for swipes and for setCurrentItem calls that change the page, keeping currentindex
		 * and the tab colours in step with the visible page.
		 */
		public void onPageSelected(int position) {
			currentindex = position;
			TextViewChanged(position);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}
	
	
	/**
	 * 点击条目事件
	 */
	public void setClickEvent(int position) {
		// Codes 0 and 1 switch pager pages; 2 and 3 open ProductListActivity with a FROM_LAY extra
		// naming the list; 4 opens MessageBoxActivity; any other code does nothing.
		switch (position) {

			case 0:		//全部分类
				store_pager.setCurrentItem(0);
				// The tabs are also recoloured directly, because setCurrentItem to the page
				// already shown does not fire onPageSelected.
				TextViewChanged(0);
				break;
				
			case 1:		//全部商品
				store_pager.setCurrentItem(1);
				TextViewChanged(1);
				break;
				
			case 2:		//新品热卖
				Intent store_new = new Intent();
				store_new.setClass(this, ProductListActivity.class);
				store_new.putExtra("FROM_LAY", "store_new_product");
				startActivity(store_new);
				break;
				
			case 3:		//聚优惠
				Intent store_discount = new Intent();
				store_discount.setClass(this, ProductListActivity.class);
				store_discount.putExtra("FROM_LAY", "store_discount_product");
				startActivity(store_discount);
				break;
				
			case 4:		//店铺留言
				Intent message = new Intent();
				message.setClass(this, MessageBoxActivity.class);
				message.putExtra("FROM_LAY", "store_message");
				startActivity(message);
				break;

		}
	}
	
	

	@Override
	public void onClick(View v) {
		// The switch has only a default branch, so every click that reaches this method is
		// ignored.
		switch (v.getId()) {

		default:
			break;
		}
	}
	
	

	@Override
	public void onStoreContactsellerClick(int position) {
		// Passes codes 0 to 4 unchanged to setClickEvent and ignores any other code.
		switch (position) {
		
		case 0:		//全部分类
			setClickEvent(0);
			break;
			
		case 1:		//全部商品
			setClickEvent(1);
			break;
			
		case 2:		//新品热卖
			setClickEvent(2);
			break;
			
		case 3:		//聚优惠
			setClickEvent(3);
			break;
			
		case 4:		//店铺留言
			setClickEvent(4);
			break;

		}
	}
	
	
	@Override
	public void onStoreAllGoodsClick(int position) {
		// Only code 0 is handled, and it returns to the first page.
		switch (position) {
		
		case 0:		//全部分类
			setClickEvent(0);
			break;
		}
	}
	
	
	@Override
	public void onHomeStoreClick(int position) {
		// Code 0 here closes the activity instead of mapping to page 0; codes 1 to 4 go to
		// setClickEvent.
		switch (position) {
		case 0:     	//返回按钮
			finish();
			break;
			
		case 1:		//全部商品
			setClickEvent(1);
			break;
			
		case 2:		//新品热卖
			setClickEvent(2);
			break;
			
		case 3:		//聚优惠
			setClickEvent(3);
			break;
			
		case 4:		//店铺留言
			setClickEvent(4);
			break;

		}
	}

	
	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Stays false for the back key, so only keys other than back report the superclass result.
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//根据当前页面处理返回
			if (currentindex ==2) {	//首页
				
				setClickEvent(0);
				
			}else if (currentindex ==1) {	//首页
				
				setClickEvent(0);
				
			}else if (currentindex ==0) {
				
				finish();
				
			}
		} else {
			bool =super.onKeyUp(keyCode, event);
		}
		return bool;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on resultCode, not requestCode: the category screen sets result code 11 from its
		// all-goods row, and any other result, such as 0 after a plain back press, leaves the
		// pager where it is.
		switch (resultCode) {
		case GET_CATEGORY_GOODS:		//分类页面点击全部商品
			
			store_pager.setCurrentItem(1);
			TextViewChanged(1);
			
			break;

		default:
			break;
		}
	}
}
