/*
 * Shows a chat's member grids and the current user's chat settings, with a choice to clear local
 * chat history. The intent supplies the action, conversation identifier, chat id and chat type.
 * initUI then requests the member data over HTTP. The response fills the doctor and patient grids
 * and pushes every member into MemberInfo. For chat type 0 only, it also shows a do-not-disturb
 * switch and a real-name switch. Each switch change sends a request whose result returns through
 * handleHttpResult, keyed by HANDLER_HTTP_MSG or HANDLER_HTTP_NICKNAME, and a failed request flips
 * the switch back.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.im.GroupMemberDomain;
import com.quateza.patient.domainlib.im.ResultGroupMemberDomain;
import com.quateza.patient.imchat.model.MemberInfo;
import com.qiyukf.unicorn.api.Unicorn;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceChat;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.dataholder.GroupMemberDataHolder;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.widgets.SwitchButton;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.tx.imlib.event.RefreshEvent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 只用来显示群的详细信息，基本信息
 */
@Route(path = "/app/groupdetail")
public class GroupDetailActivity extends BaseFragmentActivity {
    @ViewInject(R.id.gv_all_doctor)
    GridView gv_all_doctor;
    @ViewInject(R.id.gv_all_members)
    GridView gv_all_members;


    /**
     * Both filled from the response in setUI and replaced by empty lists when the response has
     * none, so later code calls size() and get() without null checks.
     */
    List<GroupMemberDomain> doctor_list;
    List<GroupMemberDomain> patient_list;

    @ViewInject(R.id.tv_all_doctor)
    TextView tv_all_doctor;

    @ViewInject(R.id.tv_see_more)
    TextView tv_see_more;

    @ViewInject(R.id.iv_more_arrow)
    View iv_more_arrow;

    @ViewInject(R.id.ll_members_name)
    View ll_members_name;

    @ViewInject(R.id.ll_clear_msg)
    View ll_clear_msg;
    private String identify;

    @ViewInject(R.id.tv_nick_name)
    TextView tv_nick_name;

    @ViewInject(R.id.rl_msg_disturb)
    View rl_msg_disturb;
    @ViewInject(R.id.sb_msg_swith)
    SwitchButton sb_msg_swith;
    @ViewInject(R.id.sb_name_swith)
    SwitchButton sb_name_swith;
    /**
     * Read from the intent and left at -1 when the extra is absent; both are sent to the server as
     * strings in getHttp.
     */
    private int chatId;
    /**
     * 0 turns on the group settings in setUI and picks the group title; 2 makes message clearing
     * use a C2C conversation instead of a group one.
     */
    private int groupType;

    @ViewInject(R.id.ll_name_setting)
    View ll_name_setting;
    @ViewInject(R.id.rl_set_name)
    View rl_set_name;

    @ViewInject(R.id.rl_support_settings)
    View rl_support_settings;

    @ViewInject(R.id.tv_support)
    View tv_support;

    /**
     * Set in setUI to true exactly when groupType is 0 and decides which settings rows are shown.
     */
    boolean groupTypeMore2More = false;

    /**
     * Fields are read before the check, but only a missing action domain aborts the screen; a
     * missing identifier or id still proceeds with null or -1.
     */
    @Override
    protected boolean intentData() {
        this.baseAction = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");

        identify = getIntent().getStringExtra("extra_identify");
        chatId = getIntent().getIntExtra("extra_chat_id", -1);
        groupType = getIntent().getIntExtra("extra_chat_type", -1);

        if (baseAction == null) {
            finish();
            return false;
        }

        return true;
    }

    @Override
    protected void loadInitData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_chat_group_detail);
    }

    /**
     * 拉取群详细信息
     */
    private void getHttp() {
        // Every parameter is a string, so an absent chat id or type goes out as "-1".
        Map<String, String> params = new ArrayMap<>();
        params.put("chatGroupId", "" + chatId);
        params.put("groupId", identify);
        params.put("groupType", "" + groupType);
        setLoadProgerss(true);
        mRxManager.add(Http2Service.doHttp(ResultGroupMemberDomain.class, baseAction, params, null,
                new MyHttpCallback<ResultGroupMemberDomain>() {
                    @Override
                    public void _onFailed(String msg, String url, ServerException exception) {
                        // Any failure closes the screen as well as showing the message, because
                        // nothing on it can be shown without member data.
                        finish();
                        ToastUtil.showErrorTost(BaseApplication.getAppContext(), msg);
                        setLoadProgerss(false);
                    }

                    @Override
                    public void onSuccess(Response<ResultGroupMemberDomain> response) {
                        // A success with no body goes through _onFailed so it also closes the
                        // screen.
                        if (response.data == null) {
                            _onFailed("数据有误", "", null);
                            return;
                        }
                        setProgerssDismiss();
                        // resultDomain must be stored before setUI, which reads it through
                        // setMembers and directly.
                        resultDomain = response.data;
                        setUI();
                    }
                }));
    }

    ResultGroupMemberDomain resultDomain;

    /**
     * Builds the member cache in a fixed order: all doctors, then the current user, then all
     * patients. Null doctor or patient lists are skipped, but the current member is always added.
     */
    protected void setMembers() {
        List<GroupMemberDomain> memberList = new ArrayList<>();
        if (resultDomain.doctors != null) {
            memberList.addAll(resultDomain.doctors);
        }
        memberList.add(resultDomain.currentMember);

        if (resultDomain.patients != null) {
            memberList.addAll(resultDomain.patients);
        }
        MemberInfo.getInstance().updateMembers(memberList);
    }

    @Override
    protected void initUI() {
        this.initTitle();
        // The support entry starts hidden and is shown only when the Unicorn customer service
        // reports it is available.
        tv_support.setVisibility(View.GONE);
        if (Unicorn.isServiceAvailable()) {
            tv_support.setVisibility(View.VISIBLE);
            tv_support.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QiyuSupprotHelper.goSupportChat(GroupDetailActivity.this);
                }
            });

        }
        ll_clear_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After confirmation, deletes the locally stored messages of this conversation.
                // When the deletion succeeds, RefreshEvent is fired so views showing the
                // conversation can reload.
                DialogHelper.getDialogWithBtnDialog(ct, "", "您确定要清除七天前的聊天记录？", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TIMConversation group = TIMManager.getInstance().getConversation(groupType == 2 ? TIMConversationType.C2C : TIMConversationType.Group, identify);
                        TIMConversationExt ext = new TIMConversationExt(group);

                        ext.deleteLocalMessage(new TIMCallBack() {//删除本地消息记录。
                            @Override
                            public void onError(int code, String desc) {
                                showTost("清除消息失败");
                            }

                            @Override
                            public void onSuccess() {
                                showTost("成功清除消息");
                                RefreshEvent.getInstance().onRefresh();
                            }
                        });
                    }
                });

            }
        });

        // The fetch runs last, after all static listeners are attached; the rest of the screen is
        // built later, when the response arrives.
        getHttp();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is handled, and the request code is not checked. So any
        // successful result carrying "extra_name" is taken as the new nickname and written to the
        // label, currentDomain and MemberInfo.
        if (RESULT_OK != resultCode)
            return;

        if (data != null) {
            String nickName = data.getStringExtra("extra_name");
            tv_nick_name.setText(nickName);
            currentDomain.nickName = nickName;
            MemberInfo.getInstance().updateMember(currentDomain);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * errCode 0 means the request completed, and the server's apiStatus then decides acceptance.
     * If accepted, the new value is stored in currentDomain and MemberInfo. If rejected, the error
     * flag is set and the switch is toggled back, so its listener does not resend. A transport
     * error reverts the matching switch the same way without a toast. Other what codes go to
     * checkCentreError. In every case the progress indicator and dialog are dismissed.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case HANDLER_HTTP_MSG:
                    resultSbMsgDomain = (HttpResultDomain) data;
                    if (resultSbMsgDomain.apiStatus == 0) {
                        // The switch is checked when notifications are on, so the flag is its
                        // inverse: unchecking sends 1, and on success disturbFlag becomes true.
                        currentDomain.disturbFlag = (true != sb_msg_swith.isChecked());
                        MemberInfo.getInstance().updateMember(currentDomain);
                    } else {
                        sbMsgErrorFlag = true;
                        sb_msg_swith.toggle();
                        showTost(resultSbMsgDomain.info);
                    }
                    sb_msg_swith.setEnabled(true);
                    break;
                case HANDLER_HTTP_NICKNAME:
                    resultSbNickNameDomain = (HttpResultDomain) data;
                    if (resultSbNickNameDomain.apiStatus == 0) {
                        // The real-name flag mirrors the switch directly, unlike disturbFlag.
                        currentDomain.trueName = sb_name_swith.isChecked();
                        MemberInfo.getInstance().updateMember(currentDomain);
                    } else {
                        sbTrueNameErrorFlag = true;
                        sb_name_swith.toggle();
                        showTost(resultSbNickNameDomain.info);
                    }
                    sb_name_swith.setEnabled(true);
                    break;
            }
        } else {
            // The switch is re-enabled before the revert so the user can try again.
            if (what == HANDLER_HTTP_MSG) {
                sb_msg_swith.setEnabled(true);
                sbMsgErrorFlag = true;
                sb_msg_swith.toggle();
            } else if (what == HANDLER_HTTP_NICKNAME) {
                sb_name_swith.setEnabled(true);
                sbTrueNameErrorFlag = true;
                sb_name_swith.toggle();
            } else {
                MyViewTool.checkCentreError(ct, errCode, data);
            }
        }
        setProgerssDismiss();
        DismissDialog();
    }

    /**
     * The patient grid gets at most eight entries from getGroupMemberDomains, while the doctor
     * grid shows the whole doctor list. Adapters are created on the first call and refreshed
     * through setList afterwards.
     */
    protected void setAdapter() {
        List<GroupMemberDomain> tempPatient = getGroupMemberDomains();

        if (patientAdapter == null) {
            patientAdapter = new MemberAdapter(tempPatient);
            gv_all_members.setAdapter(patientAdapter);
        } else {
            patientAdapter.setList(tempPatient);
        }


        if (doctorAdapter == null) {
            doctorAdapter = new MemberAdapter(doctor_list);
            gv_all_doctor.setAdapter(doctorAdapter);
        } else {
            doctorAdapter.setList(doctor_list);
        }
        gv_all_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(ct, DoctorDetailActivity.class);
                // The position indexes doctor_list, the same list the doctor adapter was given,
                // and the doctor's userId is passed under the EXTRA_TITLE key.
                in.putExtra(CommUtil.EXTRA_TITLE, "" + doctor_list.get(position).userId);
                IntentTool.startActivity(GroupDetailActivity.this, in);
            }
        });
    }

    /**
     * Copies the first eight patients and shows the "see more" text and arrow only when there are
     * more. For example, 12 patients give 8 entries with the hint shown, and 5 patients give all 5
     * with it hidden. patient_list must be non-null, which setUI ensures before calling
     * setAdapter.
     */
    @NonNull
    private List<GroupMemberDomain> getGroupMemberDomains() {
        int size;
        List<GroupMemberDomain> tempPatient = new ArrayList<>();
        if (patient_list.size() > 8) {
            tv_see_more.setVisibility(View.VISIBLE);
            iv_more_arrow.setVisibility(View.VISIBLE);
            size = 8;
        } else {
            tv_see_more.setVisibility(View.GONE);
            iv_more_arrow.setVisibility(View.GONE);
            size = patient_list.size();
        }
        for (int i = 0; i < size; i++) {
            tempPatient.add(patient_list.get(i));
        }
        return tempPatient;
    }

    /**
     * The viewing user's own member record; it stays null until the response arrives, which the
     * back handler in initTitle checks.
     */
    GroupMemberDomain currentDomain;

    /**
     * setMembers runs first, against the raw response. The lists are then normalised to non-null
     * before any size() call, and the settings rows are built last because they need
     * currentDomain.
     */
    @Override
    protected void setUI() {
        setMembers();
        currentDomain = resultDomain.currentMember;
        doctor_list = resultDomain.doctors;
        patient_list = resultDomain.patients;
        if (this.groupType == 0) {
            groupTypeMore2More = true;
        } else {
            groupTypeMore2More = false;
        }


        if (doctor_list == null)
            doctor_list = new ArrayList<GroupMemberDomain>();
        if (patient_list == null)
            patient_list = new ArrayList<GroupMemberDomain>();

        tv_all_doctor.setText("所有医生(" + (doctor_list.size()) + ")");
        // With more than eight patients the header becomes clickable. The full list goes through
        // the GroupMemberDataHolder singleton rather than the intent before MemberListActivity
        // starts.
        if (patient_list.size() > 8) {
            ll_members_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GroupMemberDataHolder.getInstance().setData(patient_list);
                    Intent in = new Intent(ct, MemberListActivity.class);
                    IntentTool.startActivity(ct, in);
                }
            });
        }

        setAdapter();


        if (groupTypeMore2More) {
            rl_msg_disturb.setVisibility(View.VISIBLE);
            sb_msg_swith.setChecked(currentDomain.disturbFlag != true);
            sb_msg_swith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is set by handleHttpResult just before it reverts the switch. The
                    // revert passes through here once, clears the flag, and sends nothing.
                    if (sbMsgErrorFlag) {
                        sbMsgErrorFlag = false;
                    } else {
                        sb_msg_swith.setEnabled(false);
                        // Unchecked maps to 1 and checked to 0, matching the inverse meaning of
                        // disturbFlag.
                        int disturb = (!isChecked ? 1 : 0);
                        HttpServiceChat.getDisturb(disturb + "", currentDomain.chatGroupId + "", GroupDetailActivity.this, HANDLER_HTTP_MSG);
                    }
                }
            });
            ll_name_setting.setVisibility(View.VISIBLE);
            sb_name_swith.setChecked(currentDomain.trueName);

            // When the real name is shown, the nickname row is hidden, because no nickname is
            // used.
            if (currentDomain.trueName) {
                rl_set_name.setVisibility(View.GONE);
            } else {
                rl_set_name.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(currentDomain.nickName))
                tv_nick_name.setText(currentDomain.nickName);
            sb_name_swith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (sbTrueNameErrorFlag) {
                        sbTrueNameErrorFlag = false;
                    } else {
                        sb_name_swith.setEnabled(false);
                        // The value sent is 1 when the switch is checked, else 0. The nickname
                        // row's visibility changes at once, before the server answers.
                        int disturb = 0;
                        if (isChecked) {
                            rl_set_name.setVisibility(View.GONE);
                            disturb = 1;
                        } else {
                            rl_set_name.setVisibility(View.VISIBLE);
                        }
                        HttpServiceChat.trueName(disturb + "", currentDomain.chatGroupId + "", GroupDetailActivity.this, HANDLER_HTTP_NICKNAME);
                    }
                }
            });

            rl_set_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent(ct, ChangeGroupNickNameActivity.class);
                    data.putExtra("extra_name", tv_nick_name.getText().toString());
                    data.putExtra("extra_chatGroupId", "" + currentDomain.chatGroupId);
                    // Request code 21 starts the nickname editor, whose result arrives in
                    // onActivityResult.
                    IntentTool.startActivityForResult(GroupDetailActivity.this, data, 21);
                }
            });
            // The support settings row appears only for chats that are not type 0, the reverse of
            // the other two settings rows.
            rl_support_settings.setVisibility(View.GONE);
        } else {
            rl_msg_disturb.setVisibility(View.GONE);
            ll_name_setting.setVisibility(View.GONE);
            rl_support_settings.setVisibility(View.VISIBLE);
        }
    }

    // set before reverting the switch so its listener skips the request
    boolean sbMsgErrorFlag = false;


    /**
     * Passed to HttpServiceChat as the what code and returned unchanged to handleHttpResult to
     * tell the two switch requests apart.
     */
    public static final int HANDLER_HTTP_MSG = 12;
    public static final int HANDLER_HTTP_NICKNAME = 13;
    HttpResultDomain resultSbMsgDomain = null;
    HttpResultDomain resultSbNickNameDomain = null;

    /**
     * Holds the given list reference; setList swaps in a new one and invalidates the grid.
     * getCount and getView read whatever list is current, so the list must not be null.
     */
    public class MemberAdapter extends BaseAdapter {
        List<GroupMemberDomain> list;

        public MemberAdapter(List<GroupMemberDomain> list) {
            this.list = list;
        }

        public void setList(List<GroupMemberDomain> list) {
            this.list = list;
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public GroupMemberDomain getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupMemberDomain domain = list.get(position);
            ViewHolder vh = null;
            // A recycled view without a holder tag is treated like no view and inflated fresh, so
            // the cast in the else branch only sees tagged views.
            if (convertView == null || convertView.getTag() == null) {
                vh = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_msg_group_detail_doctor_head, null);
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tv_name.setText(domain.userName);

            // A null or empty photo falls back to the default head icon; otherwise a thumbnail URL
            // is built and loaded through finalBitmap.
            if (!TextUtils.isEmpty(domain.userPhoto))
                finalBitmap.display(vh.iv_round_head, MyViewTool.getUserImgUrlWithThumb(domain.userPhoto));
            else
                vh.iv_round_head.setImageResource(R.drawable.icon_doctor_head);

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.iv_round_head)
            ImageView iv_round_head;
            @ViewInject(R.id.tv_name)
            TextView tv_name;
        }
    }

    MemberAdapter patientAdapter;
    MemberAdapter doctorAdapter;

    /**
     * The title depends on whether groupType is 0. The back button refuses to leave while the real
     * name is off and the trimmed nickname is empty, so a nickname of only spaces blocks it.
     * Before the response arrives currentDomain is null and back always finishes.
     */
    private void initTitle() {
        String title;
        if (this.groupType == 0)
            title = "群消息设置";
        else
            title = "私人聊天设置";
        MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDomain != null && !currentDomain.trueName) {
                    String nick_name = tv_nick_name.getText().toString().trim();
                    if (TextUtils.isEmpty(nick_name)) {
                        showTost("请填写昵称，或不使用昵称");
                        return;
                    }
                }
                finish();
            }
        });
    }

    // set before reverting the switch so its listener skips the request
    boolean sbTrueNameErrorFlag = false;
    HttpResultDomain resultSbNameDomain = null;

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }
}
