/*
 * Builds the right-hand menu: a cached view that shows the logged-in user's name, avatar, score
 * and balance, plus rows that open other screens, a share popup and a logout dialog. init finds
 * the widgets and starts three requests through SendData: the notice list, the user detail and the
 * account info. Their Handler callbacks fill the views when a response arrives. update() must run
 * first, because it assigns the mapParams and mapHeaders that the other two requests send as well.
 * Login and detail data are shared through static fields on LoginActivity. Notices with status 1
 * are checked against those DatabaseManagerNotice reports as seen, to show or hide the new tag,
 * and returning from the edit or notice screen refreshes the avatar or the tag.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nk.cn.db.DatabaseManagerNotice;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.db.UserDetail;
import com.Nk.cn.util.SendData;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.zenrelor.surveyapp.wxapi.WXEntryActivity;
import com.bririnix.common.Param.NoticeResultInfo;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.model.Notice;
import com.bririnix.model.Sd;
import com.bririnix.model.UserAccount;
import com.bririnix.model.WxShareDescrition;
import com.vellarex.QzShare;
import com.vellarex.SinaShareActivity;
import com.vellarex.WxShare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced because the fragment uses anonymous Handler subclasses and inflates the share
 * layout with a null root.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class MenuRightFragment extends BaseFragmet implements View.OnClickListener {
    // Inflated once and kept across onCreateView calls, so every widget field below points into
    // this single tree.
    private View view;
    private LinearLayout changePwd;
    private LinearLayout feedBack;
    private LinearLayout commonProblems;
    private LinearLayout systemInfo;
    private LinearLayout settings;
    private LinearLayout aboutUs;
    private LinearLayout logOut;
    // One Intent shared by most onClick branches; setClass only swaps the target, so any extras
    // put on it earlier stay until a branch replaces the object.
    private Intent intent;

    private Button cancle;
    private LayoutInflater inflater;
    private MyPopupWindow shareWindow;
    private View shareView;

    // Avatar drawables indexed by the stored portrait number minus one, so usable stored values
    // run from 1 to 24; "0" means no avatar.
    public static final int[] portraitPhotoInt = {R.drawable.head1, R.drawable.head2, R.drawable.head3,
            R.drawable.head4, R.drawable.head5, R.drawable.head6, R.drawable.head7, R.drawable.head8, R.drawable.head9,
            R.drawable.head10, R.drawable.head11, R.drawable.head12, R.drawable.head13, R.drawable.head14,
            R.drawable.head15, R.drawable.head16, R.drawable.head17, R.drawable.head18, R.drawable.head19,
            R.drawable.head20, R.drawable.head21, R.drawable.head22, R.drawable.head23, R.drawable.head24};
    private AlertDialog.Builder builder;
    private Dialog alertDialog;
    public static List<Sd> sdlts;
    // Static copy of the host activity, set in init and read by the static handler for its toasts.
    private static Context context;
    private QzShare qzShare;
    private WxShare weixinShare;
    private WxShareDescrition wxShareType;
    private ImageView portraitPhoto;
    private TextView displayName;
    private LinearLayout recommendedFriends;
    private LinearLayout myShareCode;
    private LinearLayout sinaShare;
    private LinearLayout qqShare;
    private LinearLayout wxShare;
    private LinearLayout wexFriendsShare;
    // Request code for EditInfoActivity; a return with it refreshes the name and avatar.
    private final int REQUEST_EDIT_CODE = 2;
    private ImageView edit;
    private ImageView newTag;

    /* turn to systemInfo */
    private List<Notice> noticeListData = new ArrayList<Notice>();
    // Notices that the database query in updateView returns as already seen; they are handed to
    // SystemInfoActivity with the full list.
    public static List<Notice> noticeListHasSeen;
    // Request code for SystemInfoActivity; a return with it recomputes the new tag.
    public static final int REQUEST_CODE = 11;
    private DatabaseManagerNotice databaseManagerNotice;
    // IDs of the seen notices as strings, matched against the string IDs of the current notices.
    private Collection<String> list;
    private TextView totalScore;
    private TextView totalAmount;
    // Parsed account-info response, kept after its score and amount are shown.
    public UserAccount userAccount;
    private TextView lgn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resourceId = R.layout.menu_layout_right;
        // On a later call the cached view may still sit in the old container. It is detached
        // first, because adding a view that already has a parent throws IllegalStateException.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        } else {
            view = inflater.inflate(resourceId, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onCreateView because it looks up children of view, which
        // exists by now. initEvents must come after it, since it sets listeners on the fields init
        // fills.
        init();
        initEvents();
    }

    @SuppressLint("HandlerLeak")
    public void init() {

        // The login result is read back from local storage when the static is empty. Everything
        // after this dereferences it without further checks.
        if (LoginActivity.userLoginResultInfo == null) {
            LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
        }

        context = getActivity();

        qzShare = new QzShare(getActivity());
        databaseManagerNotice = new DatabaseManagerNotice(getActivity());

        /* turn to activitys */
        intent = new Intent();

        /* share window */
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because it becomes the content of the popup window, not a
        // child of the menu.
        shareView = inflater.inflate(R.layout.share_view, null);
        sinaShare = (LinearLayout) shareView.findViewById(R.id.sinaShare);
        qqShare = (LinearLayout) shareView.findViewById(R.id.qqShare);
        wxShare = (LinearLayout) shareView.findViewById(R.id.wxShare);
        wexFriendsShare = (LinearLayout) shareView.findViewById(R.id.wexFriendsShare);
        cancle = (Button) shareView.findViewById(R.id.cancle);

        /* menu items */
        edit = (ImageView) view.findViewById(R.id.edit);
        portraitPhoto = (ImageView) view.findViewById(R.id.portraitPhoto);
        displayName = (TextView) view.findViewById(R.id.displayName);
        recommendedFriends = (LinearLayout) view.findViewById(R.id.recommendedFriends);
        myShareCode = (LinearLayout) view.findViewById(R.id.myShareCode);
        changePwd = (LinearLayout) view.findViewById(R.id.changePwd);
        feedBack = (LinearLayout) view.findViewById(R.id.feedBack);
        commonProblems = (LinearLayout) view.findViewById(R.id.commonProblems);
        systemInfo = (LinearLayout) view.findViewById(R.id.systemInfo);
        settings = (LinearLayout) view.findViewById(R.id.settings);
        aboutUs = (LinearLayout) view.findViewById(R.id.aboutUs);
        logOut = (LinearLayout) view.findViewById(R.id.logOut);
        totalScore = (TextView) view.findViewById(R.id.totalScore);
        totalAmount = (TextView) view.findViewById(R.id.totalAmount);

        lgn = (TextView) view.findViewById(R.id.lgn);
        lgn.setText(LoginActivity.userLoginResultInfo.getUserName());

        /* new count tag */
        newTag = (ImageView) view.findViewById(R.id.newTag);
        // Stays hidden until updateView finds a notice that is not yet seen.
        newTag.setVisibility(View.INVISIBLE);

        shareWindow = new MyPopupWindow(shareView);
        // Must run before the two requests below. It assigns mapParams and mapHeaders, which those
        // requests also send, so all three carry the uid parameter and the tick header.
        update();

        /* update the info */
        SendData.VolleySendPostAddHeader(getActivity(), "http://api.example:8080/PTSERVICEV2/uinfo", mapParams,
                mapHeaders, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // what 0 carries the response body under the "result" key; other values
                        // are ignored.
                        switch (msg.what) {
                            case 0:
                                result = msg.getData().getString("result");
                                try {
                                    jsonObject = new JSONObject(result);
                                    // The detail is taken only when the success field is the
                                    // string "true". It is then saved locally, also kept on
                                    // LoginActivity, and the name and avatar are redrawn from it.
                                    if (jsonObject.getString("success").equals("true")) {
                                        LoginActivity.userDetailResultInfo = GsonUtil.create().fromJson(result,
                                                UserDetailResultInfo.class);
                                        UserDetail.writeUserDetail(getActivity(), LoginActivity.userDetailResultInfo);
                                        updateUser();
                                    }
                                } catch (JSONException e) {
                                    // A body that is not valid JSON leaves the previous detail and
                                    // views as they were.
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });

        /* 获取账户信息 */
        SendData.VolleySendPostAddHeader(getActivity(), "http://api.example:8080/PTSERVICEV2/accinfo", mapParams,
                mapHeaders, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        result = msg.getData().getString("result");
                        // Parsed with Gson first; the JSONObject built next only decides whether
                        // the texts get set, since its constructor throws on a body that is not
                        // JSON.
                        userAccount = GsonUtil.create().fromJson(result, UserAccount.class);
                        try {
                            jsonObject = new JSONObject(result);
                            if (userAccount.isSuccess()) {
                                // The score is shown as a bare number and the amount with a yuan
                                // sign in front.
                                totalScore.setText("" + userAccount.getTotalScore());
                                totalAmount.setText("¥" + userAccount.getAllAmount());
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are handled whatever resultCode is, so even a cancelled child screen triggers
        // the refresh.
        switch (requestCode) {
            case REQUEST_EDIT_CODE:
                updateUser();
                break;

            case REQUEST_CODE:
                updateView();
                break;
        }

    }

    public void updateView() {

        // Keys are the current notice IDs and each value is the literal "noticeId". The list the
        // query returns is treated as the seen subset.
        Map<String, String> mapNotices = new HashMap<String, String>();
        for (int i = 0; i < noticeListData.size(); i++) {
            mapNotices.put(String.valueOf(noticeListData.get(i).getNoticeId()), "noticeId");
        }
        noticeListHasSeen = databaseManagerNotice.queryData(mapNotices);

        list = new ArrayList<String>();
        for (int i = 0; i < noticeListHasSeen.size(); i++) {
            list.add(String.valueOf(noticeListHasSeen.get(i).getNoticeId()));
        }

        // Reset first so that a recompute can hide the tag again. Example: current IDs 5, 7, 9 and
        // seen IDs 5, 9 give a miss on 7, so the tag shows. With an empty notice list the loop
        // does nothing and the tag stays hidden.
        newTag.setVisibility(View.INVISIBLE);
        for (int i = 0; i < noticeListData.size(); i++) {
            if (!list.contains(String.valueOf(noticeListData.get(i).getNoticeId()))) {
                newTag.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    public void initEvents() {

        cancle.setOnClickListener(this);

        edit.setOnClickListener(this);
        recommendedFriends.setOnClickListener(this);
        myShareCode.setOnClickListener(this);

        changePwd.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        commonProblems.setOnClickListener(this);
        systemInfo.setOnClickListener(this);
        settings.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        logOut.setOnClickListener(this);

        sinaShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        wxShare.setOnClickListener(this);
        wexFriendsShare.setOnClickListener(this);

        portraitPhoto.setOnClickListener(this);
    }

    public void updateUser() {
        // A missing portrait becomes "0" and a missing name becomes empty, so Integer.valueOf
        // never receives null. A non-numeric value would still throw NumberFormatException.
        if (LoginActivity.userDetailResultInfo.getPortraitPhoto() == null) {
            LoginActivity.userDetailResultInfo.setPortraitPhoto("0");
        }
        if (LoginActivity.userDetailResultInfo.getDisplayName() == null) {
            LoginActivity.userDetailResultInfo.setDisplayName("");
        }
        // Example: a stored "3" selects index 2, which is head3. A stored "0" skips both the image
        // and the broadcast.
        if (Integer.valueOf(LoginActivity.userDetailResultInfo.getPortraitPhoto()) > 0) {
            portraitPhoto.setImageResource(
                    portraitPhotoInt[Integer.valueOf(LoginActivity.userDetailResultInfo.getPortraitPhoto()) - 1]);
            // After a real avatar is set, a local broadcast with action "lbm_index" and extra
            // lbm_index_action = 1 goes out within the app.
            Intent intent_lbm_index = new Intent("lbm_index");
            intent_lbm_index.putExtra("lbm_index_action", 1);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent_lbm_index);
        }

        // An empty name gets the default greeting; otherwise the greeting is followed by the name.
        if (LoginActivity.userDetailResultInfo.getDisplayName() == null
                || LoginActivity.userDetailResultInfo.getDisplayName().equals("")) {
            displayName.setText("您好，示例应用用户");
        } else {
            displayName.setText("您好，" + LoginActivity.userDetailResultInfo.getDisplayName());
        }
    }

    // Fetches the notice list for the current uid and tick. It also leaves mapParams and
    // mapHeaders set for the requests init sends right after.
    public void update() {
        // 获取通知列表
        mapParams = new HashMap<String, String>();
        mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
        SendData.VolleySendPostAddHeader(getActivity(), "http://api.example:8080/PTSERVICEV2/ntlist", mapParams,
                mapHeaders, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                result = msg.getData().getString("result");
                                NoticeResultInfo listNoticeInfo = null;
                                listNoticeInfo = GsonUtil.create().fromJson(result, NoticeResultInfo.class);
                                // Only a successful response replaces noticeListData; a failed one
                                // keeps the earlier list.
                                if (listNoticeInfo.isSuccess()) {
                                    noticeListData = new ArrayList<Notice>();
                                    for (Notice notice : listNoticeInfo.getNoticeList()) {
                                        // Only notices with status 1 are kept; all other statuses
                                        // are dropped before sorting.
                                        if (notice.getStatus() == 1) {
                                            noticeListData.add(notice);
                                        }
                                    }
                                    Collections.sort(noticeListData);
                                    // Sorting by Notice's natural order and then reversing gives
                                    // descending order. updateView then recomputes the tag against
                                    // the new list.
                                    Collections.reverse(noticeListData);
                                    updateView();
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portraitPhoto:
            case R.id.edit:
                // The avatar and the edit icon both open EditInfoActivity for a result, so
                // returning refreshes the header.
                intent.setClass(getActivity(), EditInfoActivity.class);
                startActivityForResult(intent, REQUEST_EDIT_CODE);
                break;

            case R.id.recommendedFriends:
                // The share popup is anchored to the menu view at the bottom centre.
                shareWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.myShareCode:
                intent.setClass(getActivity(), MyShareCodeActivity.class);
                startActivity(intent);
                break;

            case R.id.changePwd:
                // 如果是第三方登录，无权修改密码
                if (LoginActivity.userLoginResultInfo.getLoginType() != 1) {
                    ToastUtil.showToast(getActivity(), "对不起，第三方登录账户无权限修改密码！");
                    return;
                }
                intent.setClass(getActivity(), ChangePwdActivity.class);
                startActivity(intent);
                break;

            case R.id.feedBack:
                intent.setClass(getActivity(), FeedBackActivity.class);
                startActivity(intent);

                break;

            case R.id.commonProblems:
                intent.setClass(getActivity(), ComonProblemsActivity.class);
                startActivity(intent);
                break;

            case R.id.systemInfo:
                intent.setClass(getActivity(), SystemInfoActivity.class);
                // Both lists at the time of the click are passed as Serializable extras, and the
                // screen is opened for a result so that the tag can be recomputed afterwards.
                intent.putExtra("noticeListData", (Serializable) noticeListData);
                intent.putExtra("noticeHasSeen", (Serializable) noticeListHasSeen);
                startActivityForResult(intent, REQUEST_CODE);
                break;

            case R.id.settings:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;

            case R.id.aboutUs:
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;

            case R.id.logOut:
                builder = new AlertDialog.Builder(getActivity());
                // Not cancelable, so only the two dialog buttons close it.
                builder.setCancelable(false);

                alertDialog = builder.create();
                // show() comes before setContentView because AlertDialog installs its own content
                // when first shown, which would replace a layout set earlier.
                alertDialog.show();
                alertDialog.setContentView(R.layout.alert_dialog);
                alertDialog.getWindow().findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The maps are rebuilt because they are shared fields that other requests
                        // also assign.
                        mapParams = new HashMap<String, String>();
                        mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
                        mapHeaders = new HashMap<String, String>();
                        mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
                        SendData.VolleySendPostAddHeader(getActivity(), "http://api.example:8080/PTSERVICEV2/logout",
                                mapParams, mapHeaders,
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {

                                        switch (msg.what) {
                                            case 0:
                                                result = msg.getData().getString("result");
                                                try {
                                                    jsonObject = new JSONObject(result);
                                                    // v here is the confirm button, and its context is
                                                    // used to clear the stored login flag first. That
                                                    // happens even if the fragment is detached later in
                                                    // this callback.
                                                    UseInfo.writeHasLogin(v.getContext(), false);
                                                    if (intent == null) {
                                                        Toast.makeText(getActivity(), "intent==nulla =====", Toast.LENGTH_LONG).show();
                                                        System.out.println("intent==nulla =====");
                                                        intent = new Intent();
                                                    }

                                                    // If the fragment is no longer attached, handling
                                                    // stops after the flag is cleared, and no login
                                                    // screen or toast appears.
                                                    if (getActivity() == null) {
                                                        System.out.println(
                                                                "MenuRightFragment.this.getActivity()==nulla =====");
                                                        break;
                                                    }
                                                    intent.setClass(getActivity(), LoginActivity.class);
                                                    getActivity().startActivity(intent);
                                                    // The toast shows the msg field from the logout
                                                    // response after LoginActivity has been started.
                                                    ToastUtil.showToast(getActivity(), jsonObject.getString("msg"),
                                                            true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            // what 1 shows a toast asking the user to check the
                                            // network; no logout state changes.
                                            case 1:
                                                ToastUtil.showToast(getActivity(), "请检查网络");
                                                break;
                                        }
                                    }
                                });

                    }
                });

                alertDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; no request is sent.
                        alertDialog.dismiss();

                    }
                });
                break;

            case R.id.cancle:
                // Dismisses only when the popup exists and is showing.
                if (shareWindow != null && shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
                break;

            case R.id.sinaShare:
                // Each of the four share branches builds the same download link with the user's
                // ocode appended.
                String url = "http://www.download.example/dl.aspx?source=android&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
                // Replaces the shared intent field, so later branches that call setClass on it
                // start from this object and keep its url, text and score extras.
                intent = new Intent(getActivity(), SinaShareActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("text", getResources().getString(R.string.grzx_share));
                intent.putExtra("scoreTypeNo", 18);
                intent.putExtra("shareDestination", 1);
                intent.putExtra("className", getClass().getSimpleName());
                startActivity(intent);
                break;

            case R.id.qqShare:
                String url1 = "http://www.download.example/dl.aspx?source=android&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
                // The text comes from the same string resource as the other share targets; the
                // numeric arguments are passed as they stand.
                qzShare.sharePage(url1, getResources().getString(R.string.grzx_share),
                        1, 1, 2);
                break;

            case R.id.wxShare:
                String url2 = "http://www.download.example/dl.aspx?source=android&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
                // A share description is built and set on WXEntryActivity before the share call
                // starts.
                wxShareType = new WxShareDescrition();
                wxShareType.setClassName(getClass().getSimpleName());
                wxShareType.setScoreTypeNo(8);
                wxShareType.setContent(getResources().getString(R.string.grzx_share));
                wxShareType.setShareDestination(1);
                wxShareType.setShareType(2);
                WXEntryActivity.setShareDescription(wxShareType);
                // This branch and the next differ only in WxShare's second argument (0 or 1),
                // scoreTypeNo (8 or 13) and shareType (2 or 4).
                weixinShare = new WxShare(getActivity(), 0);
                weixinShare.share(getResources().getString(R.string.grzx_share), url2);
                break;

            case R.id.wexFriendsShare:
                String url3 = "http://www.download.example/dl.aspx?source=android&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
                wxShareType = new WxShareDescrition();
                wxShareType.setClassName(getClass().getSimpleName());
                wxShareType.setScoreTypeNo(13);
                wxShareType.setContent(getResources().getString(R.string.grzx_share));
                wxShareType.setShareDestination(1);
                wxShareType.setShareType(4);
                WXEntryActivity.setShareDescription(wxShareType);
                weixinShare = new WxShare(getActivity(), 1);
                weixinShare.share(getResources().getString(R.string.grzx_share), url3);
                break;
        }

    }

    // Static handler that shows toasts through the static context set in init. what 0 shows the
    // "result" string and what 1 asks the user to check the network. A message handled before init
    // has run would find the context still null.
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    String result = msg.getData().getString("result");
                    ToastUtil.showToast(context, result);
                    break;
                case 1:
                    ToastUtil.showToast(context, "请检查网络");
                    break;
            }

        }
    };

}
