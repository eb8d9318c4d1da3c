/*
 * Shows a list of health-manager dialogue entries, each either as a chat bubble or as one of five
 * report cards: heart-rate assessment, exercise suggestion, two-week exercise chart, functional
 * screening and suggested videos. getItemViewType chooses the row type from the entry's type and
 * action.rel, and getView inflates or reuses the matching layout, keeping its holder both as the
 * view tag and in the shared holder field for that type. Chat rows are bound at once by
 * setItemView. Card rows call loadExtraData, which sends the entry's action through Http2Service;
 * on success setExtraItem passes the PersonDoMain to the set* method for that rel, which fills
 * whatever holder the shared field points to when the response arrives and sets that card's
 * Visiable flag.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.blur.utils.Utils;
import cn.quateza.patient.blur.widget.MultiColorProgressBar;
import cn.quateza.patient.blur.widget.RadarChartView;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.utils.TimeUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quateza.patient.domainlib.blur.PersonDoMain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.HeathyManagerUtil;
import com.torsavel.postop.paitent.android.domain.recovery.AdditionDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ManagerDialoguesDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ValueDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.dodoshop.FuliActivity;
import com.torsavel.postop.paitent.android.ui.widgets.monindicator.MonIndicator;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with six row types; getViewTypeCount and getItemViewType must stay in step so that
 * convertView is only ever reused for a row of the same type.
 */
public class HealthyManagerAdapter extends BaseAdapter {
    /**
     * Shared holder fields hold the holder last bound by getView for each type; the asynchronous
     * set* methods read them instead of a holder tied to a position.
     */
    ViewHolder holder;
    HeartDataHolder heartDataHolder;
    SuggestHolder suggestHolder;
    ChartHolder chartHolder;
    MFSHolder mfsHolder;
    VideoListHolder videoListHolder;
    private Context context;
    /**
     * Backing list; held by reference, so changes made by the caller show after
     * notifyDataSetChanged. A null list gives a count of 0.
     */
    private ArrayList<ManagerDialoguesDomain> list;
    /**
     * ImageLoader is a process-wide singleton, so every instance of this adapter shares its memory
     * and disk caches.
     */
    private ImageLoader imageLoader;
    /**
     * Display options used for avatars, chat images and the heart-change image; the same drawable
     * is shown while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions options;
    private int defImage;
    /**
     * Set to true by the matching set* method once its card has data; nothing in this class sets
     * them back to false.
     */
    private boolean heartDataVisiable, recommendVisiable, chartVisiable, mfsVisiable, videoVisiable;
    /**
     * Row type ids must be 0..TYPE_ITEM_COUNT-1, because BaseAdapter uses them as indexes into its
     * recycler.
     */
    private final int TYPE_LIST = 0;
    private final int TYPE_HEART_DATA = 1;
    private final int TYPE_HEART_SUGGEST = 2;
    private final int TYPE_HEART_CHART = 3;
    private final int TYPE_HEART_FMS = 4;
    private final int TYPE_VIDEO_LIST = 5;
    private final int TYPE_ITEM_COUNT = 6;

    /**
     * Keeps the context for inflating and resources, and builds the image options once for every
     * row.
     */
    public HealthyManagerAdapter(Context context, ArrayList<ManagerDialoguesDomain> list) {
        this.context = context;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // 图片处理类
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Fallback drawable for loading, empty URI and failed image loads.
        defImage = R.drawable.heath_manager_item_1;
        options = new DisplayImageOptions.Builder().showImageOnLoading(defImage).showImageForEmptyUri(defImage)
                .showImageOnFail(defImage).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .delayBeforeLoading(0).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are drawn.
        return list == null ? 0 : list.size();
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
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        int type = TYPE_LIST;
        // Only entries of type "text_data_action" that carry an action can become card rows;
        // anything else, and any unknown rel, stays TYPE_LIST and is drawn as a chat bubble.
        if ("text_data_action".equals(list.get(position).type)) {
            if ((list.get(position).action != null)) {
                // Switching on a String dereferences it, so action.rel must be non-null for these
                // entries.
                switch (list.get(position).action.rel) {
                    case "sport.personal.assessment.heartRate":
                        type = TYPE_HEART_DATA;
                        break;
                    case "sport.personal.assessment.suggest":
                        type = TYPE_HEART_SUGGEST;
                        break;
                    case "sport.user.last.two.weeks.sport.statistic":
                        type = TYPE_HEART_CHART;
                        break;
                    case "sport.mrs.user":
                        type = TYPE_HEART_FMS;
                        break;
                    case "sport.mrs.suggestion.videos":
                        type = TYPE_VIDEO_LIST;
                        break;
                }
            }
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Type is recomputed here and not cached, so it always matches what the adapter reported
        // for this position.
        final ManagerDialoguesDomain domain = list.get(position);
        final int itemType = getItemViewType(position);
        // Noted before convertView is replaced, so a freshly inflated card always asks for its
        // data even when its Visiable flag is already true.
        final boolean inflated = convertView == null;
        // New rows inflate the type's layout, let ViewUtils fill the holder's @ViewInject fields
        // by id, and keep the holder as the tag; recycled rows take the holder back from the tag.
        if (convertView == null) {
            switch (itemType) {
                case TYPE_LIST:
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.item_healthy_manager_list, null);
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                    break;
                case TYPE_HEART_DATA:
                    heartDataHolder = new HeartDataHolder();
                    convertView = View.inflate(context, R.layout.item_healthy_manager_extra_layout_heartdata, null);
                    ViewUtils.inject(heartDataHolder, convertView);
                    convertView.setTag(heartDataHolder);
                    break;
                case TYPE_HEART_SUGGEST:
                    suggestHolder = new SuggestHolder();
                    convertView = View.inflate(context, R.layout.item_healthy_manager_extra_layout_recommend, null);
                    ViewUtils.inject(suggestHolder, convertView);
                    convertView.setTag(suggestHolder);
                    break;
                case TYPE_HEART_CHART:
                    chartHolder = new ChartHolder();
                    convertView = View.inflate(context, R.layout.item_healthy_manager_extra_layout_chart, null);
                    ViewUtils.inject(chartHolder, convertView);
                    convertView.setTag(chartHolder);
                    break;
                case TYPE_HEART_FMS:
                    mfsHolder = new MFSHolder();
                    convertView = View.inflate(context, R.layout.item_healthy_manager_extra_layout_mfs, null);
                    ViewUtils.inject(mfsHolder, convertView);
                    convertView.setTag(mfsHolder);
                    break;
                case TYPE_VIDEO_LIST:
                    videoListHolder = new VideoListHolder();
                    convertView = View.inflate(context, R.layout.item_healthy_manager_extra_layout_videos, null);
                    ViewUtils.inject(videoListHolder, convertView);
                    convertView.setTag(videoListHolder);
                    break;
            }
        } else {
            // The framework only passes a convertView made for the same view type, so each cast
            // here matches the holder stored at inflation.
            switch (itemType) {
                case TYPE_LIST:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_HEART_DATA:
                    heartDataHolder = (HeartDataHolder) convertView.getTag();
                    break;
                case TYPE_HEART_SUGGEST:
                    suggestHolder = (SuggestHolder) convertView.getTag();
                    break;
                case TYPE_HEART_CHART:

                    chartHolder = (ChartHolder) convertView.getTag();
                    break;
                case TYPE_HEART_FMS:
                    mfsHolder = (MFSHolder) convertView.getTag();
                    break;
                case TYPE_VIDEO_LIST:
                    videoListHolder = (VideoListHolder) convertView.getTag();
                    break;
            }
        }
        // Chat rows are bound at once; card rows only start a request, and their content shows
        // later when the response arrives.
        switch (itemType) {
            case TYPE_LIST:
                setItemView(holder, domain, position);
                break;
            case TYPE_HEART_DATA:
            case TYPE_HEART_CHART:
            case TYPE_HEART_SUGGEST:
            case TYPE_HEART_FMS:
            case TYPE_VIDEO_LIST:
                // Card rows repeat the rel switch from getItemViewType so that each rel is checked
                // against its own Visiable flag.
                if (domain.action != null) {
                    switch (domain.action.rel) {
                        case "sport.personal.assessment.heartRate":
                            // The *Visiable flags are only ever set to true, in the set* methods.
                            // Once a section has loaded, later getView calls for that rel send no
                            // new request unless the row's view was newly inflated.
                            if (!heartDataVisiable || inflated)
                                loadExtraData(domain, position);
                            break;
                        case "sport.personal.assessment.suggest":
                            if (!recommendVisiable || inflated)
                                loadExtraData(domain, position);
                            break;
                        case "sport.user.last.two.weeks.sport.statistic":
                            if (!chartVisiable || inflated)
                                loadExtraData(domain, position);
                            break;
                        case "sport.mrs.user":
                            if (!mfsVisiable || inflated)
                                loadExtraData(domain, position);
                            break;
                        case "sport.mrs.suggestion.videos":
                            if (!videoVisiable || inflated)
                                loadExtraData(domain, position);
                            break;

                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Sends the entry's own action as the request. Several rows, or several getView calls for one
     * row, can each start a request, and each success redraws the card through the shared holder.
     */
    private void loadExtraData(final ManagerDialoguesDomain domain, final int position) {
        if (domain.action != null) {
            // The request result is used only on success. A failure is ignored and the section
            // stays in its inflated state. A null response or a null response.data is skipped.
            Http2Service.doHttp(PersonDoMain.class, domain.action, null, null, new MyHttpCallback<PersonDoMain>() {

                @Override
                public void onSuccess(Response<PersonDoMain> response) {
                    // The response is parsed as PersonDoMain whatever the rel is; setExtraItem
                    // decides which fields are read.
                    if (response != null && response.data != null) {
                        PersonDoMain person = response.data;
                        setExtraItem(domain, person, position);
                    }
                }

                @Override
                public void _onFailed(String msg, String url, ServerException exception) {

                }
            });
        }
    }

    /**
     * Passes the response to the binder for the action's rel; an unknown rel or a null action
     * binds nothing.
     */
    private void setExtraItem(ManagerDialoguesDomain domain, PersonDoMain person, int postion) {
        if (domain.action != null) {
            switch (domain.action.rel) {
                case "sport.personal.assessment.heartRate":
                    setHeartData(person, postion);
                    break;
                case "sport.personal.assessment.suggest":
                    setSuggestData(person, postion);
                    break;
                case "sport.user.last.two.weeks.sport.statistic":
                    set15DaysChart(person, postion);
                    break;
                case "sport.mrs.user":
                    setFMSData(person, postion);
                    break;
                case "sport.mrs.suggestion.videos":
                    setVideosList(person, postion);
                    break;
            }
        }
    }

    /**
     * 心率评估
     *
     * @param person
     * @param position
     */
    private void setHeartData(PersonDoMain person, int position) {
        // Flag first, so later getView calls for this card reuse the shown data unless the row was
        // newly inflated.
        heartDataVisiable = true;
        heartDataHolder.layout_heart_data.setVisibility(View.VISIBLE);
        // Tags come from evaluationDescList; the TagAdapter is given that list directly.
        setFlowAdapter(heartDataHolder.dataFlowLayout, person.evaluationDescList);
        //安静心率
        heartDataHolder.mcpQuiet.setData("安静心率", person.restHeartRateLevel, true,
                person.heartIntervals, person.restHeartRate);
        //心率回落速度
        heartDataHolder.mcpFall.setData("心率回落速度", person.downSpeedLevel, false,
                person.downIntervals, person.downSpeed);
        //心率上升速度
        heartDataHolder.mcpRise.setData("心率上升速度", person.upSpeedLevel, true,
                person.upIntervals, person.upSpeed);

        //心率年龄
        if (!TextUtils.isEmpty(person.heartAge))
            heartDataHolder.tv_heart_age.setText(person.heartAge);
        //实际年龄
        int orgAge = DataComm.getUserDomain(context).age;
        // Real age comes from the stored user profile on each call, not from the response, and is
        // shown with the "岁" suffix, e.g. 30 becomes "30岁".
        heartDataHolder.tv_org_age.setText(orgAge + "岁");
        // heartAge is parsed as a decimal integer and compared with the profile age, e.g. heartAge
        // "35" and age 30 show ">", "30" shows "=", "25" shows "<". When heartAge is empty the
        // sign keeps its previous text.
        if (!TextUtils.isEmpty(person.heartAge))
            if (Integer.parseInt(person.heartAge) > orgAge) {
                heartDataHolder.tv_age_compare.setText(">");
            } else if (Integer.parseInt(person.heartAge) == orgAge) {
                heartDataHolder.tv_age_compare.setText("=");
            } else {
                heartDataHolder.tv_age_compare.setText("<");
            }
        // Empty fields leave the text view as it was, so a reused view can still show a value from
        // an earlier response.
        if (!TextUtils.isEmpty(person.beatPercent))
            heartDataHolder.tv_beat_percent.setText(person.beatPercent);
    }

    /**
     * Replaces the flow layout's adapter each time; each tag is a TextView inflated from
     * blur_flowlayout_item with the string as its text.
     */
    private void setFlowAdapter(TagFlowLayout flowLayout, final List<String> mStrings) {
        flowLayout.setAdapter(new TagAdapter<String>(mStrings) {

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                // Inflated with a null parent, so the layout's own root layout params are not
                // applied here; FlowLayout sets up the tag views itself.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.blur_flowlayout_item, null);
                tv.setText(o);
                return tv;
            }
        });
    }

    /**
     * 运动建议
     *
     * @param person
     * @param position
     */
    private void setSuggestData(PersonDoMain person, int position) {
        // Shows the suggestion card and fills its tags from the same evaluationDescList field used
        // by the heart card.
        recommendVisiable = true;
        suggestHolder.layout_recommend_data.setVisibility(View.VISIBLE);
        setFlowAdapter(suggestHolder.dataFlowLayout, person.evaluationDescList);

        /**
         * 设置心肺适应的数据
         */
        if (person.sportDetailItemDtos != null) {
            // The recycler's adapter is only replaced when the list is present; otherwise it keeps
            // whatever it showed before.
            Utils.setOxygenAdapter(context, suggestHolder.recyclerView, person.sportDetailItemDtos);
        }
    }

    /**
     * 最近两周运动情况
     *
     * @param person
     * @param position
     */
    private void set15DaysChart(PersonDoMain person, int position) {
        // Four bars compare this week and last week with the weekly minimums; each height is 180
        // times a stepped ratio from getOffset.
        chartVisiable = true;
        //设置当前view为visiable
        chartHolder.layout_chart.setVisibility(View.VISIBLE);
        //设置上周、本周、运动时间、运动天数
        chartHolder.tv_time_aweek.setText(TimeUtil.secondTransform(person.validSecondsAWeeksAgo));
        // Seconds are turned into display text by TimeUtil; day counts get the "天" suffix.
        chartHolder.tv_time_2week.setText(TimeUtil.secondTransform(person.validSecondsTwoWeeksAgo));
        chartHolder.tv_day_aweek.setText(person.validDaysAWeeksAgo + "天");
        chartHolder.tv_day_2week.setText(person.validDaysTwoWeeksAgo + "天");
        //设置所有条状图的高度
        int validaMinHeight = 180;
        /**
         * 本周运动时间
         */
        double one = person.validSecondsAWeeksAgo;
        // Ratio of valid seconds to the weekly minimum, in double arithmetic. Example: 5400 s
        // against 9000 s gives 0.6, getOffset makes that 0.8, and the bar height is (int)(180*0.8)
        // = 144. A minimum of 0 gives Infinity (1.5, so 270) or, for 0/0, NaN (0).
        double offset = (one / person.minValidSecondsPerWeek);
        offset = getOffset(offset);
        int oneHeight = (int) (validaMinHeight * offset);
        ViewGroup.LayoutParams paraOne = chartHolder.view_time_aweek.getLayoutParams();
        paraOne.height = oneHeight;
        // Width is set to the view's current measured width, so only the height is meant to
        // change.
        paraOne.width = chartHolder.view_time_aweek.getWidth();
        chartHolder.view_time_aweek.setLayoutParams(paraOne);
        /**
         * 上周运动时间
         */
        double two = person.validSecondsTwoWeeksAgo;
        // Same steps for last week's seconds: e.g. 0 s gives ratio 0 and a height of 0, so the bar
        // is flat.
        double offsetTwo = (two / person.minValidSecondsPerWeek);
        offsetTwo = getOffset(offsetTwo);
        int twoHeight = (int) (validaMinHeight * offsetTwo);
        ViewGroup.LayoutParams paraTwo = chartHolder.view_time_2week.getLayoutParams();
        paraTwo.height = twoHeight;
        paraTwo.width = chartHolder.view_time_2week.getWidth();
        chartHolder.view_time_2week.setLayoutParams(paraTwo);

        /**
         * 本周运动天数
         */
        double three = person.validDaysAWeeksAgo;
        // Day bars use the weekly minimum day count: e.g. 2 days of a 3-day minimum gives 0.67,
        // then 0.8, then 144.
        double offsetThree = (three / person.minValidDaysPerWeek);
        offsetThree = getOffset(offsetThree);
        int threeHeight = (int) (validaMinHeight * offsetThree);
        ViewGroup.LayoutParams paraThree = chartHolder.view_day_aweek.getLayoutParams();
        paraThree.height = threeHeight;
        paraThree.width = chartHolder.view_day_aweek.getWidth();
        chartHolder.view_day_aweek.setLayoutParams(paraThree);


        /**
         * 上周运动天数
         */
        double four = person.validDaysTwoWeeksAgo;
        // Last week's days: e.g. 4 of 3 gives 1.33, then 1.3, then (int)(180*1.3) = 234.
        double offsetFour = (four / person.minValidDaysPerWeek);
        offsetFour = getOffset(offsetFour);
        int fourHeight = (int) (validaMinHeight * offsetFour);
        ViewGroup.LayoutParams paraFour = chartHolder.view_day_2week.getLayoutParams();
        paraFour.height = fourHeight;
        paraFour.width = chartHolder.view_day_2week.getWidth();
        chartHolder.view_day_2week.setLayoutParams(paraFour);
    }

    /**
     * 功能筛查
     *
     * @param person
     * @param position
     */
    private void setFMSData(PersonDoMain person, int position) {
        // Functional screening: builds the tag list from the item conclusions and passes every
        // item to the radar chart.
        mfsVisiable = true;
        mfsHolder.layout_mfs.setVisibility(View.VISIBLE);
        // A new list on each call, so the TagAdapter never shares a list with an earlier binding.
        ArrayList<String> conclusions = new ArrayList<String>();
        conclusions.clear();
        // person.items is iterated directly and must not be null; items with an empty conclusion
        // get no tag but still reach the radar chart.
        for (PersonDoMain.Item item : person.items) {
            if (!TextUtils.isEmpty(item.conclusion))
                conclusions.add(item.conclusion);
        }
        setFlowAdapter(mfsHolder.tagLayout, conclusions);
        mfsHolder.radio.setManagerData(person.items);
    }

    /**
     * 推荐视频
     *
     * @param person
     * @param position
     */
    private void setVideosList(PersonDoMain person, int position) {
        // The card is shown even when videosList is null; then the label and the horizontal list
        // keep whatever state they had.
        videoVisiable = true;
        videoListHolder.layout_videos.setVisibility(View.VISIBLE);

        if (person.videosList != null) {
            videoListHolder.tvPractice.setVisibility(View.VISIBLE);
            // The label counts the videos, e.g. 4 videos give "功能训练(4项训练)".
            videoListHolder.tvPractice.setText("功能训练(" + person.videosList.size() + "项训练)");
            Utils.setPracticeAdapter(context, videoListHolder.HRecyclerView, person.videosList);
        }
    }

    /**
     * Maps a ratio to one of a few bar scale factors. The ranges do not overlap, so at most one
     * branch sets the result; anything matched by none (negative or NaN) stays 0.
     */
    private double getOffset(double offset) {
        double result = 0;
        // Exactly 0 stays 0; the check is kept for clarity, since the starting value is already 0.
        if (offset == 0) {
            result = 0;
        }
        // (0, 0.3) gives 0.2, [0.3, 0.6) gives 0.5, [0.6, 1.0) gives 0.8; e.g. 0.25 gives 0.2 and
        // 0.45 gives 0.5.
        if (0 < offset && offset < 0.3) {
            result = 0.2;
        }
        if (0.3 <= offset && offset < 0.6) {
            result = 0.5;
        }

        if (0.6 <= offset && offset < 1.0) {
            result = 0.8;
        }

        // Only an exact 1 gives 1; 1.0 is excluded from the range just above, so it lands here.
        if (offset == 1) {
            result = 1;
        }

        // (1, 1.4] gives 1.3 and (1.4, 1.8] gives 1.5; e.g. 1.2 gives 1.3 and 1.6 gives 1.5.
        if (1 < offset && offset <= 1.4) {
            result = 1.3;
        }

        if (1.4 < offset && offset <= 1.8) {
            result = 1.5;
        }
        // Anything above 1.8, Infinity included, is capped at 1.5, so no bar is ever taller than
        // 180*1.5 = 270.
        if (offset > 1.8) {
            result = 1.5;
        }
        return result;
    }

    /**
     * 设置非扩展布局的子项目View 聊天记录
     */
    private void setItemView(ViewHolder holder, final ManagerDialoguesDomain domain, int position) {
        // Any exception while binding the message panels is swallowed, so the avatar, image and
        // indicator steps below still run.
        try {
            // An entry whose tag equals TAG_IN is drawn on the left as an incoming message; any
            // other tag, null included, goes to the right panel.
            if (HeathyManagerUtil.TAG_IN.equals(domain.tag)) {
                holder.rightPanel.setVisibility(View.GONE);
                holder.leftPanel.setVisibility(View.VISIBLE);
                holder.leftMessage.setText(domain.title);
                holder.leftMessage.setTextColor(context.getResources().getColor(R.color.ysf_black_333333));
                // Clears any click listener a recycled view may still hold from an earlier
                // binding.
                holder.leftMessage.setOnClickListener(null);

                //心率变化
                if (domain.addition != null && domain.addition.type.equals("text_image_text")) {
                    // Heart-change extra: values must have at least three entries, holding the old
                    // text, the change image URL and the new text in that order.
                    holder.layout_addtion.setVisibility(View.VISIBLE);
                    if (domain.addition.values != null && domain.addition.values.size() > 2) {
                        // Each part is applied only when non-empty, so a missing part keeps
                        // whatever a recycled view showed.
                        if (!TextUtils.isEmpty(domain.addition.values.get(0).value))
                            holder.tv_heart_old.setText(domain.addition.values.get(0).value);
                        if (!TextUtils.isEmpty(domain.addition.values.get(1).value))
                            imageLoader.displayImage(domain.addition.values.get(1).value, holder.iv_heart_change, options);
                        if (!TextUtils.isEmpty(domain.addition.values.get(2).value))
                            holder.tv_heart_new.setText(domain.addition.values.get(2).value);
                    }
                } else {
                    holder.layout_addtion.setVisibility(View.GONE);
                }
            } else {
                // Outgoing messages only set the right panel; the left panel's extra parts keep
                // their state but are hidden with it.
                holder.leftPanel.setVisibility(View.GONE);
                holder.rightPanel.setVisibility(View.VISIBLE);
                holder.rightMessage.setText(domain.title);
            }
        } catch (Exception e) {

        }
        // The left avatar is a fixed resource; the right avatar is the user's profile photo,
        // loaded through the thumbnail URL from AppConfig.
        holder.leftAvatar.setImageResource(R.mipmap.xiaoai);
        imageLoader.displayImage(AppConfig.getImageUrlThumb(DataComm.getUserDomain(context).photo),
                holder.rightAvatar, options);

        // Only "text_addition" entries may show an image; any other type hides both image views
        // and shows the right message layout.
        if ("text_addition".equals(domain.type)) {
            AdditionDomain addition = domain.addition;
            // Requires an addition with a type and at least one value; the first value decides
            // whether an image is shown.
            if (addition != null && addition.type != null && addition.values != null && addition.values.size() > 0) {
                ValueDomain valueDomain = addition.values.get(0);
                // The first value's type is compared with equals, so it must be non-null. Incoming
                // images go to the left image layout, outgoing ones to the right image, and the
                // opposite view is hidden.
                if (valueDomain.type.equals("image")) {
                    if (HeathyManagerUtil.TAG_IN.equals(domain.tag)) {
                        holder.ll_image_layout.setVisibility(View.VISIBLE);
                        holder.rightImage.setVisibility(View.GONE);
                        imageLoader.displayImage(valueDomain.value, holder.leftImage, options);
                    } else {
                        holder.rightImage.setVisibility(View.VISIBLE);
                        holder.ll_image_layout.setVisibility(View.GONE);
                        holder.rightMessage.setText(domain.title);
                        imageLoader.displayImage(valueDomain.value, holder.rightImage,
                                options);
                    }
                }
                // "image_text_link" needs a second value holding the link text; the left image is
                // then fixed at 200 by 200 layout units.
                if (addition.type.equals("image_text_link")) {

                    // With fewer than two values the link text view keeps its previous visibility
                    // and text.
                    if (addition.values.size() >= 2) {
                        if (!TextUtils.isEmpty(addition.values.get(1).value)) {
                            // Changes the shared left image's layout params, and nothing here sets
                            // them back, so a reused view keeps the 200 by 200 size.
                            ViewGroup.LayoutParams para = holder.leftImage.getLayoutParams();
                            para.height = 200;
                            para.width = 200;
                            holder.leftImage.setLayoutParams(para);

                            holder.tv_link_text.setVisibility(View.VISIBLE);
                            holder.tv_link_text.setText(addition.values.get(1).value);
                            // The paint flags are replaced, not added to, so the link text draws
                            // underlined with no other paint flags.
                            holder.tv_link_text.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
                            holder.tv_link_text.getPaint().setAntiAlias(true);

                        } else {
                            holder.tv_link_text.setVisibility(View.GONE);
                        }


                    }
                }
            }
        } else {
            // Non-addition rows hide both images, so a recycled view does not show a stale
            // picture.
            holder.ll_image_layout.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.GONE);
            holder.right_message_layout.setVisibility(View.VISIBLE);
        }
        // The MonIndicator is shown only for entries whose animation equals
        // QUESTION_TYPE_ANIMATION.
        if (HeathyManagerUtil.QUESTION_TYPE_ANIMATION.equals(domain.animation)) {// 显示动画
            holder.monIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.monIndicator.setVisibility(View.GONE);
        }
        // A new listener on each bind; it captures this row's domain, so a recycled view opens the
        // current entry.
        holder.ll_image_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Picks the value to open by the number of values: 1 gives index 0, 2 gives index
                // 1, and 3 or more give index 2.
                AdditionDomain addition = domain.addition;
                if (addition != null && addition.values != null && addition.values.size() > 0) {
                    ValueDomain valueDomain;
                    if (addition.values.size() == 1) {
                        valueDomain = addition.values.get(0);
                    } else if (addition.values.size() == 2) {
                        valueDomain = addition.values.get(1);
                    } else {
                        valueDomain = addition.values.get(2);
                    }
                    // Switching on the value type needs a non-null type; an unknown type does
                    // nothing on click.
                    switch (valueDomain.type) {
                        case "image":
                            // The shared paths list is cleared and given a single entry, so the
                            // photo browser opens at index 0 with just this image.
                            paths.clear();
                            paths.add(valueDomain.value);
                            ARouter.getInstance()
                                    .build("/common/photo_browser")
                                    .withStringArrayList("EXTRA_FLAG", paths)
                                    .withInt("extra_position", 0)
                                    .withTransition(R.anim.common_fade_in, R.anim.common_fade_out)
                                    .navigation();
                            break;

                        // Videos open in the single-video screen; this navigation passes the
                        // context, while the image route above calls navigation() with none.
                        case "video":
                            ARouter.getInstance()
                                    .build("/sport/singlevideo")
                                    .withString("EXTRA_OBJECT", valueDomain.value)
                                    .withTransition(R.anim.sport_alpha_scale_in_anim, 0)
                                    .navigation(context);
                            break;
                        // Links open FuliActivity with the URL in the "url" extra, and only when
                        // the value is non-empty.
                        case "link":
                            if (!TextUtils.isEmpty(valueDomain.value)) {
                                Intent in = new Intent(context, FuliActivity.class);
                                in.putExtra("url", valueDomain.value);
                                IntentTool.startActivity(context, in);
                            }
                            break;
                    }
                }
            }
        });
    }

    public class ViewHolder {
        @ViewInject(R.id.iv_head_left)
        ImageView leftAvatar;// 左边小圆头像
        @ViewInject(R.id.iv_head_right)
        ImageView rightAvatar;// 右边小圆头像

        @ViewInject(R.id.leftPanel)
        RelativeLayout leftPanel;
        @ViewInject(R.id.leftImage)
        ImageView leftImage;
        @ViewInject(R.id.leftMessage)
        TextView leftMessage;

        @ViewInject(R.id.rightPanel)
        RelativeLayout rightPanel;
        @ViewInject(R.id.rightImage)
        ImageView rightImage;
        @ViewInject(R.id.rightMessage)
        TextView rightMessage;

        @ViewInject(R.id.monIndicator)
        MonIndicator monIndicator;
        @ViewInject(R.id.ll_image_layout)
        LinearLayout ll_image_layout;
        @ViewInject(R.id.right_message_layout)
        View right_message_layout;
        @ViewInject(R.id.tv_link_text)
        TextView tv_link_text;
        @ViewInject(R.id.layout_addtion)
        LinearLayout layout_addtion;

        @ViewInject(R.id.tv_heart_old)
        TextView tv_heart_old;
        @ViewInject(R.id.iv_heart_change)
        ImageView iv_heart_change;
        @ViewInject(R.id.tv_heart_new)
        TextView tv_heart_new;

    }

    /**
     * Views of the heart-rate card; layout_heart_data is made visible only when setHeartData runs.
     */
    public class HeartDataHolder {
        @ViewInject(R.id.tv_beat_percent)
        TextView tv_beat_percent; //战胜全国x%同龄人
        @ViewInject(R.id.tv_age_compare)
        TextView tv_age_compare;//比较符号
        @ViewInject(R.id.tv_heart_age)
        TextView tv_heart_age; //心率年龄
        @ViewInject(R.id.tv_org_age)
        TextView tv_org_age; //实际年龄
        @ViewInject(R.id.mcp_quiet)
        MultiColorProgressBar mcpQuiet; //安静心率
        @ViewInject(R.id.mcp_rise)
        MultiColorProgressBar mcpRise; //心率上升速度
        @ViewInject(R.id.mcp_fall)
        MultiColorProgressBar mcpFall; //心率回落速度
        @ViewInject(R.id.dataFlowLayout)
        TagFlowLayout dataFlowLayout;
        @ViewInject(R.id.layout_heart_data)
        LinearLayout layout_heart_data;// 根pad
    }

    /**
     * Views of the suggestion card: the flow layout takes evaluationDescList and the recycler
     * takes sportDetailItemDtos.
     */
    public class SuggestHolder {
        @ViewInject(R.id.recyclerView)
        RecyclerView recyclerView;
        @ViewInject(R.id.dataFlowLayout)
        TagFlowLayout dataFlowLayout;
        @ViewInject(R.id.id_extra_root)
        LinearLayout id_extra_root;

        @ViewInject(R.id.layout_recommend_data)
        LinearLayout layout_recommend_data;
    }

    /**
     * Views of the two-week chart: text rows show the values, and view_* rows are bars whose
     * height set15DaysChart changes.
     */
    public class ChartHolder {
        @ViewInject(R.id.layout_chart)
        LinearLayout layout_chart;// 根pad
        @ViewInject(R.id.tv_time_aweek)
        TextView tv_time_aweek;// 本周时间
        @ViewInject(R.id.tv_time_2week)
        TextView tv_time_2week;// 上周时间
        @ViewInject(R.id.tv_day_aweek)
        TextView tv_day_aweek;// 本周天数
        @ViewInject(R.id.tv_day_2week)
        TextView tv_day_2week;// 上周天数
        /**
         * Bar views; their width is reset to their current width and their height to 180 times the
         * stepped ratio.
         */
        @ViewInject(R.id.view_time_aweek)
        TextView view_time_aweek;// 本周时间
        @ViewInject(R.id.view_time_2week)
        TextView view_time_2week;// 上周时间
        @ViewInject(R.id.view_day_aweek)
        TextView view_day_aweek;// 本周天数
        @ViewInject(R.id.view_day_2week)
        TextView view_day_2week;// 上周天数

    }

    /**
     * Views of the functional screening card: conclusion tags and a radar chart of the items.
     */
    public class MFSHolder {
        @ViewInject(R.id.layout_mfs)
        LinearLayout layout_mfs;// 根pad
        @ViewInject(R.id.tag_layout)
        TagFlowLayout tagLayout;// 功能筛查结论
        @ViewInject(R.id.radio)
        RadarChartView radio;// 雷达图控件
    }

    /**
     * Views of the video card: a horizontal list of videos and a label with their count.
     */
    public class VideoListHolder {
        @ViewInject(R.id.HRecyclerView)
        RecyclerView HRecyclerView;// 视频列表
        @ViewInject(R.id.layout_videos)
        LinearLayout layout_videos;// 根pad
        @ViewInject(R.id.tv_practice)
        TextView tvPractice;
    }

    /**
     * Reused list for the photo browser, cleared before each click adds one path, so it never
     * holds more than one entry when it is passed.
     */
    private ArrayList<String> paths = new ArrayList<>();
}
