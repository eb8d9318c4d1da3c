/*
 * Shows the patient's list of doctors, fetched from the server, and opens a doctor's detail screen
 * or a group chat from it. loadInitData sends the request carried in the intent's ActionDomain
 * with code 100, and loadNewData sends a team-doctors request with code 101. handleHttpResult
 * stores the parsed HttpResultMyDoctorDomain, and setUI copies its content list into domain_list
 * and builds a fresh MyDoctorAdapter. The adapter and the activity share domain_list, so it must
 * be set before rows are drawn. Each list entry is a team: a public team is drawn as a group card
 * listing all its doctors, and any other team as a single-doctor card.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.httplib.http.ApiChat;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceTeam;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultMyDoctorDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的医生
 */
public class MyDoctorActivity extends BaseListFragmentActivity {
    @ViewInject(R.id.listView)
    PullToRefreshListView listView;
    /**
     * Shared with MyDoctorAdapter, which reads it for counts, view types and row data; setAdapter
     * replaces null with an empty list so the adapter never sees null.
     */
    private List<DoctorDomain> domain_list;

    public static final int HANDLER_HTTP_DEL = 3;

    @ViewInject(R.id.tv_right)
    TextView tv_right;
    /**
     * Loads doctors' head photos into the avatar views, using R.drawable.head as its default
     * image; created in onCreate and used by both getView and addGroupItem.
     */
    private BitmapUtils finalBitmapHeader;

    @ViewInject(R.id.tv_relate)
    View tv_relate;
    MyDoctorAdapter mAdapter;
    @ViewInject(R.id.ll_my_doctor_empty)
    View ll_my_doctor_empty;
    /**
     * Last successful result; setUI reads its data.content, so it must be non-null and hold data
     * before setUI is called.
     */
    private HttpResultMyDoctorDomain resultDomain;
    /**
     * Holds a refresh reply until it is known to be good, so a failed refresh leaves resultDomain
     * and the shown list unchanged.
     */
    private HttpResultMyDoctorDomain tempResultDomain;
    
    @Override
    public void onCreate( Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Built right after super.onCreate, before the adapter can bind any row that needs an
    	// avatar.
    	finalBitmapHeader = BitmapHelp.getHeadBitmapUtils(ct,
                PathUtil.XUTILS_CACHE, R.drawable.head);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Card rows draw their own separators (ll_grey_line), so the list's divider is turned off
        // here and again in setAdapter.
        actualListView.setDividerHeight(0);
        listView.setBackgroundColor(getResources().getColor(R.color.color_main_grey));
        initTitle();
        loadInitData();
    }

    /**
     * Sets the title and the right-hand "找医生" button, which opens AddDoctorActivity.
     */
    private void initTitle() {
        MyViewTool.setTitileInfo(this, "我的医生", null);
        tv_right.setText("找医生");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct, AddDoctorActivity.class);
            }
        });
    }


    @Override
    protected void onStart() {

        super.onStart();
    }
    
    @Override
    public void setAdapter(boolean hasmore) {
    	super.setAdapter(hasmore);
    	actualListView.setDividerHeight(0);
		// setUI may pass a null content list; replacing it with an empty list keeps getCount at 0
		// instead of failing.
		if(domain_list==null){
			domain_list = new ArrayList<DoctorDomain>();
		}
		// The empty-state panel shows only when there are no doctors, for example after a refresh
		// that returns an empty content list.
		if(domain_list.size()==0){
			ll_my_doctor_empty.setVisibility(View.VISIBLE);
		}else{
			ll_my_doctor_empty.setVisibility(View.GONE);
		}
		// A new adapter is made on every call rather than notifying the old one, so recycled views
		// from the previous adapter are dropped.
		mAdapter = new MyDoctorAdapter();
        actualListView.setAdapter(mAdapter);
    }

    @Override
	protected void setUI() {
		// Takes the list straight from the last good result; called from both success branches of
		// handleHttpResult.
		domain_list = resultDomain.data.content;
		setAdapter(false);
		 // Gives the empty-state panel's link the same target as the title's "找医生" button.
		 tv_relate.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                IntentTool.startActivity(ct, AddDoctorActivity.class);
	            }
	        });
		 
	}


	@Override
	protected boolean intentData() {
		 // Without an ActionDomain extra the screen closes and returns false, because loadInitData
		 // needs baseAction as its request.
		 baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		 boolean hasAction = true;
	        if (baseAction == null) {
	            finish();
	            hasAction = false;
	        }
		return hasAction;
	}


	@Override
	protected void loadInitData() {
		// Shows the loading state; it is cleared by setProgerssDismiss on success or
		// setLoadProgerss(false) on failure in handleHttpResult.
		setLoadProgerss(true);
		// Request code 100 marks the initial load in handleHttpResult.
		Http2Service.doHttp(HttpResultMyDoctorDomain.class, baseAction, null, this, 100);
	}




    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_list_second_title);
    }

	/**
	 * Left empty: setUI calls setAdapter(false), and the list is shown in a single page.
	 */
	@Override
	protected void loadMoreData() {
		
	}

	@Override
	protected void loadNewData() {


        // Request code 101 routes the reply to the refresh branch of handleHttpResult.
        HttpServiceTeam.doctors("2", this, 101);
	}


	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Called first on every reply, success or error, so a pull gesture never stays stuck in
		// its refreshing state.
		onPullDownUpRefreshComplete();
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultMyDoctorDomain) data;
				// Success needs both apiStatus 0 and non-null data; otherwise the server's info
				// text is shown and the loading state is turned off.
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setUI();
					setProgerssDismiss();
				} else {
					setLoadProgerss(false);
					showTostError(resultDomain.info);
				}
				break;
			case 101:
				tempResultDomain = (HttpResultMyDoctorDomain) data;
				// A good refresh replaces resultDomain and redraws; a bad one only shows the error
				// and keeps the current list.
				if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
					resultDomain = tempResultDomain;
					setUI();
				} else {
					showTostError(tempResultDomain.info);
				}
				break;

			default:
				break;
			}
		} else {
			// Only the initial load owns the loading indicator, so only code 100 resets it on a
			// transport error.
			if (what == 100) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Runs after every branch, closing any dialog whether the request worked or not.
		DismissDialog();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

    /**
     * Binds each DoctorDomain (a team with its doctors) to one of two layouts chosen by
     * team.isPublic.
     */
    class MyDoctorAdapter extends BaseAdapter {


        private static final int TYPE_ISPUBLIC = 0;
        private static final int TYPE_NOPUBLIC = 1;
        public MyDoctorAdapter() {

        }

        @Override
        public int getCount() {
            return domain_list.size();
        }

        @Override
        public Object getItem(int position) {

            return domain_list.get(position);
        }

        /**
         * Public teams use the group layout (type 0), all others the single-doctor layout (type
         * 1); because getViewTypeCount returns 2, a recycled convertView always comes from a row
         * of the same type, which lets the tag's ViewHolder be reused without checking the layout.
         */
        @Override
        public int getItemViewType(int position) {
            DoctorDomain domain = domain_list.get(position);
            return domain.team.isPublic ? TYPE_ISPUBLIC : TYPE_NOPUBLIC;
        }

        @Override
        public int getViewTypeCount() {
            return 2;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder holder = null;

            // Rows whose entry or team is null are not bound, and getView then returns null for
            // them.
            final DoctorDomain domain = domain_list.get(position);
            if (domain != null && domain.team != null) {
                // A tagged convertView is reused with its holder; otherwise the layout for this
                // row's type is inflated and ViewUtils.inject fills the holder's fields by id.
                if (convertView != null && convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    if (getItemViewType(position) == TYPE_ISPUBLIC) {
                        convertView = inflater.inflate(R.layout.item_profile_my_doctor_by_group, null);
                    } else {
                        convertView = inflater.inflate(R.layout.item_profile_my_doctor_by_doctor, null);

                    }
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                }

                // Single-doctor card: every field comes from the first doctor of the team.
                if (!domain.team.isPublic) {
                    final View temp_rl_center = holder.rl_center;
                    final TextView temp_tv_post = holder.tv_post;
                    final TextView temp_tv_name = holder.tv_name;
                    ViewTreeObserver vto2 = holder.rl_center.getViewTreeObserver();
                    // Limit the name width so it leaves room for the title beside it
                    vto2.addOnGlobalLayoutListener
                            (new ViewTreeObserver.OnGlobalLayoutListener() {
                                public void onGlobalLayout() {
                                    temp_rl_center.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    // Runs once after layout and then removes itself; with
                                    // rl_center 600px, tv_post 150px and 20dp equal to 40px on a
                                    // density-2 screen, the name is capped at 410px.
                                    temp_tv_name.setMaxWidth(temp_rl_center.getWidth() - temp_tv_post.getWidth() - ViewTool.dip2px(ct, 20));
                                }
                            });
                    // A non-public team is expected to carry at least one doctor; only the first
                    // one is shown.
                    final DoctorDomain singleDoctorDomain = domain.doctors.get(0);
                    if (!TextUtils.isEmpty(singleDoctorDomain.userPhoto)) {
                        finalBitmapHeader.display(holder.iv_round_head, MyViewTool.getUserImgUrlWithThumb(singleDoctorDomain.userPhoto));
                    } else {
                        holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
                    }
                    holder.tv_dept.setText(singleDoctorDomain.departmentName);
                    holder.tv_name.setText(singleDoctorDomain.name);
                    // Hides the separator under the last row only; with 3 entries, position 2
                    // gives 2+1 == 3 and hides it.
                    if (position + 1 == domain_list.size()) {
                        holder.ll_grey_line.setVisibility(View.GONE);
                    } else {
                        holder.ll_grey_line.setVisibility(View.VISIBLE);
                    }
                    // A null title hides tv_post; an empty string still shows it, because only
                    // null is checked.
                    if (singleDoctorDomain.titleName == null) {
                        holder.tv_post.setVisibility(View.GONE);
                    } else {
                        holder.tv_post.setText(singleDoctorDomain.titleName);
                        holder.tv_post.setVisibility(View.VISIBLE);
                    }
                    // The message button appears only when the team has a groupId, and its
                    // listener is set again on every bind so a recycled row never keeps another
                    // team's target.
                    if (TextUtils.isEmpty(domain.team.groupId)) {
                        holder.tv_send_msg.setVisibility(View.GONE);
                    } else {
                        holder.tv_send_msg.setVisibility(View.VISIBLE);
                        holder.tv_send_msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(domain.team.groupId)){
                                    showTost("服务器打盹睡了");
                                }else {
                                    // The chat session pairs the team's chatGroupId with its
                                    // groupId and group type 1; these values go to the chat screen
                                    // as routing extras, with the conversation marked as a group.
                                    ChatSessionDomain chatSessionDomain = new ChatSessionDomain(domain.team.chatGroupId,domain.team.groupId,1);
                                    chatSessionDomain.groupName = domain.team.groupName;
                                    ActionDomain action = new ActionDomain();
                                    action.href = ApiChat.serviceIp(ApiChat.GROUPMEMBERBYID);
                                    action.text = chatSessionDomain.groupName;
                                    ARouter.getInstance().build("/im/chatactivity")
                                            .withSerializable("EXTRA_ACTIONDOMAIN",action)
                                            .withInt("extra_chat_id",chatSessionDomain.id)
                                            .withString("extra_identify",chatSessionDomain.groupId)
                                            .withInt("extra_chat_type",chatSessionDomain.groupType)
                                            .withSerializable("extra_conversation_type",TIMConversationType.Group)
                                            .navigation(ct);
                                }
                            }
                        });
                    }
                    holder.tv_hostpital.setText(singleDoctorDomain.hospitalName);
                    // Tapping the card opens DoctorDetailActivity with the doctor id passed as a
                    // string under EXTRA_TITLE.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(ct, DoctorDetailActivity.class);
                            in.putExtra(CommUtil.EXTRA_TITLE, "" + singleDoctorDomain.id);
                            IntentTool.startActivity(MyDoctorActivity.this, in);
                        }
                    });


                } else {
                    // Group card: the header shows the team name, and the doctors are listed
                    // inside ll_group below.
                    holder.tv_name.setText(domain.team.teamName);
                    if (TextUtils.isEmpty(domain.team.groupId)) {
                        holder.tv_send_msg.setVisibility(View.GONE);
                    } else {
                        holder.tv_send_msg.setVisibility(View.VISIBLE);
                        holder.tv_send_msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(domain.team.groupId)){
                                    showTost("服务器打盹睡了");
                                }else {
                                    ChatSessionDomain chatSessionDomain = new ChatSessionDomain(domain.team.chatGroupId,domain.team.groupId,1);
                                    chatSessionDomain.groupName = domain.team.groupName;

                                    ActionDomain action = new ActionDomain();
                                    action.href = ApiChat.serviceIp(ApiChat.GROUPMEMBERBYID);
                                    action.text = chatSessionDomain.groupName;
                                    ARouter.getInstance().build("/im/chatactivity")
                                            .withSerializable("EXTRA_ACTIONDOMAIN",action)
                                            .withInt("extra_chat_id",chatSessionDomain.id)
                                            .withString("extra_identify",chatSessionDomain.groupId)
                                            .withInt("extra_chat_type",chatSessionDomain.groupType)
                                            .withSerializable("extra_conversation_type",TIMConversationType.Group)
                                            .navigation(ct);
                                }
                            }
                        });
                    }
                    // ll_group is cleared even when there are no doctors, so a recycled group row
                    // does not keep a previous team's doctors.
                    if (domain.doctors != null && domain.doctors.size() > 0) {
                        addGroupItem(holder.ll_group, domain.doctors);
                    } else {
                        holder.ll_group.removeAllViews();
                    }
                }
                view = convertView;
            }
            return view;
        }

        /**
         * Rebuilds the group's doctor list from scratch on every bind: it clears the container,
         * then inflates one single-doctor row per doctor, in list order.
         */
        private void addGroupItem(LinearLayout ll_group, List<DoctorDomain> doctors) {

            ll_group.removeAllViews();
            for (final DoctorDomain doctorDomain : doctors) {
                View itemView = View.inflate(ct, R.layout.item_profile_my_doctor_by_doctor, null);
                final TextView tv_mr = (TextView) itemView.findViewById(R.id.tv_name);
                final TextView tv_dept = (TextView) itemView.findViewById(R.id.tv_dept);
                TextView tv_hostpital = (TextView) itemView.findViewById(R.id.tv_hospital);
                final TextView tv_post = (TextView) itemView.findViewById(R.id.tv_post);
                final ImageView iv_round_head = (ImageView) itemView.findViewById(R.id.iv_round_head);
                final View temp_rl_center = (View) itemView.findViewById(R.id.rl_center);
                ViewTreeObserver vto2 = temp_rl_center.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener
                        (new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                temp_rl_center.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                // Same name-width cap as single cards, but with a 10dp margin; for
                                // example 600 - 150 - 20 = 430px on a density-2 screen.
                                tv_mr.setMaxWidth(temp_rl_center.getWidth() - tv_post.getWidth() - ViewTool.dip2px(ct, 10));
                            }
                        });
                tv_mr.setText(doctorDomain.name);
                tv_dept.setText(doctorDomain.departmentName);
                tv_hostpital.setText(doctorDomain.hospitalName);
                if (doctorDomain.titleName == null) {
                    // Each sub-row is newly inflated, so tv_post needs hiding only when the title
                    // is null; otherwise the layout's own visibility stays.
                    tv_post.setVisibility(View.GONE);
                } else {
                    tv_post.setText(doctorDomain.titleName);
                }
                if (!TextUtils.isEmpty(doctorDomain.userPhoto)) {
                    finalBitmapHeader.display(iv_round_head, MyViewTool.getUserImgUrlWithThumb(doctorDomain.userPhoto));
                } else {
                    iv_round_head.setImageResource(R.drawable.icon_doctor_head);
                }
                // Sub-rows have no separator and no message button; messaging is offered only
                // once, on the group header.
                itemView.findViewById(R.id.ll_grey_line).setVisibility(View.GONE);
                itemView.findViewById(R.id.tv_send_msg).setVisibility(View.GONE);
                // Each sub-row fills the container's width and wraps its own height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(ct, DoctorDetailActivity.class);
                        in.putExtra(CommUtil.EXTRA_TITLE, "" + doctorDomain.id);
                        IntentTool.startActivity(MyDoctorActivity.this, in);

                    }
                });
                ll_group.addView(itemView);
            }

        }

        /**
         * Fields are filled from the row view by ViewUtils.inject, matching each field to the view
         * with its id, and the holder is kept as the row's tag for reuse.
         */
        class ViewHolder {
            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.ll_grey_line)
            View ll_grey_line;
            @ViewInject(R.id.tv_dept)
            TextView tv_dept;
            @ViewInject(R.id.tv_hospital)
            TextView tv_hostpital;
            @ViewInject(R.id.rl_center)
            RelativeLayout rl_center;
            @ViewInject(R.id.tv_post)
            TextView tv_post;
            @ViewInject(R.id.tv_send_msg)
            TextView tv_send_msg;
            @ViewInject(R.id.ll_group)
            LinearLayout ll_group;
            @ViewInject(R.id.iv_round_head)
            ImageView iv_round_head;
        }

    }

}
