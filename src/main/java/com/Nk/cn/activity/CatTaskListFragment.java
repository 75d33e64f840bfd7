/*
 * Shows the current user's claimed tasks in a pull-to-refresh list, filtered by the section number
 * given to newInstance. Each resume or pull posts the user id (as a parameter) and the tick (as a
 * header) to the task service, unless less than 3 seconds have passed since the last reply that
 * came back with what 0. The reply handler parses the JSON and overrides server audit and status
 * values with those cached in the "task_audit" preferences, keyed by recovery id. It then copies
 * wrapper fields onto each CatTask, filters and sorts the shared list, and refreshes the adapter.
 * Tapping a row opens CatTaskExplainActivity for that task.
 */
package com.Nk.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyCatTaskListViewAdapter;
import com.Nk.cn.widget.MyListView;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.MyCatTasksResultInfo;
import com.bririnix.model.CatTask;
import com.bririnix.model.MyCatTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CatTaskListFragment extends BaseFragmet implements AdapterView.OnItemClickListener {
	/**
	 * Name of the private SharedPreferences file holding locally recorded audit or status values,
	 * keyed by recovery id.
	 */
	public static String TASK_AUDIT="task_audit";
	private MyListView myListView;
	private List<CatTask> catTasksList=new ArrayList<CatTask>();
	private MyCatTaskListViewAdapter ctAdatper;
	private MyCatTasksResultInfo catTasksResultInfo;
	private View view;
	private Handler handler;
	/**
	 * Epoch milliseconds of the last reply handled with what 0; starting at 0 lets the first
	 * request always pass the throttle.
	 */
	private long lastRefreshTime=0;
	private SharedPreferences shPreferences;
	/**
	 * The section number picks the filter applied in the handler: 0 keeps all tasks, 1 keeps audit
	 * 0, 2 keeps audit 1, and 3 keeps audit 2 to 4; any other value leaves the list empty.
	 */
	public static CatTaskListFragment newInstance(int sectionNumber) {
		CatTaskListFragment fragment = new CatTaskListFragment();
		Bundle args = new Bundle();
		args.putInt("sectionNumber", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Opened before init so the reply handler can always read and prune cached audit values.
		shPreferences=getActivity().getSharedPreferences(TASK_AUDIT, Context.MODE_PRIVATE);
		view = inflater.inflate(R.layout.fragment_my_tasks_list, container, false);

		init(view);
		return view;
	}

	/**
	 * Reloads every time the fragment becomes visible; the 3-second throttle drops a resume that
	 * follows a recent reply.
	 */
	public void onResume() {
		getData();
		super.onResume();
	}

	public void init(View view){
		loading = ProgressD.createLoadingDialog(getActivity());
		myListView = (MyListView) view.findViewById(R.id.lv_my_tasks);
		ctAdatper=new MyCatTaskListViewAdapter(getActivity(), catTasksList);
		myListView.setAdapter(ctAdatper);
		myListView.setOnItemClickListener(this);
		myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
	}

	private void getData() {
		// A throttled call still ends the list's refresh state, because no reply will arrive to do
		// it.
		boolean requestCanBeSent = checkIfRequestCanBeSent();
		if (!requestCanBeSent) {
			myListView.onRefreshComplete();
			return;
		}

		if (!getActivity().isFinishing()) {
			if (loading != null)
				loading.show();
		}

		// mapParams, mapHeaders, result and loading are inherited fields, rebuilt on every
		// request.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(LoginInfo.readUserInfo(getActivity()).getUserId()));

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(LoginInfo.readUserInfo(getActivity()).getTick()));

		// A new Handler is built on each call and bound to the looper of the thread that calls
		// getData.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (getActivity() == null) return; // the user has left the screen
				myListView.onRefreshComplete();
				// The refresh time is written for every reply, but lastRefreshTime is only set for
				// what 0, so a network failure (what 1) does not start the 3-second throttle.
				LastRefreshTime.writeLastRefresh(getActivity(), System.currentTimeMillis());
				loading.dismiss();
				switch (msg.what) {
				case 0:
					setRequestTime();
					result = msg.getData().getString("result");
					catTasksResultInfo = GsonUtil.create().fromJson(result, MyCatTasksResultInfo.class);
					if (catTasksResultInfo.isSuccess()) {
						// The adapter holds this same list instance, so the list is cleared and
						// refilled rather than replaced.
						catTasksList.clear();
						int sectionNumber=getArguments().getInt("sectionNumber");
						List<MyCatTask> myCatTaskList=catTasksResultInfo.getExtInfo().getList();
						// Reconcile locally stored audit states with the server data
						for(int i=0;i<myCatTaskList.size();i++){
							CatTask catTask=myCatTaskList.get(i).getMiaotask();
							String recoveryid=myCatTaskList.get(i).getRecoveryid();
							int localAudit=shPreferences.getInt(String.valueOf(recoveryid), -1);
							Log.e("audit",""+myCatTaskList.get(i).getAudit());
							// A cached 1 is dropped once the server reports audit 1 to 4; until
							// then it overrides the server value. For example, with server audit 0
							// and cached 1, the item shows audit 1 and moves from section 1 to
							// section 2.
							if(localAudit==1){
								int audit=myCatTaskList.get(i).getAudit();
								if(audit>0&&audit<5){
									shPreferences.edit().remove(String.valueOf(recoveryid)).commit();
								}else{
									myCatTaskList.get(i).setAudit(localAudit);
								}
							}
							// A cached 3 applies to the task status, not the audit, and follows
							// the same rule: it is dropped when the server status is 1 to 4,
							// otherwise it replaces the status.
							if(localAudit==3){
								int status=catTask.getStatus();

								if(status>0&&status<5){
									shPreferences.edit().remove(String.valueOf(recoveryid)).commit();
								}else{
									catTask.setStatus(localAudit);
								}
							}
						}
						switch (sectionNumber){
							case 0:
								for (MyCatTask mycatTask :
										myCatTaskList) {
									CatTask catTask = mycatTask.getMiaotask();
									// The wrapper's accept time, audit and recovery id are copied
									// onto the CatTask, since the adapter and onItemClick only see
									// CatTask objects.
									catTask.setAccepttime(mycatTask.getAccepttime());
									catTask.setAudit(mycatTask.getAudit());
									catTask.setRecoveryid(mycatTask.getRecoveryid());
									catTasksList.add(catTask);
								}
								break;
							case 1:
								for (MyCatTask mycatTask :
										myCatTaskList) {
									if(mycatTask.getAudit()==0){
										CatTask catTask = mycatTask.getMiaotask();
										catTask.setAccepttime(mycatTask.getAccepttime());
										catTask.setAudit(mycatTask.getAudit());
										catTask.setRecoveryid(mycatTask.getRecoveryid());
										catTasksList.add(catTask);
									}
								}
								break;
							case 2:
								for (MyCatTask mycatTask :
										myCatTaskList) {
									if(mycatTask.getAudit()==1){
										CatTask catTask = mycatTask.getMiaotask();
										catTask.setAccepttime(mycatTask.getAccepttime());
										catTask.setAudit(mycatTask.getAudit());
										catTask.setRecoveryid(mycatTask.getRecoveryid());
										catTasksList.add(catTask);
									}
								}
								break;
							case 3:
								for (MyCatTask mycatTask :
										myCatTaskList) {
									if(mycatTask.getAudit()==2||mycatTask.getAudit()==3||mycatTask.getAudit()==4){
										CatTask catTask = mycatTask.getMiaotask();
										catTask.setAccepttime(mycatTask.getAccepttime());
										catTask.setAudit(mycatTask.getAudit());
										catTask.setRecoveryid(mycatTask.getRecoveryid());
										catTasksList.add(catTask);
									}
								}
								break;
						}
						// Sorts by status ascending, then by begin time newest first. Only the
						// sign matters, so 2 and -1 act as after and before. For example, status 1
						// against status 2 gives diff -1, so the status-1 task comes first.
						Collections.sort(catTasksList, new Comparator<CatTask>() {
							@Override
							public int compare(CatTask lhs, CatTask rhs) {
								int cr = 0;
								int diff=lhs.getStatus()-rhs.getStatus();
								Date date1=DateUtils.strToDate(lhs.getBegintime());
								Date date2=DateUtils.strToDate(rhs.getBegintime());
								if(diff!=0){
									if (diff>0) {
										cr = 2;
									} else {
										cr = -1;
									}
								}else{
										cr = date2.compareTo(date1);
								}
								return cr;
							}
						});
						if (getActivity() != null) {
							// The adapter notification is posted to the UI thread.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ctAdatper.notifyDataSetChanged();
								}
							});
						}
					} else {
						ToastUtil.showToast(getActivity(),catTasksResultInfo.getMsg());
					}
					break;
				case 1:
					// what 1 shows the check-network prompt and leaves the list unchanged.
					ToastUtil.showToast(getActivity(),"请检查网络");
					break;
				}
			}
		};
		SendData.post("http://cattask.example:8080/PTSERVICEV2/task/recolist",mapParams, mapHeaders, handler);
	}

	/**
	 * Returns true only when more than 3000 ms have passed. With a reply handled at t, a request
	 * at t+2000 is refused and one at t+3001 is allowed.
	 */
	private boolean checkIfRequestCanBeSent() {
		Date date = new Date();
		long nowTime = date.getTime();
		if(nowTime - lastRefreshTime > 3000)
			return true;
		else
			return false;
	}

	private void setRequestTime() {
		lastRefreshTime = new Date().getTime();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting 1 maps the list position onto catTasksList, because one row sits ahead of
		// the data rows.
		CatTask catTask=catTasksList.get(position-1);
		Intent intent = new Intent(getActivity(), CatTaskExplainActivity.class);
		intent.putExtra("taskid", catTask.getMiaotaskid());
		intent.putExtra("audit", catTask.getAudit());
		intent.putExtra("accepttime", catTask.getAccepttime());
		getActivity().startActivity(intent);
	}
}
