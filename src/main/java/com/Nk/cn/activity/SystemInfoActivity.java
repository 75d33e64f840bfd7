/*
 * Shows a list of system notices passed in through the launching intent and marks the ones the
 * user has not opened yet. init copies the ids of already-seen notices from MenuRightFragment into
 * a string collection. The adapter checks that collection to decide whether a row shows its new
 * tag. Tapping a row records the notice as seen, both in that collection and through
 * DatabaseManagerNotice, redraws the list so the tag disappears, and opens NoticeDetailActivity
 * with the notice.
 */
package com.Nk.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerNotice;
import com.Nk.cn.db.LoginInfo;
import com.zenrelor.surveyapp.R;
import com.bririnix.model.Notice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SystemInfoActivity extends BaseActivity {
	private Intent intent;
	private ListView noticeList;
	private static final String TAG = SystemInfoActivity.class.getSimpleName();
	private List<Notice> noticeListData;
	private List<Notice> noticeListHasSeen;
	/**
	 * Notice ids as strings. It starts from the seen notices and grows as rows are tapped, and it
	 * is all that getView consults for the new tag.
	 */
	private Collection<String> list;
	private adapter adapter;
	private DatabaseManagerNotice databaseManagerNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_info);
		init();
		initEvents();

	}

	public void init() {
		// The saved login is read back only when the static field is empty, so later code can rely
		// on it being set.
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo
					.readUserInfo(SystemInfoActivity.this);
		}
		databaseManagerNotice = new DatabaseManagerNotice(
				SystemInfoActivity.this);
		noticeListData = (List<Notice>) getIntent().getSerializableExtra(
				"noticeListData");
		noticeListHasSeen = MenuRightFragment.noticeListHasSeen;
		list = new ArrayList<String>();
		// Ids are stored in the same String.valueOf form that getView and the click handler build,
		// so contains matches them.
		for (int i = 0; i < noticeListHasSeen.size(); i++) {
			list.add(String.valueOf(noticeListHasSeen.get(i).getNoticeId()));
		}
		noticeList = (ListView) findViewById(R.id.noticeList);
		setTitle("系统通知");
		setBackBtn();
		adapter = new adapter();
		noticeList.setAdapter(adapter);

	}

	private void initEvents() {
		noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int length = noticeListData.size();
				// The position is checked against the data size before use, so an out-of-range tap
				// only logs an error.
				if (position < 0 || position >= length) {
					Log.e(TAG, "!!! arg2 -> " + position + "out of bounds -> "
							+ length);
				} else {
					Notice notice = noticeListData.get(position);
					String sNoticId = String.valueOf(notice.getNoticeId());
					// The contains check keeps a notice from being inserted into the database a
					// second time when it is tapped again.
					if (!list.contains(sNoticId)) {
						list.add(sNoticId);
						databaseManagerNotice.insertData(notice);
					}
					// The list is redrawn before leaving, so getView hides the new tag of the row
					// just opened.
					adapter.notifyDataSetChanged();
					intent = new Intent(SystemInfoActivity.this,
							NoticeDetailActivity.class);
					intent.putExtra("notice", notice);
					startActivity(intent);
				}
			}
		});

	}

	public class adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private View itemView;
		private TextView noticeTitle;
		private TextView date;
		private ImageView newTag;

		@Override
		public int getCount() {
			return noticeListData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = mInflater.inflate(R.layout.sys_infoadapter, null);
			newTag = (ImageView) itemView.findViewById(R.id.newTag);
			// Each row is inflated afresh, so the tag is reset to visible first and hidden only
			// when the notice id is in the seen collection.
			newTag.setVisibility(View.VISIBLE);
			if (list.contains(String.valueOf(noticeListData.get(position)
					.getNoticeId()))) {
				newTag.setVisibility(View.INVISIBLE);
			}
			noticeTitle = (TextView) itemView.findViewById(R.id.noticeTitle);
			date = (TextView) itemView.findViewById(R.id.date);
			noticeTitle.setText(noticeListData.get(position).getTitle());
			// Only the first ten characters of the creation time are shown.
			date.setText("发布日期："
					+ noticeListData.get(position).getCreateTime()
					.substring(0, 10));
			return itemView;
		}

	}

}
