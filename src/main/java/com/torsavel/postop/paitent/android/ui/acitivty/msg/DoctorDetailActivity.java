/*
 * Shows a doctor's profile page: it reads a doctor id, URL or action from the launching Intent,
 * requests the doctor's details, and once handleHttpResult receives them, setUI fills the text
 * fields, the weekly clinic grid and two donut charts. Each network request is tagged with one of
 * the HANDLER_ constants, and its answer comes back through handleHttpResult, which dispatches on
 * that tag. The parsed DetailNative is kept in a field that setUI, the share button, the jinqi
 * button and the chart builder all read, so none of them may run before a successful detail
 * response. Sending a jinqi and sharing the page are further requests whose results update the
 * shown count or open short-lived dialogs.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.business.html.HttpServiceTeam;
import com.torsavel.postop.paitent.android.business.share.ShareDialog;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultDoctorMzDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.domain.profile.DiseaseDomain;
import com.torsavel.postop.paitent.android.domain.profile.doctor.ClinicDateDomain;
import com.torsavel.postop.paitent.android.domain.profile.doctor.DetailNative;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.photo.PreviewUserHeaderActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.ConnectDoctorActivtiy;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDxwActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.mybusiness.DountChartView;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;

/**
 * 医生主页
 */

public class DoctorDetailActivity extends BaseFragmentActivity {
    /**
     * Request tags passed to the HTTP helpers and received back as whichApi in handleHttpResult;
     * each must stay distinct so the switch there can tell the responses apart.
     */
    public final static int HANDLER_SHARE_SUCCESS = 10;
    public final static int HANDLER_SEND_JINQI = 11;

    public final static int HANDLER_HTTP_GET_Detail = 12;
    public final static int HANDLER_HTTP_GET_SCORE = 13;

    public final static String EXTRA_USER_INFO = "extra_user_info";
    /**
     * Intent key read in intentData; when it is present and no action was passed, the details are
     * loaded by URL instead of by id.
     */
    public final static String EXTRA_DOCTOR_URL = "extra_doctor_url";

    @ViewInject(R.id.ll_clinic_date)
    LinearLayout ll_clinic_date;

    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_post)
    TextView tv_post;

    @ViewInject(R.id.tv_year)
    TextView tv_year;

    @ViewInject(R.id.tv_hospital)
    TextView tv_hospital;

    @ViewInject(R.id.tv_dept)
    TextView tv_dept;

    @ViewInject(R.id.tv_good_at)
    TextView tv_good_at;

    @ViewInject(R.id.tv_case_num)
    TextView tv_case_num;

    @ViewInject(R.id.iv_round_head)
    ImageView iv_round_head;

    @ViewInject(R.id.iv_right)
    ImageView iv_right;

    @ViewInject(R.id.tv_champion_num)
    TextView tv_champion_num;

    @ViewInject(R.id.tv_send_jinqi)
    TextView tv_send_jinqi;

    @ViewInject(R.id.iv_qr_code)
    View iv_qr_code;

    @ViewInject(R.id.iv_connect)
    TextView iv_connect;

    @ViewInject(R.id.ll_operation_view)
    LinearLayout ll_operation_view;

    @ViewInject(R.id.ll_doctor_nodata)
    LinearLayout ll_doctor_nodata;

    /**
     * 添加
     */
    boolean isFromadd;
    /**
     * Whether the patient is already linked to this doctor. It is set from the detail response or
     * from the result of request code 21, and together with isFromadd it decides in setUI whether
     * the connect button replaces the QR code button.
     */
    boolean isRelative;

    //统计病情图
    @ViewInject(R.id.dount_chartview)
    DountChartView dount_chartview;
    //各类手术的图
    @ViewInject(R.id.dount_chartview0)
    DountChartView dount_chartview0;

    /**
     * Filled by initChartData with at most five entries each, one per colour in colors, and then
     * turned into PieData lists by setUI.
     */
    List<ChartData> DiseaseList;
    List<ChartData> OperationList;


    HttpResultDomain resultShareDomain;
    HttpResultDomain resultSendJinQiDomain;
    /**
     * Holds the parsed detail response; handleHttpResult assigns it before calling setUI, and
     * every click listener set up in setUI dereferences it later.
     */
    HttpResultDoctorMzDomain chinicTimeresultDomain;

    DetailNative detailNative;
    PhotoInfo photoInfo;
    // 发送锦旗Dialog
    Dialog sendDialog;


    private String doctorUrl;
    /**
     * Starts as the id from the Intent and may be null when the page was opened by URL or action;
     * setUI replaces it with the id from the response, so the share card URL and the jinqi request
     * use the server's id.
     */
    String doctorId = null;

    int doctor_case_num = 0;

    private UserDomain userDomain;
    // 分享医生的ShareDomain
    private ShareDomain shareDoctorDomain = null;

    @Override
    protected boolean intentData() {
        // Any one of three inputs is enough to load the page: an action, a doctor id or a doctor
        // URL. With all three missing the activity finishes itself and returns false.
        baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        doctorId = getIntent().getStringExtra(CommUtil.EXTRA_TITLE);
        doctorUrl = getIntent().getStringExtra(EXTRA_DOCTOR_URL);
        isFromadd = getIntent().getBooleanExtra(CommUtil.EXTRA_Fromadd, false);
        if (TextUtils.isEmpty(doctorId) && TextUtils.isEmpty(doctorUrl) && baseAction == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_doctor_detail);
    }

    @Override
    protected void initUI() {

        // The clinic grid is drawn empty before any data arrives, so the page has its layout while
        // the detail request is pending; setUI redraws it with the real times.
        setLoadProgerss(true);
        userDomain = MyViewTool.getUser();

        initTitle();
        initQr();
        setClinicData(null);

        loadInitData();
    }

    /**
     * Both buttons stay hidden until setUI knows whether the patient is linked, because which of
     * the two is shown depends on that response.
     */
    private void initQr() {
        iv_connect.setVisibility(View.GONE);
        iv_qr_code.setVisibility(View.GONE);
    }

    //设置医生的门诊时间
    private void setClinicData(List<Integer> mzDomain) {
        // Builds an eight-row grid: row 0 is the header and rows 1 to 7 are the weekdays. Each
        // clinic slot number marks the morning or afternoon cell of one row, and any exception is
        // caught and shown as a toast.
        try {
            ll_clinic_date.removeAllViews();
            List<ClinicDateDomain> domains = new ArrayList<ClinicDateDomain>();
            //表头
            domains.add(new ClinicDateDomain("", "上午", "下午"));
            domains.add(new ClinicDateDomain("周一", null, null));
            domains.add(new ClinicDateDomain("周二", null, null));
            domains.add(new ClinicDateDomain("周三", null, null));
            domains.add(new ClinicDateDomain("周四", null, null));
            domains.add(new ClinicDateDomain("周五", null, null));
            domains.add(new ClinicDateDomain("周六", null, null));
            domains.add(new ClinicDateDomain("周日", null, null));

            if (mzDomain != null) {
		        /*1:周一 上午；2:周一 下午；3:周二 上午 依次类推*/
                for (int tmp : mzDomain) {
                    // Odd slots are mornings and even slots afternoons of day (slot+1)/2. For
                    // example, slot 1 gives (1+1)/2 = 1, Monday morning; slot 2 gives 2/2 = 1,
                    // Monday afternoon; slot 14 gives 7, Sunday afternoon. A slot above 14 indexes
                    // past the list and ends up in the catch below.
                    if (tmp % 2 == 0) {
                        int index = tmp / 2;
                        domains.get(index).pm_content = "门诊";
                    } else {
                        int index = (tmp + 1) / 2;
                        domains.get(index).am_content = "门诊";
                    }
                }
            }

            // Every row gets the same width: the window width minus 30dp, divided by the eight
            // rows with integer division. If the window is 1080 px and 30dp is 90 px, each row is
            // 990 / 8 = 123 px wide.
            int width = MyViewTool.getWindow().width - ViewTool.dip2px(ct, 30);
            for (int i = 0; i < domains.size(); i++) {
                ClinicDateDomain clinicDateDomain = domains.get(i);
                View itemView = View.inflate(ct, R.layout.item_profile_doctor_clinic_date, null);

                TextView tv_clinic_01 = (TextView) itemView.findViewById(R.id.tv_clinic_01);
                TextView tv_clinic_02 = (TextView) itemView.findViewById(R.id.tv_clinic_02);
                TextView tv_clinic_03 = (TextView) itemView.findViewById(R.id.tv_clinic_03);

                //除第一项外隐藏分割线
                if (i != 0)
                    itemView.findViewById(R.id.tv_sep).setVisibility(View.GONE);

                // The header row has an empty date, so it is only sized and added, and its texts
                // are left as the item layout defines them.
                if (TextUtils.isEmpty(clinicDateDomain.date)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / domains.size(), ViewGroup.LayoutParams.MATCH_PARENT);
                    itemView.setLayoutParams(params);
                    ll_clinic_date.addView(itemView);
                } else {
                    tv_clinic_01.setText(clinicDateDomain.date);
                    tv_clinic_01.setTextColor(getResources().getColor(R.color.color_text_grey_3));
                    // A filled morning cell gets a coloured background and white text; an empty
                    // one only has its text cleared.
                    if (!TextUtils.isEmpty(clinicDateDomain.am_content)) {
                        tv_clinic_02.setBackgroundColor(Color.parseColor("#14B79A"));
                        tv_clinic_02.setTextColor(Color.parseColor("#ffffff"));

                        tv_clinic_02.setText(clinicDateDomain.am_content);
                    } else {
                        tv_clinic_02.setText("");
                    }

                    if (!TextUtils.isEmpty(clinicDateDomain.pm_content)) {
                        tv_clinic_03.setBackgroundColor(Color.parseColor("#14B79A"));
                        tv_clinic_03.setTextColor(Color.parseColor("#ffffff"));
                        tv_clinic_03.setText(clinicDateDomain.pm_content);
                    } else {
                        tv_clinic_03.setText("");
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / domains.size(), ViewGroup.LayoutParams.MATCH_PARENT);
                    itemView.setLayoutParams(params);
                    ll_clinic_date.addView(itemView);
                }
            }
        } catch (Exception ex) {
            showTost(ex.getMessage());
        }
    }

    @Override
    protected void loadInitData() {

        // The source is chosen in a fixed order: a passed action first, then the URL, then the
        // bare id. All three paths answer with the same HANDLER_HTTP_GET_Detail tag, so
        // handleHttpResult treats them alike.
        if (baseAction != null) {
            Http2Service.doHttp(DetailNative.class, baseAction, null, this, HANDLER_HTTP_GET_Detail);
        } else {
            if (!TextUtils.isEmpty(doctorUrl)) {
                HttpServiceTeam.doctorDetailsByUrl(doctorUrl, this, HANDLER_HTTP_GET_Detail);
            } else {
                HttpServiceTeam.doctorDetails(doctorId, this, HANDLER_HTTP_GET_Detail);
            }
        }

    }

    /**
     * Configures one donut chart view with its data, a padding rectangle, a column legend aligned
     * as requested, and the ring's look, then redraws it. Any exception is printed and the chart
     * is left as it was.
     */
    public void setChart(LinkedList<PieData> lPieData, DountChartView dount_chartview, XEnum.HorizontalAlign horizonAlign, Rect rect) {
        try {
            dount_chartview.chartDataSet(lPieData);
            // The padding is stored on the view first and read back a few lines below to pad the
            // chart itself, so these two steps must stay in this order.
            dount_chartview.setPieDefaultSpadding(rect.left, rect.top, rect.right, rect.bottom);//图标离周边位置实现居中

            //---------初始化图例-----------
            PlotLegend legend = dount_chartview.getPlotLegend();
            legend.setType(XEnum.LegendType.COLUMN);
            //水平对齐方式
            legend.setHorizontalAlign(horizonAlign);
            legend.setRowSpan(10f);
            legend.getPaint().setTextSize(ViewTool.dip2px(ct, 13));// 设置文字大小

            legend.setColSpan(10f);
            //垂直居中对齐
            legend.setVerticalAlign(XEnum.VerticalAlign.MIDDLE);
            //---------end 图例-----------
            legend.getPaint().setTypeface(Typeface.DEFAULT);// 设置字体
            legend.show();
            legend.hideBox();

            //------------初始化环形图--------------------
            DountChart chart = dount_chartview.getDountChart();
            //居中
            int[] ltrb = dount_chartview.getPieDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            chart.setDataSource(lPieData);
            chart.getInnerPaint().setColor(Color.WHITE); //白色
            chart.getArcBorderPaint().setColor(Color.TRANSPARENT); //环形边框透明

            chart.setInitialAngle(-67f);//旋转图形到合适位置
            chart.setInnerRadius(0.6f);
            // Redrawing comes last so that the data, legend and ring settings above are all in
            // place before anything is painted.
            dount_chartview.refreshChart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setUI() {

        // The server's id overrides the one from the Intent only when the response carries a
        // non-zero doctor id.
        if (detailNative != null
                && detailNative.data != null
                && detailNative.data.doctor != null
                && detailNative.data.doctor.id != 0
                ) {
            doctorId = detailNative.data.doctor.id + "";
        }

        initRightButton();

        // initChartData returns false when either score list is missing or empty; in that case the
        // no-data layout replaces the charts.
        if (initChartData()) {
            LinkedList<PieData> lPieData = new LinkedList<PieData>();
            for (ChartData tmp : DiseaseList) {
                lPieData.add(new PieData(tmp.Title, " ", tmp.Value, tmp.color));
            }

            LinkedList<PieData> lPieData0 = new LinkedList<PieData>();
            for (ChartData tmp : OperationList) {
                lPieData0.add(new PieData(tmp.Title, " ", tmp.Value, tmp.color));
            }

            // If either list came out empty, both charts are hidden and the no-data layout is
            // shown instead.
            if (lPieData == null || lPieData.size() == 0 || lPieData0 == null || lPieData0.size() == 0) {
                ll_operation_view.setVisibility(View.GONE);
                ll_doctor_nodata.setVisibility(View.VISIBLE);
            } else {
                // The two charts mirror each other: the operation chart has its legend on the
                // right and 200 of right padding, while the disease chart has its legend on the
                // left and 200 of left padding.
                setChart(lPieData0, dount_chartview0, XEnum.HorizontalAlign.RIGHT, new Rect(20, 10, 200, 10));
                setChart(lPieData, dount_chartview, XEnum.HorizontalAlign.LEFT, new Rect(200, 10, 20, 10));
                ll_operation_view.setVisibility(View.VISIBLE);
                ll_doctor_nodata.setVisibility(View.GONE);
            }
        } else {

            ll_operation_view.setVisibility(View.GONE);
            ll_doctor_nodata.setVisibility(View.VISIBLE);
        }


        // A patient who came here to add a doctor and is not yet linked sees only the connect
        // button, which opens ConnectDoctorActivtiy with the doctor object; everyone else sees the
        // QR code button.
        if (isFromadd && !isRelative) {
            iv_qr_code.setVisibility(View.GONE);
            iv_connect.setVisibility(View.VISIBLE);
            tv_send_jinqi.setVisibility(View.GONE);
            iv_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent in = new Intent(ct, ConnectDoctorActivtiy.class);
                    in.putExtra("extra_doctor_domain", detailNative.data.doctor);
                    IntentTool.startActivity(ct, in);
                }
            });
        } else {
            iv_qr_code.setVisibility(View.VISIBLE);
            iv_connect.setVisibility(View.GONE);
        }
        //门诊时间
        setClinicData(detailNative.data.clinicTime);


        // 已接收的案例数
        tv_case_num.setText(detailNative.data.medicalCount + "例");
        // 医生姓名
        tv_name.setText(detailNative.data.userName + "");
        // 医生职称
        if (!TextUtils.isEmpty(detailNative.data.titleName)) {
            tv_post.setText(detailNative.data.titleName + "");
            tv_post.setVisibility(View.VISIBLE);
        } else {
            tv_post.setVisibility(View.GONE);
        }
        // 从医年限
        tv_year.setText(detailNative.data.workYear + "");
        // 所属医院
        if (TextUtils.isEmpty(detailNative.data.hospitalName)) {
            tv_hospital.setText("");
        } else {
            tv_hospital.setText(detailNative.data.hospitalName + "");
        }

        // 所属科室
        tv_dept.setText(detailNative.data.departmentName + "");
        // 擅长
        tv_good_at.setText(detailNative.data.genius + "");

        // With a photo, the thumbnail is loaded with a default-head fallback, and tapping it opens
        // a preview of the same thumbnail URL; without a photo, the default head is shown and no
        // click listener is set.
        if (!TextUtils.isEmpty(detailNative.data.userPhoto)) {
            finalBitmap.display(iv_round_head,
                    MyViewTool.getUserImgUrlWithThumb(detailNative.data.userPhoto),
                    new MyBitmapCallBack(R.drawable.icon_doctor_head));

            iv_round_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(DoctorDetailActivity.this, PreviewUserHeaderActivity.class);
                    PhotoInfo photo = new PhotoInfo();
                    photo.path_absolute = MyViewTool.getUserImgUrlWithThumb(detailNative.data.userPhoto);
                    in.putExtra("extra_photo", photo);
                    IntentTool.startActivity(DoctorDetailActivity.this, in);
                }
            });
        } else {
            iv_round_head.setImageResource(R.drawable.icon_doctor_head);
        }

        // 收到的锦旗总数
        tv_champion_num.setText("收到锦旗  " + detailNative.data.championFlagCount);

        // 是否可以发锦旗
        if (!detailNative.data.isSendFlag) {
            tv_send_jinqi.setText("送锦旗");
            tv_send_jinqi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!detailNative.data.isSendFlag) {
                        // The dialog is kept in sendDialog so the HANDLER_SEND_JINQI response can
                        // dismiss it; the text the user enters is sent through sendJinQiHttp.
                        sendDialog = DialogHelper.getSendJinQiDialog(new ISendJinQiClick() {
                            @Override
                            public void onSendJinQiClick(String info) {
                                sendJinQiHttp(info);
                            }
                        }, ct);
                    }
                }
            });
        } else {
            tv_send_jinqi.setText("已送锦旗");
            tv_send_jinqi.setEnabled(false);

        }

        iv_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getDoctorQRDialog(ct, detailNative.data.doctor);
            }
        });
    }

    /**
     * Callback given to DialogHelper for the send dialog; it receives the text the user entered.
     */
    public interface ISendJinQiClick {
        void onSendJinQiClick(String info);
    }

    /**
     * Shows a progress dialog and posts the jinqi for doctorId. The reply arrives in
     * handleHttpResult as HANDLER_SEND_JINQI, and DismissDialog there closes the progress dialog.
     */
    private void sendJinQiHttp(String info) {
        showDialog(false);
        HttpServiceTeam.sendJinQi(doctorId, info, this, HANDLER_SEND_JINQI);
    }

    @Override
    public void handleHttpResult(int errCode, int whichApi, Object httpResult) {
        // errCode 0 means the request itself succeeded; each case then checks apiStatus from the
        // server. On any other errCode, only a detail request stops the loading state, the error
        // is handed to checkCentreError, and the progress dialog is closed for every request.
        if (errCode == 0) {
            switch (whichApi) {
                case HANDLER_SHARE_SUCCESS: {
                    HttpResultStringDomain resultShareDomain = (HttpResultStringDomain) httpResult;

                    if (resultShareDomain.apiStatus == 0) {
                        String add_count = resultShareDomain.data.result;

                        // A MyDxwActivity that is still open is flagged to refresh, since a share
                        // may have changed the user's points.
                        MyDxwActivity activity = (MyDxwActivity) GoGoActivityManager.getActivityManager().getActivity(MyDxwActivity.class);
                        if (activity != null) {
                            activity.needRefresh = true;
                        }

                        // The reward comes back as text. It is parsed to a double, and when it is
                        // positive it is stored through commDBDAO one second later; text that is
                        // empty or cannot be parsed leaves 0, which is still shown in the success
                        // dialog.
                        double dxw_add_count = 0;
                        if (!TextUtils.isEmpty(add_count)) {
                            try {
                                dxw_add_count = Double.parseDouble(add_count);

                                if (dxw_add_count > 0) {
                                    final double pointTmp = dxw_add_count;
                                    baseHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            commDBDAO.setUserPoint(pointTmp);
                                        }
                                    }, 1000);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // The success toast-dialog closes itself after two seconds through
                        // baseHandler.
                        final Dialog shareDialog = DialogHelper.showToastShareSuccess(ct, "分享成功",
                                MyViewTool.removeZeroAfterDecimalPoint(dxw_add_count));
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shareDialog.dismiss();
                            }
                        }, 2000);
                    }
                }
                break;
                case HANDLER_SEND_JINQI: {
                    resultSendJinQiDomain = (HttpResultDomain) httpResult;
                    if (resultSendJinQiDomain.apiStatus == 0) {
                        DialogHelper.getSendJinQiSuccessDialog(ct, "赠送成功");

                        // The count is raised locally instead of reloading the page. If
                        // championFlagCount is "3" the label becomes 4; if it cannot be parsed,
                        // numFlag stays 0 and the label shows 1.
                        Long numFlag = 0l;
                        //此处直接相加即可
                        try {
                            numFlag = Long.parseLong(detailNative.data.championFlagCount);
                        } catch (Exception ex) {
                        }
                        numFlag += 1;

                        tv_champion_num.setText("收到锦旗  " + numFlag);
                        tv_send_jinqi.setText("已送锦旗");
                        tv_send_jinqi.setEnabled(false);
                    }
                    // The input dialog is dismissed whether the server accepted the jinqi or not.
                    if (sendDialog != null)
                        sendDialog.dismiss();
                }
                break;
                case HANDLER_HTTP_GET_Detail: {
                    detailNative = (DetailNative) httpResult;
                    if (detailNative.apiStatus == 0 && detailNative.data != null) {
                        // isRelative must be taken from the response before setUI runs, because
                        // setUI reads it to choose between the connect and QR code buttons.
                        isRelative = detailNative.data.isRelative;
                        setUI();
                        setProgerssDismiss();
                    } else {
                        // On a server-side failure, the error text is shown and the loading state
                        // is switched off with false, as with a transport error.
                        showTostError(detailNative.info);
                        setLoadProgerss(false);
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            if (HANDLER_HTTP_GET_Detail == whichApi) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, httpResult);
        }

        DismissDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Any progress dialog left open while the activity was stopped is closed when the user
        // returns.
        DismissDialog();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "医生主页", null);
    }

    /**
     * The share payload is built once on the first tap and cached in shareDoctorDomain, so later
     * taps reuse it even if detailNative changes. A share that reports success is then reported to
     * the server, and that answer arrives as HANDLER_SHARE_SUCCESS.
     */
    private void initRightButton() {

        iv_right.setImageResource(R.drawable.btn_title_share_xml);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDoctorDomain == null) {
                    StringBuilder sb = new StringBuilder();
                    // The description joins hospital, department and specialty with a trailing
                    // comma each, skipping empty ones, and ends with the case count. For example,
                    // with no department it becomes "hospital,specialty,收治患者共计12例".
                    if (!TextUtils.isEmpty(detailNative.data.hospitalName)) {
                        sb.append(detailNative.data.hospitalName + ",");
                    }

                    if (!TextUtils.isEmpty(detailNative.data.departmentName)) {
                        sb.append(detailNative.data.departmentName + ",");
                    }

                    if (!TextUtils.isEmpty(detailNative.data.genius)) {
                        sb.append(detailNative.data.genius + ",");
                    }

                    // The card link uses doctorId, which setUI has already replaced with the
                    // server's id when the response had one.
                    String cardUrl = HttpPath.getHttpPath().host + "/m/doctor/card/" + doctorId + ".do";

                    sb.append("收治患者共计"
                            + detailNative.data.medicalCount + "例");

                    String doctor_title = detailNative.data.titleName;
                    // An empty title name falls back to "医生" so the share title never shows an
                    // empty pair of parentheses.
                    if (TextUtils.isEmpty(doctor_title)) {
                        doctor_title = "医生";
                    }
                    String title = String.format("分享术康 %s(%s)",
                            detailNative.data.userName, doctor_title);

                    String imageUrl = null;
                    if (!TextUtils.isEmpty(detailNative.data.userPhoto)) {
                        imageUrl = MyViewTool.getUserImgUrlWithMiddle(detailNative.data.userPhoto);
                    } else {
                        // Without a user photo, the share image is a default picture on the same
                        // host as the card URL.
                        imageUrl = HttpPath.getHttpPath().host + "/images/defaultDoctorPhoto.png";
                    }
                    shareDoctorDomain = new ShareDomain(title, sb.toString(), cardUrl, imageUrl, ShareDialog.ShareDoctor);
                }
                ShareHelper.showShareDialogFragment(DoctorDetailActivity.this, shareDoctorDomain, 4, new OnShareResultListener() {
                    @Override
                    public void onStart(int shareMedia) {

                    }

                    @Override
                    public void onResult(ShareDomain shareDomain, boolean success) {
                        if (success) {
                            HttpServiceBase.share(ShareDialog.ShareDoctor + "", shareDoctorDomain, DoctorDetailActivity.this, HANDLER_SHARE_SUCCESS);
                        }
                    }
                }, true);
            }
        });
    }

    @Override
    protected void jpushCallBack(Object value, int what) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and only then is super called. For request 21 with
        // no data, the method returns early and skips super as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 21: {
                    if (data == null) {
                        return;
                    }
                    // The linked state returned by the called screen replaces the current one, and
                    // setUI runs again so the connect and QR code buttons are switched to match.
                    isRelative = data.getBooleanExtra(CommUtil.EXTRA_Relative, false);
                    setUI();
                    break;
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    class ChartJsonData {
        List<ChartData> BarData;
        List<ChartData> PieData;
    }

    /**
     * One slice of a donut chart: its legend text, its colour from colors and its percentage of
     * the list's total count.
     */
    class ChartData {
        public String Title;
        public int color;

        public double Value;

    }

    //各个单元
    int[] colors = new int[]{Color.parseColor("#f78cb8"), Color.parseColor("#72b9e7"), Color.parseColor("#d0b894"),
            Color.parseColor("#58c794"), Color.parseColor("#fdcc65")};

    /**
     * Shortens text longer than maxStringLength to its first maxStringLength-1 characters after
     * trimming, plus "..". With a maximum of 7, a 10-character name keeps 6 characters and becomes
     * "ABCDEF..".
     */
    private String subString(String str, int maxStringLength) {
        return str.length() > maxStringLength ? str.trim().substring(0, maxStringLength - 1) + ".." : str;
    }

    /**
     * Converts the disease and operation score lists into chart slices and returns true only when
     * both lists are present and non-empty; on false, DiseaseList and OperationList keep whatever
     * they held before.
     */
    public Boolean initChartData() {

        if (detailNative.data == null) return false;
        if (detailNative.data.score == null) return false;

        List<DiseaseDomain> listDiseaseDomain = detailNative.data.score.disease;

        List<DiseaseDomain> listOperationDomain = detailNative.data.score.operation;

        if (listDiseaseDomain == null || listDiseaseDomain.size() == 0) {
            return false;
        }
        if (listOperationDomain == null || listOperationDomain.size() == 0) {
            return false;
        }


        DiseaseList = new ArrayList<>();
        OperationList = new ArrayList<>();


        int idx = 0;
        /** 疾病统计** */
        int total = 0;
        // The total runs over the whole list, not just the five entries drawn, so the slices add
        // up to less than 100 when there are more than five entries.
        for (DiseaseDomain tmp : listDiseaseDomain) {
            total += tmp.count;
        }

        for (DiseaseDomain tmp : listDiseaseDomain) {
            ChartData obj = new ChartData();
            obj.Title = String.format("%s(%s)", subString(tmp.display, 7), tmp.count);
            // Each value is a percentage of the total. Counts of 3 and 1 give a total of 4 and
            // values of 75.0 and 25.0; the cast to double keeps the division from truncating to 0.
            obj.Value = (double) tmp.count / total * 100;
            obj.color = colors[idx];
            DiseaseList.add(obj);

            idx++;
            // The loop stops after five entries because colors holds exactly five colours, and a
            // sixth entry would index past the array.
            if (idx == 5) break;
        }

        // The index is reset so that the operation chart uses the same five colours in the same
        // order as the disease chart.
        idx = 0;
        int total0 = 0;
        for (DiseaseDomain tmp : listOperationDomain) {
            total0 += tmp.count;
        }
        for (DiseaseDomain tmp : listOperationDomain) {
            ChartData obj = new ChartData();
            obj.Title = String.format("%s(%s)", subString(tmp.display, 7), tmp.count);
            obj.Value = (double) tmp.count / total0 * 100;
            obj.color = colors[idx];
            OperationList.add(obj);

            idx++;
            if (idx == 5) break;
        }

        return true;
    }


}
