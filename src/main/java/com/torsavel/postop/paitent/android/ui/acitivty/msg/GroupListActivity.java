/*
 * Lists the group chats passed in through the intent and links to adding a doctor. intentData
 * requires the list, and setUI removes every entry whose groupType is not 0. setAdapter then binds
 * the rest, shows the empty view when none remain, and rewrites the title with the count. The data
 * arrives all at once, so the load methods are empty and both refresh directions are closed on
 * each bind.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.im.ConversationFromServerDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.view.adpter.GroupAdapter;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.AddDoctorActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息群列表
 */
@Route(path = "/app/grouplist")
public class GroupListActivity extends BaseListFragmentActivity {
    List<ConversationFromServerDomain> groupDomains;
    private GroupAdapter adapter;

    @ViewInject(R.id.tv_relate)
    TextView tv_relate;

    @ViewInject(R.id.ll_group_list_empty)
    View ll_group_list_empty;

    @Override
    protected boolean intentData() {
        // The extra must be a serializable ArrayList; a missing one closes the screen before any
        // view is built.
        groupDomains = (ArrayList<ConversationFromServerDomain>) getIntent()
                .getSerializableExtra("EXTRA_OBJECT");
        if (groupDomains == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void loadNewData() {

    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_list_activity);
    }

    @Override
    protected void initUI() {
        super.initUI();
        actualListView.setDividerHeight(0);
        this.initTitle();
        setUI();
        tv_relate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct, AddDoctorActivity.class);
            }
        });
    }

    private void initTitle() {
        // The title starts at zero and is rewritten with the real count when setAdapter runs.
        MyViewTool.setTitileInfo(this, "群组(0)", null);
    }

    @Override
    protected void setUI() {
        if (groupDomains == null)
            groupDomains = new ArrayList<ConversationFromServerDomain>();

        // Non-group entries are collected first and removed afterwards in one removeAll, because
        // removing inside the for-each loop would throw ConcurrentModificationException. For
        // example, types 0, 2, 0 leave two entries.
        List<ConversationFromServerDomain> del_group = new ArrayList<ConversationFromServerDomain>();
        for(ConversationFromServerDomain domain:groupDomains){
            if(domain.groupType!= 0){
                del_group.add(domain);
            }
        }
        if(del_group.size()>0){
            groupDomains.removeAll(del_group);
        }
        setAdapter(false);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    @Override
    public void setAdapter(boolean hasmore) {
        // hasmore is ignored and false is always passed, because the whole list is already present
        // and there is no further page to load.
        super.setAdapter(false);
        this.closePullUpRefresh();
        this.closePullDownRefresh();

        if (groupDomains.size() == 0)
            ll_group_list_empty.setVisibility(View.VISIBLE);
        else
            ll_group_list_empty.setVisibility(View.GONE);

        // The adapter is built once; later calls hand it the list again and invalidate so the rows
        // are redrawn.
        if (adapter == null) {
            adapter = new GroupAdapter(ct, groupDomains);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(groupDomains);
            adapter.notifyDataSetInvalidated();
        }

        MyViewTool.setTitileInfo(this, "群组(" + groupDomains.size() + ")", null);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }
}
