/*
 * Shows the mall's activity list: onCreate binds the title bar and the list, then posts an
 * ACTIVITY request with Constant.MID and fills the ListView from the task's mallEventList through
 * MallEventListAdapter. The back button is the only view given the click listener.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.MallEventListAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.orderTask.GetMallEventListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store15622.R;

import java.util.HashMap;

public class MallEventListActivity extends BaseActivity implements View.OnClickListener {

	/**背景*/
	private View mall_event_page;
	/**活动列表*/
	private ListView list_mall_event;
	/**返回按钮*/
	private  RelativeLayout left_return_btn;
	/**标题*/
	private TextView the_title;
	/**标题*/
	private TextView title_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mall_event_page);
		init();
		// Runs after init because the request's callback uses list_mall_event.
		getMallEventList();
	}
	private void init(){
		left_return_btn=(RelativeLayout) findViewById(R.id.left_return_btn);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title=(TextView) findViewById(R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(this.getResources().getString(R.string.my_action));
		title_name=(TextView) findViewById(R.id.title_name);
		// Hides title_name so that only the_title shows in the header.
		title_name.setVisibility(View.GONE);
		mall_event_page=findViewById(R.id.mall_event_page);
		list_mall_event=(ListView) findViewById(R.id.list_mall_event);
		left_return_btn.setOnClickListener(this);
	}
	/**@see 获取商城活动列表*/
	public void getMallEventList() {
		// The request body is a map with request set to ACTIVITY and param holding mid set to
		// Constant.MID, turned into a string by JsonHelper.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid", Constant.MID);
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		hashMap.put("request", "ACTIVITY");
        hashMap.put("param", map);
        String json = JsonHelper.toJson(hashMap);
        final GetMallEventListTask getMallEventListTask = new GetMallEventListTask("", MallEventListActivity.this, (ViewGroup) mall_event_page, json);
        getMallEventListTask.execute(new TaskCallback() {
            @SuppressWarnings("unused")
            @Override
            public void onSucceed() {
                // Code 1000 with a non-empty list sets the adapter; an empty or null list, or code
                // 1001, hides the list; other codes leave the list as it is, and a failed request
                // only shows a toast.
                if (getMallEventListTask.code == 1000) {
                    if (getMallEventListTask.mallEventList != null && getMallEventListTask.mallEventList.size() != 0) {
                        MallEventListAdapter adap = new MallEventListAdapter(MallEventListActivity.this, getMallEventListTask.mallEventList);
                        list_mall_event.setAdapter(adap);
                    } else {
                        list_mall_event.setVisibility(View.GONE);
                    }
                } else if (getMallEventListTask.code == 1001) {
                    list_mall_event.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailed() {
                Toast.makeText(MallEventListActivity.this, MallEventListActivity.this.getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        });
    }
	/**
	 * Only left_return_btn is registered, so every click is treated as back: it plays the 0.75
	 * zoom animation and closes the screen.
	 */
	@Override
	public void onClick(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
		MallEventListActivity.this.finish();
	}
	 
}
