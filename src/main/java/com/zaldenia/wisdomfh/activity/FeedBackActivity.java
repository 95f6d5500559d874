/*
 * Shows a feedback screen that loads earlier feedback entries from DBHelper into a list and, on
 * submit, stores a new dated entry, appends it to the same list and refreshes the ListView. The
 * adapter reads only the in-memory list, so each save must go both to DBHelper and to the list
 * before notifyDataSetChanged. The action bar is replaced by a custom layout whose back image
 * closes the activity.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MFreeBack;
import com.zaldenia.wisdomfh.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	private ArrayList<JSONObject> arrayList;
	ListView lv_feedback=null;
	Button bt_tijiao=null;
	EditText ed_feedback=null;
	private MyAdapter feedbackListAdapter;
	/**
	 * Created while the activity is built, so runnables that closeKeyboard posts run on that
	 * thread; handleMessage adds nothing to the default handling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	/**
	 * Backing list for MyAdapter: rows show in list order, and the last element's id is the basis
	 * for the next id.
	 */
	private List<MFreeBack> list = new ArrayList<MFreeBack>();
	/**
	 * Swaps the action bar for the given layout, hiding its search button and first title and
	 * putting the screen title in the second one; nothing happens when the activity has no action
	 * bar.
	 */
	@SuppressWarnings("deprecation")
	public void setActionBarLayout(int layoutId)
	{
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			
			// 搜索按键
			ImageButton btSearch = (ImageButton) v.findViewById(R.id.search);
			btSearch.setVisibility(View.GONE);
			ImageView btnBack = (ImageView) v.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FeedBackActivity.this.finish();
				}
			});
			TextView actTV1 = (TextView)v.findViewById(R.id.title);
			actTV1.setVisibility(View.GONE);
			TextView actTV2 = (TextView)v.findViewById(R.id.title2);
			actTV2.setText("意见反馈");
					
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_main_layout);
		setActionBarLayout(R.layout.actionbar_custom_activity_layout);
		bt_tijiao=(Button)findViewById(R.id.bt_tijiao);
		ed_feedback=(EditText)findViewById(R.id.ed_feedback);
		lv_feedback=(ListView)findViewById(R.id.lv_feedback);
		bt_tijiao.setOnClickListener(this);
		// Filled before the adapter is built, so the first layout pass already shows stored
		// entries.
		initData();
		feedbackListAdapter = new MyAdapter();
		lv_feedback.setAdapter(feedbackListAdapter);

	}

	/**
	 * A null result from DBHelper leaves list empty; otherwise the stored entries are appended in
	 * the order they are returned.
	 */
	private void initData() {
		if(DBHelper.loadAllBack()!=null){
			list.addAll(DBHelper.loadAllBack());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tijiao:
			// Trimmed, so input of only spaces counts as empty and is refused with a toast, with
			// nothing saved.
			String ed= ed_feedback.getText().toString().trim();
			//点击提交
			if(ed.equals("")){
				Toast.makeText(FeedBackActivity.this, "内容不能为空，请输入您的反馈意见", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "谢谢您的反馈，祝您旅途愉快", Toast.LENGTH_SHORT).show();
				MFreeBack mFreeBack=new MFreeBack(); 
				mFreeBack.setTime(new Date());
				mFreeBack.setContent(ed);
				// The new id is one more than the last entry's, e.g. a last id of 7 gives 8; with
				// an empty list no id is set here and MFreeBack keeps its own default.
				if(list.size()>0){
					mFreeBack.setId(list.get(list.size()-1).getId()+1);
				}
				// Stored through DBHelper, then appended to list so the adapter shows it without
				// reloading from the database.
				DBHelper.saveBack(mFreeBack);
				list.add(mFreeBack);
				feedbackListAdapter.notifyDataSetChanged();
				try {
					//清空编辑区，收起软键盘

					ed_feedback.setText("");
					closeKeyboard(ed_feedback);
					lv_feedback.setAdapter(feedbackListAdapter);
					feedbackListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}			
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the hide to handler with a 500 ms delay, using the given view's window token to tell
	 * InputMethodManager which window's keyboard to close.
	 */
	private void closeKeyboard(final View view) {

		handler.postDelayed(new Runnable(){

			@Override
			public void run() {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),0);
			}
		}, 500);
	}

	/**
	 * Reads list directly, so any change to it needs notifyDataSetChanged; each row is inflated
	 * anew and convertView is not reused.
	 */
	private class MyAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(FeedBackActivity.this, R.layout.item,
					null);
			TextView tv_date=(TextView) view.findViewById(R.id.tv_date);  //日期
			TextView  tv_cotent=(TextView) view.findViewById(R.id.tv_cotent); //内容
			// Any exception while filling the row is swallowed, leaving the row as inflated from
			// R.layout.item.
			try {
				String dateText=DateUtils.dateToShortString(list.get(position).getTime());
				tv_date.setText(dateText);
				tv_cotent.setText(list.get(position).getContent());
			}  catch (Exception e) {
			}

			return view;
		}

	}

}
