/*
 * Lets the user pick or type a custom location and hands it back to the calling screen as an
 * activity result. On start it reads a JSON list of recent locations from shared preferences and
 * shows each one as a tappable tag, and tapping a tag returns that text at once. Confirming typed
 * text puts it at the front of the list, caps the list at three, writes it back as JSON and
 * returns it. Every return path finishes the activity.
 */
package cn.quateza.patient.community.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomLocationActivity extends BaseActivity {

    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.tv_right)
    TextView tvRight;
    @BindView(R2.id.et_location)
    EditText etLocation;
    @BindView(R2.id.flowLayout)
    TagFlowLayout flowLayout;

    /**
     * Extra key under which the chosen location string travels in the result intent.
     */
    public static final String RESPONSE_TAG = "response";
    /**
     * Recent locations, newest first; stays null until a saved list is parsed or a first entry is
     * saved.
     */
    private List<String> locations;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.community_activity_custom_location;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, Color.WHITE);
        setLeftView(ivLeft,null);
        tvRight.setTextColor(Color.parseColor("#F27A59"));
        tvRight.setText("确定");
        tvTitleInfo.setText("自定义位置");
        // An empty-string default means nothing has been saved yet, which the parse step treats as
        // having no list.
        String locationStr = SharedPreferencesUtil.getSharedPreferences(ct, SpPathUtils.SP_CUSTOM_LOCATION, "");
        analyzeLocationStr(locationStr);
    }

    private void analyzeLocationStr(String locationStr) {
        // Null or empty stored text leaves locations null and the tag area without an adapter.
        if(locationStr!=null && !locationStr.equals("")){
            locations = GsonUtil.toList(locationStr, new TypeToken<List<String>>() {}.getType());
            setFlowAdapter(locations);
        }
    }

    @Override
    protected void initPresenter() {

    }

    private void setFlowAdapter(List<String> mStrings) {
        TagAdapter<String> adapter = new TagAdapter<String>(mStrings) {
            @Override
            public View getView(FlowLayout parent, int position, final String item) {
                // Each tag is a fresh view inflated without a parent; item is final so the click
                // listener can capture it.
                TextView tv = (TextView) LayoutInflater.from(ct).inflate(R.layout.community_flow_location_item, null);
                tv.setText(item);
                tv.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Returns the tag's text without saving again, so the stored order is
                        // unchanged when a tag is reused.
                        sendMessageToLocationActivity(item);
                    }
                });
                return tv;
            }
        };

        flowLayout.setAdapter(adapter);
    }

    @OnClick(R2.id.tv_right)
    public void onViewClicked() {
        String location = etLocation.getText().toString().trim();
        // Input of only spaces counts as empty here, so the prompt toast shows and the screen
        // stays open.
        if(location.equals("")){
            ToastUtil.showTost(ct,"请您先动动小手填写位置 ~");
        }else {
            saveLocationInfos(location);
        }
    }

    private void saveLocationInfos(String location) {
        if(locations==null){
            locations = new ArrayList<>();
        }
        // keep only the three most recent locations
        if (locations.size() == 3) {
            // For example, [A,B,C] with new D becomes [D,A,B,C], and the first three then give
            // [D,A,B], dropping the oldest.
            locations.add(0, location);
            locations= locations.subList(0, 3);
        } else {
            // Below three entries the list just grows; a location equal to an existing one is
            // added again rather than moved.
            locations.add(0, location);
        }
        // Stored as a JSON string array, the same form analyzeLocationStr parses on the next
        // start.
        String locationStr = GsonUtil.toJson(locations);
        SharedPreferencesUtil.setEditor(ct, SpPathUtils.SP_CUSTOM_LOCATION,locationStr);
        sendMessageToLocationActivity(location);
    }

    private void sendMessageToLocationActivity(String location) {
        Intent intent = new Intent(this, LocationActivity.class);
        intent.putExtra(RESPONSE_TAG, location);
        // RESULT_OK carries the location under RESPONSE_TAG, and finish() then closes this screen
        // so the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
    }
}
