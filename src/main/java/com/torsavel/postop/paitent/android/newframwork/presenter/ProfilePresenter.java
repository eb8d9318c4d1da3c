/*
 * Drives profile editing. It opens sex and birth-date pickers that write straight into the View's
 * text views, and a photo dialog for the head image. On save it validates the fields and builds a
 * parameter map. With no image path, the map goes straight to the user-info update. Otherwise the
 * image is uploaded first, and the photo it returns replaces the old one in the map before the
 * same update runs.
 */
package com.torsavel.postop.paitent.android.newframwork.presenter;

import android.app.Activity;
import android.view.View;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.TestingUtils;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.newframwork.contract.ProfileContract;
import cn.quateza.patient.commonlib.common.PhotoDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProfilePresenter extends ProfileContract.Presenter {


    /**
     * Finds the update action by key among the user's actions and posts params. A failure only
     * shows a toast; on success the reply's data goes to the View.
     */
    private void uploadUserInfo(final Map<String,String> params) {
        ActionDomain domian = RelComm.getLinkDomian(mView.getUserDomain().actions, "sport.user.update.info");

        mRxManager.add(mModel.uploadUserInfo(domian, params, new MyHttpCallback<UserDomain>() {
            @Override
            public void _onFailed(String errorMsg, String url, ServerException e) {
                ToastUtil.showTost(mContext , errorMsg);
            }

            @Override
            public void onSuccess(Response<UserDomain> response) {
                mView.uploadUserInfoSuccess(response.data);
            }
        }));
    }


    @Override
    public void intentData(Activity activity) {

    }

    OptionsPickerView sexOption;

    @Override
    public void setSex() {


        // The listener reads setList when an option is chosen, not when the picker is built, so
        // building it before setList is filled works; index 0 maps to 男 and 1 to 女.
        if (sexOption == null) {
            sexOption = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    mView.getSexTextView().setText(setList.get(options1));
                }
            }).setCyclic(false, false, false).setSelectOptions(0).setTitleText("选择性别").isDialog(true).build();


        }



        if (setList == null) {
            setList = new ArrayList<>();
            setList.add("男");
            setList.add("女");
        }



        sexOption.setPicker(setList);
        sexOption.show();
    }

    TimePickerView timer;

    @Override
    public void setBirth() {
        // Built once and reused. The range 1930 to 3000 allows future years, so the listener
        // rejects a date later than now with a toast and leaves the text unchanged.
        if (timer == null) {
            timer = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    if (date.getTime() > System.currentTimeMillis()){
                        ToastUtil.showTost(mContext , "出生年月不能大于当前时间");
                    }
                    else
                        mView.getBirthTextView().setText(TimeUtil.formatTime(date, "yyyy-MM-dd"));
                }
            }).setTitleText("选择出生年月").setRange(1930, 3000).setType(TimePickerView.Type.YEAR_MONTH_DAY).isDialog(true).build();
            // The current date becomes the initial selection only when the picker is first built;
            // later opens do not reset it here.
            Calendar calendar = Calendar.getInstance();

            timer.setDate(calendar);
        }
        timer.show();
    }

    @Override
    public void setHeadImage() {
        // A new dialog is made on every call; the album type picks from the gallery, and any other
        // type opens the camera.
        final PhotoDialog photoDialog = new PhotoDialog();
        photoDialog.show(mView.getActivity().getSupportFragmentManager() , "");
        photoDialog.setListener(new PhotoDialog.onClickListener() {
            @Override
            public void click(int type) {
                if (type == PhotoDialog.TYPE_ALBUM) {
                    PhotoTool.doPickPhotoFromGallery(mView.getActivity());
                } else {
                    PhotoTool.doCameraPhoto(mView.getActivity());
                }
            }
        });
    }

    @Override
    public void uploadImage() {
        String imagePath = mView.getImagePath();
        final Map<String,String> params = new HashMap<>();
        String name = mView.getName();
        String birth = mView.getBirthTextView().getText().toString();
        String sex = mView.getSexTextView().getText().toString();
        String region = mView.getRegion();
        // Checks run in the order name, birth, sex, region; the first failing check returns early,
        // so later fields are not checked and nothing is sent.
        if (!TestingUtils.isNotEmpty(mContext, name, "姓名不能为空"))
            return;if (!TestingUtils.isNotEmpty(mContext, birth, "生日不能为空"))
            return;if (!TestingUtils.isNotEmpty(mContext, sex, "性别不能为空"))
            return;if (!TestingUtils.isNotEmpty(mContext, region, "地区不能为空"))
            return;
        params.put("name", name);
        // Starts with the current photo, so an update without a new image keeps it.
        params.put("photo", mView.getUserDomain().photo);
        // Maps the sex text to a code: 男 gives 0, 女 gives 1, anything else gives 2.
        params.put("sex", sex.equals("男")? "0" : sex.equals("女")? "1" :"2");
        params.put("region", region);
        params.put("mobile", mView.getMobile());
        // The placeholder 未知 is sent as an empty birthday.
        if (birth.equals("未知"))
            birth = "";
        params.put("birthday", birth);
        params.put("weight", mView.getUserDomain().weight + "");
        params.put("height", mView.getUserDomain().height + "");

        if (imagePath == null) {
            //如果没有上传头像
            uploadUserInfo(params);
        }else {
            //上传服务器
            UserDomain userDomain = mView.getUserDomain();
            ActionDomain domian = RelComm.getLinkDomian(userDomain.actions, "sport.user.upload.head");

            // The update waits for the image upload. params is final so the callback can overwrite
            // photo with the returned value before calling uploadUserInfo. A failed upload shows a
            // toast and skips the update.
            mRxManager.add(mModel.uploadImage(domian, imagePath, new MyHttpCallback<UserDomain>() {
                @Override
                public void _onFailed(String errorMsg, String url, ServerException e) {
                    ToastUtil.showTost(mContext , errorMsg);
                }

                @Override
                public void onSuccess(Response<UserDomain> response) {
                    params.put("photo", response.data.photo);

                    uploadUserInfo(params);
                }
            }));

        }
    }

    /**
     * Options for the sex picker, filled on the first setSex call with 男 then 女.
     */
    private ArrayList<String> setList;


    @Override
    public void getInitDataFromHttp() {

    }
}
