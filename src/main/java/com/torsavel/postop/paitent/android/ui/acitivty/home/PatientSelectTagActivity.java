/*
 * Lets a patient pick one or more tags from a list passed in the intent, then posts the chosen tag
 * ids to the server. intentData decodes the tag list from the action's payload. setTags renders it
 * in a flow layout and seeds the selection from tags already marked selected. Each checkbox change
 * updates that selection and whether the confirm button is enabled. Confirming sends the ids as a
 * comma-separated parameter through the action, and a successful reply closes the screen. The back
 * key is intercepted so that a second press within two seconds closes every activity.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.other.SukangAssistantDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.home.TagDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.paitent.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PatientSelectTagActivity extends BaseFragmentActivity {
    /**
     * Selected tags, kept unique by tagId; this list drives the confirm button and supplies the
     * ids that are sent.
     */
    private ArrayList<TagDomain> selectedTags;
    private ArrayList<TagDomain> tagList = null;
    private TagAdapter<TagDomain> tagAdapter;
    private TagFlowLayout tagFlowLayout;
    private static final int STATUS_FALSE = 1334;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;
    protected ActionDomain baseAction;
    private Map<String, String> params;
    /**
     * Time in milliseconds of the last back press that opened the two-second exit window.
     */
    long exitTime = 0;

    @Override
    protected boolean intentData() {
        Intent in = getIntent();
        baseAction = (ActionDomain) in.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        try {
            // The payload is serialised back to JSON and parsed as a TagDomain list; a null action
            // throws here when obj is read and is handled in catch.
            tagList = GsonUtil.toArrayList(GsonUtil.toJson(baseAction.obj), new TypeToken<ArrayList<TagDomain>>() {
            }.getType());
        } catch (Exception e) {
            finish();
            return false;
        } finally {
            // Covers both a missing action and a parse that produced no list; a return in finally
            // replaces whatever the try or catch returned.
            if (baseAction == null || tagList == null) {
                finish();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_select_tag);
    }

    @Override
    protected void initUI() {
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout_all);
        loadInitData();
    }

    @Override
    protected void loadInitData() {
        setUI();
    }

    @Override
    protected void setUI() {
        setTags();
        // Confirm starts enabled only when setTags found at least one preselected tag.
        if(selectedTags!=null&&selectedTags.size()>0){
            btn_ok.setEnabled(true);
        }else{
            btn_ok.setEnabled(false);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDataToServer();
            }
        });
    }

    private void setTags() {
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        tagAdapter = new TagAdapter<TagDomain>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, TagDomain tagDomain) {
                TagDomain domain = tagDomain;
                View convertView = View.inflate(ct, R.layout.item_favor_tag_view_v2, null);
                ViewHolder holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                // Tags with an empty name stay invisible and disabled so they cannot be tapped.
                holder.cb_tag.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(domain.tagName)) {
                    holder.cb_tag.setTag(domain);
                    holder.cb_tag.setVisibility(View.VISIBLE);
                    holder.cb_tag.setText(domain.tagName);
                }
                if (!TextUtils.isEmpty(domain.tagName)) {
                    holder.cb_tag.setEnabled(true);
                    holder.cb_tag.setClickable(true);
                } else {
                    holder.cb_tag.setEnabled(false);
                    holder.cb_tag.setClickable(false);
                }
                // The initial checked state comes from isSelected and is set before the listener
                // is attached, so building the view does not call refreshSelectTagList.
                if (!TextUtils.isEmpty(domain.tagName)&&domain.isSelected) {
                    holder.cb_tag.setChecked(true);
                    holder.cb_tag.setCompoundDrawables(null, null, null, null);
                } else {
                    holder.cb_tag.setChecked(false);
                    holder.cb_tag.setCompoundDrawables(null, null, null, null);
                }

                holder.cb_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        TagDomain tagDomain = (TagDomain) buttonView.getTag();
                        refreshSelectTagList(tagDomain, isChecked);
                    }
                });
                return convertView;
            }
        };
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
        // Seeds the selection from named tags marked selected, skipping any whose tagId is already
        // present, so running setTags again adds no duplicates.
        for (TagDomain t : tagList) {
            if (!TextUtils.isEmpty(t.tagName) && t.isSelected && checkIndicarorIsSelected(t) == null) {
                selectedTags.add(t);
            }
        }
        tagAdapter.setSelectedTagsList(selectedTags);
        tagFlowLayout.setAdapter(tagAdapter);
    }

    private void refreshSelectTagList(TagDomain domain, boolean isChecked) {
        if (domain == null) {
            return;
        }
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
        // Adds a checked tag that is missing from the selection and removes an unchecked tag that
        // is present; the other two combinations return early and leave the button alone. For
        // example, unchecking tag 5 while the selection holds tag 5 reaches the remove branch and
        // deletes the stored entry found by id.
        TagDomain tagDomain = checkIndicarorIsSelected(domain);
        if (!isChecked || tagDomain != null) {
            if (isChecked || tagDomain == null) {
                return;
            }
            selectedTags.remove(tagDomain);
        } else {
            selectedTags.add(domain);
        }

        // Confirm stays enabled only while at least one tag is selected.
        if (selectedTags.size() > 0) {
            btn_ok.setEnabled(true);
        } else {
            btn_ok.setEnabled(false);
        }
    }

    /**
     * Finds the stored entry whose tagId equals the given one under ==, returning null when none
     * matches or the selection is empty.
     */
    private TagDomain checkIndicarorIsSelected(TagDomain t) {
        if (selectedTags != null && selectedTags.size() > 0) {
            for (TagDomain tagDomain : selectedTags) {
                if (tagDomain.tagId == t.tagId) {
                    return tagDomain;
                }
            }
        }
        return null;
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled here, and repeats go to the
        // superclass. A press more than 2000 ms after the recorded time shows a toast and restarts
        // the window, while a second press inside it closes all activities through the manager.
        // Returning true stops a single press from closing this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showTost("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                GoGoActivityManager.getActivityManager().finishAllActivity();
                super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class ViewHolder {
        @ViewInject(R.id.cb_tag)
        CheckBox cb_tag;
    }

    private void saveDataToServer() {
        if (baseAction == null) {
            finish();
            LogHelper.e("action为空");
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Nothing is sent unless at least one tag is selected.
        if(selectedTags==null||selectedTags.size()<=0){
            showTost("您还未选择标签");
            return;
        }
        String lables = "";
        for (TagDomain domain : selectedTags) {
            if (!TextUtils.isEmpty(domain.tagId + "")) {
                lables += domain.tagId + ",";
            }
        }
        // Each id is followed by a comma, so the last character is dropped; with tags 3 and 7
        // selected, 3,7, becomes 3,7.
        lables = lables.substring(0, lables.length() - 1);
        params.put("tagIds", lables);
        showDialog(false);
        // Posts through the passed action and expects SukangAssistantDomain data; API status 0
        // finishes the screen, and any other status shows the server's info while the screen stays
        // open.
        Http2Service.doNewHttp(SukangAssistantDomain.class, baseAction, params, new IDataCallBack() {
            @Override
            public void handleHttpResult(int errCode, int what, Object data) {
                if (errCode == 0) {
                    BaseDomain<SukangAssistantDomain> resultDomain = (BaseDomain<SukangAssistantDomain>) data;
                    if (resultDomain.apiStatus == 0) {
                        MainTabActivity mainTabActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
                        finish();
                    } else {
                        showTost(resultDomain.info);
                    }
                } else {
                    // Failures go to the shared error handler without the response data.
                    MyViewTool.checkCentreError(ct, errCode, null);
                }
                // Dismisses the dialog opened before the request, whatever the outcome.
                DismissDialog();
            }
        }, 0);
    }

    private void initTagList() {
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        for (int i = 0; i < 4; i++) {
            tagList.add(new TagDomain("", 0, STATUS_FALSE));
        }
    }

}
