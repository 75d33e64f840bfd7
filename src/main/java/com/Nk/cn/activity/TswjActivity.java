/*
 * Lists the questionnaires of one category fetched from a web service and lets the user open one
 * in QuestionDetailActivity. getData posts the user id, category and login tick through SendData2.
 * The Handler it creates parses the reply, puts entries with positive ids ahead of the rest and
 * redraws the list. A timestamp kept by LastRefreshTime ties the parts together: tapping a row and
 * a late reply both rewrite it, a reply more than five minutes after it clears the local question
 * table, and getView greys rows only while it is under five minutes old. isEnabled decides from
 * local answer records whether a row can be tapped, and returning from the detail screen fetches
 * again.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.SendData2;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.TimeUtils;
import com.Nk.cn.widget.MyListView;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.QuestionNaireResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.QuestionNaire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class TswjActivity extends BaseActivity {

	private int categoryId;
	private QuestionNaireResultInfo questionNaireResultInfo;
	private ListAdapter adapter;
	private List<QuestionNaire> questionlts;
	private List<QuestionNaire> questionsNoAnswered;
	private List<QuestionNaire> questionsHasAnswered;
	private SendData2 sendData2;
	private Handler handler;
	private MyListView myListView;
	private DatabaseManagerQuestion databaseManagerQuestion;
	private Intent intent;
	public static long LastrefreshTime;
	// Holds the int default of 0, and the same value is both passed to startActivityForResult and
	// checked in onActivityResult.
	private int REQUEST_CODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tswj);
		init();
		initEvents();
	}

	private void init() {
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(this);
		}
		sendData2 = new SendData2(this);
		loading = ProgressD.createLoadingDialog(this);
		databaseManagerQuestion = new DatabaseManagerQuestion(this);
		// Defaults to 1 when no category is passed. It indexes IndexActivity.title and is sent to
		// the server as categoryId + 1, so 1 becomes cate=2.
		categoryId = getIntent().getIntExtra("categoryId", 1);
		// Starts empty, so getCount returns 0 until the first reply replaces it.
		questionlts = new ArrayList<QuestionNaire>();

		setBackBtn();
		setTitle(IndexActivity.title[categoryId]);

		myListView = (MyListView) findViewById(R.id.listView);
		questionNaireResultInfo = new QuestionNaireResultInfo();
		adapter = new ListAdapter();
		myListView.setAdapter(adapter);
		getData();
	}

	private void initEvents() {
		myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stamping the time on each tap opens a five-minute window in which getView greys
				// matching rows and a reply does not clear the local table.
				LastRefreshTime.writeLastRefresh(TswjActivity.this, System.currentTimeMillis());
				System.out.println("this.writeTime==="+System.currentTimeMillis());
				intent = new Intent(TswjActivity.this,
						QuestionDetailActivity.class);
				// the list has a header row, so item positions start at 1
				intent.putExtra("question", questionlts.get(position - 1));
				startActivityForResult(intent,REQUEST_CODE);
			}
		});

	}

	private void getData() {
		// The dialog is shown only while the activity is not finishing.
		if (!isFinishing()) {
			loading.show();
		}
		mapParams = new HashMap<String, String>();
		mapParams.put("uid",
				String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		mapParams.put("cate", String.valueOf(categoryId + 1));

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",
				String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
		// A new Handler is built for each request and handles the single message that SendData2
		// sends back for it.
		handler = new Handler() {
			@Override
			public void handleMessage(
					Message msg) {
				super.handleMessage(msg);
				// The pull-to-refresh state and the loading dialog end before the result is
				// inspected, so both close on failure as well as on success.
				myListView.onRefreshComplete();
				System.out.println("this.refreshTime===" + LastRefreshTime.readLastRefresh(TswjActivity.this));
				// 1000 * 60 * 5 is 300000 ms, five minutes. If the stored stamp is older than
				// that, cached question records are cleared with clearTable(false) and the stamp
				// is reset to now.
				if (System.currentTimeMillis() - LastRefreshTime.readLastRefresh(TswjActivity.this) > 1000 * 60 * 5) {
					databaseManagerQuestion.clearTable(false);
					LastRefreshTime.writeLastRefresh(TswjActivity.this, System.currentTimeMillis());
					System.out.println("this.writeTime===" + System.currentTimeMillis());
				}
				loading.dismiss();
				// what 1 shows a network toast and 0 carries the JSON reply under the "result"
				// key. Any other value only closes the dialogs.
				switch (msg.what) {
				case 1:
					ToastUtil.showToast(TswjActivity.this, "请检查网络");
					break;
				case 0:
					result = msg.getData().getString("result");
					questionNaireResultInfo = GsonUtil.create().fromJson(result,
							QuestionNaireResultInfo.class);
					if (questionNaireResultInfo.isSuccess()) {
						questionlts = questionNaireResultInfo
								.getQuestionlts();
						questionsHasAnswered = new ArrayList<QuestionNaire>();
						questionsNoAnswered = new ArrayList<QuestionNaire>();
						// Entries with a positive questionnaire id go first and those with zero or
						// negative ids after. Each group is sorted by QuestionNaire's natural
						// order and then reversed, so it ends up descending.
						for (QuestionNaire question : questionlts) {
							if (question.getQuestionnaireId() > 0) {
								questionsNoAnswered.add(question);
							} else {
								questionsHasAnswered.add(question);
							}
						}
						Collections.sort(questionsNoAnswered);
						Collections.reverse(questionsNoAnswered);
						Collections.sort(questionsHasAnswered);
						Collections.reverse(questionsHasAnswered);
						questionlts = new ArrayList<QuestionNaire>();
						for (QuestionNaire question : questionsNoAnswered) {
							questionlts.add(question);
						}
						for (QuestionNaire question : questionsHasAnswered) {
							questionlts.add(question);
						}
						updataQestions();
					} else {
						ToastUtil.showToast(TswjActivity.this,
								questionNaireResultInfo.getMsg());
					}
					break;

				}

			};
		};
		sendData2.VolleySendPostAddHeader(
				"http://api.example:8080/PTSERVICEV2/qlts",
				mapParams, mapHeaders, handler);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for this request code, whatever its resultCode, triggers a reload so the list
		// reflects what happened on the detail screen.
		if(REQUEST_CODE==requestCode)
		{
			getData();
		}
	};

	private void updataQestions() {
		adapter.notifyDataSetChanged();
	}

	public class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private View itemView;
		private TextView title;
		private TextView checkDateTime;
		private TextView award;
		private TextView isPc;
		private TextView maxCount;
		private TextView dueDate;
		private TextView rest;
		private ProgressBar progress;
		private RatingBar ratingBar;
		private QuestionNaire question;
		private List<AnswersInfo> list;
		private LinearLayout ll;

		@Override
		public int getCount() {
			return questionlts.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row is clickable only when the local store has no answer record for this user and
		 * title and the questionnaire id is positive. A matching record always disables the row.
		 */
		@Override
		public boolean isEnabled(int position) {
			if(LoginActivity.userLoginResultInfo == null)
			{
				LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(TswjActivity.this);
			}
			question = questionlts.get(position);
			long questionId = question.getQuestionnaireId();
			String titleString = question.getTitle();
			String uid = String
					.valueOf(LoginActivity.userLoginResultInfo.getUserId());
			list = databaseManagerQuestion.queryQuestionByTitle(uid, titleString);
			if (list == null || list.size() == 0) {
				return questionId > 0 ? true : false;
			}
			AnswersInfo answersInfo = list.get(0);
			// For a negative id that has a record, the record is tidied as a side effect: award
			// type "0" deletes it, otherwise the serverStatus bits decide.
			if(questionId<0)
			{
				if(answersInfo.getAwardType().equals("0"))
				{
					databaseManagerQuestion.deleteData(answersInfo);
				}
				else
				{
					int serverStatus = answersInfo.getServerStatus();
					// serverStatus 0 gives (0&3)==0 and is saved as 2. 1 or 3 has the low bit set
					// and is deleted. 2 matches neither branch and is kept.
					if((serverStatus&3)==0)
					{
						answersInfo.setServerStatus(2);
						databaseManagerQuestion.updateData(answersInfo);
					}
					else if(1==(serverStatus&1))
					{
						databaseManagerQuestion.deleteData(answersInfo);
					}
					
				}
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			question = questionlts.get(position);
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = mInflater.inflate(R.layout.tswj_adapter, null);
			ll = (LinearLayout)itemView.findViewById(R.id.ll);
			title = (TextView) itemView.findViewById(R.id.title);
			checkDateTime = (TextView) itemView.findViewById(R.id.checkDateTime);
			award = (TextView) itemView.findViewById(R.id.award);
			isPc = (TextView) itemView.findViewById(R.id.isPc);
			maxCount = (TextView) itemView.findViewById(R.id.maxCount);
			dueDate = (TextView) itemView.findViewById(R.id.dueDate);
			rest = (TextView) itemView.findViewById(R.id.rest);
			progress = (ProgressBar) itemView.findViewById(R.id.progress);
			ratingBar = (RatingBar)itemView.findViewById(R.id.rating);
			title.setText(question.getTitle());
			ratingBar.setRating(question.getDifficulty());

			String checkTime = question.getCheckDateTime();
			// The publish time loses its last three characters and is shown only when it has
			// exactly TimeUtils.DATE_TIME_LENGTH characters. Any other length or null shows 无.
			if (checkTime != null && checkTime.length() == TimeUtils.DATE_TIME_LENGTH) {
				checkDateTime
						.setText("发布："+ checkTime.substring(0, TimeUtils.DATE_TIME_LENGTH - 3));
			} else {
				checkDateTime.setText("发布："+ "无");
			}

			// The due date also drops its last three characters. The null case is filled in
			// further down.
			if (question.getDueDate() != null) {
				dueDate.setText("截止："
						+ question.getDueDate().substring(0,
								question.getDueDate().length() - 3));
			}

			// A unit count of 0 means no award whatever the type. Types 1 and 2 format the count
			// with StringUtils.format, type 2 passing 0 as a second argument, plus the unit name.
			// Type 3 shows the award name, and other types leave the layout's text.
			if (question.getUnitNum() == 0) {
				award.setText("奖励：无");
			} 
			else if (question.getAwardType() == 1) {
				award.setText("奖励："+ StringUtils.format(question.getUnitNum())
						+ question.getUnitTypeName());
			} else if (question.getAwardType() == 2) {
				award.setText("奖励："+ StringUtils.format(question.getUnitNum(), 0)
						+ question.getUnitTypeName());
			} else if (question.getAwardType() == 3) {
				award.setText("奖励："+ question.getAwardName());
			}

			// A maxCount of 0 means unlimited. Otherwise rest shows answered over maximum, so
			// maxCount 100 with restAnswerNum 30 gives "70/100份".
			if (question.getMaxCount() == 0) {
				maxCount.setText("限额：" + "不限");
				rest.setText("不限");
			} else {
				maxCount.setText("限额："+question.getMaxCount() + "份");
				rest.setText(question.getMaxCount() - question.getRestAnswerNum()
						+ "/" + question.getMaxCount() + "份");
			}

			// The bar uses the same numbers: with max 100 and 30 left it shows 70 of 100.
			progress.setMax(question.getMaxCount());

			int current = question.getMaxCount() - question
					.getRestAnswerNum();
			progress.setProgress(current);
			// Local answer records are looked up by questionnaire id and check time, and their uid
			// is compared below.
			list = databaseManagerQuestion.queryData(String.valueOf(question.getQuestionnaireId()), question.getCheckDateTime());
			// The normal background and bar are set first, and the grey ones replace them only
			// when the condition below holds.
			ll.setBackgroundResource(R.drawable.bg_gray1);
			progress.setProgressDrawable(getResources().getDrawable(R.drawable.myprogress_style));
			
			// Grey styling needs the stamp to be at most five minutes old, and also either a first
			// local record whose uid is the logged-in user or a negative questionnaire id. The
			// inner && binds tighter than ||, so the id test pairs only with the record test.
			if (System.currentTimeMillis() - LastRefreshTime.readLastRefresh(TswjActivity.this) <= 1000 * 60 * 5&&
					(list.size()>0&&list.get(0).getUid().equals(String.valueOf(LoginActivity.userLoginResultInfo.getUserId()))||question.getQuestionnaireId()<0)) {
				ll.setBackgroundResource(R.drawable.bg_gray2);
				progress.setProgressDrawable(getResources().getDrawable(
						R.drawable.myprogress_style_disabled));
				title.setTextColor(Color.parseColor("#ffffff"));
				award.setTextColor(Color.parseColor("#ffffff"));
			}
			// Rows with a negative id show their memo in place of the answered count.
			if (question.getQuestionnaireId()<0) {                                   
				rest.setText(question.getMemo());
			}
			if(question.getDueDate() == null){
				dueDate.setText("截止：不限");
			}
			if(question.getIsPC()==1){
				isPc.setText("仅适用于PC");
			}
			return itemView;
		}
	}
}
