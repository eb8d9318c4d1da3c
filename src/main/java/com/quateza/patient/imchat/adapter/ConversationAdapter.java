/*
 * Binds each conversation row of the list: for a NomalConversation it shows a type tag, a group of
 * avatar images, the name, group info, last message summary and time, and an unread badge. The
 * base adapter calls convert for each row. convert first hands the tag and the avatars to two
 * private helpers and then sets the text fields and the badge on the same view holder.
 */
package com.quateza.patient.imchat.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.quateza.patient.commonlib.config.AppConfig;
import com.torsavel.postop.paitent.android.ui.widgets.HeadImageGroup.CircleImageGroupView;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.resource.app.BaseApplication;

import com.quateza.patient.imchat.ChatConstant;
import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.model.Conversation;
import com.quateza.patient.imchat.model.NomalConversation;
import com.quateza.patient.imchat.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends BaseQuickAdapter<Conversation,BaseViewHolder> {

    public ConversationAdapter(int layoutResId, List<Conversation> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        // Only NomalConversation rows are filled. A row holding any other Conversation keeps
        // whatever its recycled views last showed.
        if (item instanceof NomalConversation) {
            NomalConversation domain = (NomalConversation) item;
            setChatGroupType(helper, domain);
            setMultiHeaderImage(helper,domain);

            // A last-message time of 0 or less gives an empty time text instead of a formatted
            // one.
            helper.setText(R.id.tv_name, domain.getName())
                    .setText(R.id.tv_num, domain.getGroupNameInfo())
                    .setText(R.id.tv_content, domain.getLastMessageSummary())
                    .setText(R.id.tv_time, domain.getLastMessageTime()>0?TimeUtil.getTimeStr(domain.getLastMessageTime()):"");

            // Zero or a negative count hides the badge entirely rather than showing "0".
            long unRead = domain.getUnreadNum();
            if(unRead <= 0){
                helper.setVisible(R.id.tv_msg_num,false);
            }else {
                // Counts above 99 keep their real value and add a plus sign, so 120 shows as
                // "120+" while 5 shows as "5".
                helper.setVisible(R.id.tv_msg_num,true)
                        .setText(R.id.tv_msg_num,unRead>99?unRead+"+":""+unRead);
            }
        }
    }

    private void setChatGroupType(BaseViewHolder helper, NomalConversation data) {
        TextView tv_msg_tag = helper.getView(R.id.tv_msg_tag);
        if (tv_msg_tag != null && data != null) {
            // The tag is hidden first so a recycled row does not keep an earlier item's tag when
            // the group type matches neither of the two constants below.
            tv_msg_tag.setVisibility(View.GONE);
            if (data.getGroupType() == ChatConstant.GROUP_TYPE_MORETOMORE) {
                tv_msg_tag.setVisibility(View.VISIBLE);
                tv_msg_tag.setBackgroundResource(R.drawable.im_shape_chat_type_more_to_more_blue);
                tv_msg_tag.setText("群组");
                tv_msg_tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
                tv_msg_tag.setTextColor(Color.parseColor("#6889ff"));
            } else if (data.getGroupType() == ChatConstant.GROUP_TYPE_ONETOMORE) {
                tv_msg_tag.setVisibility(View.VISIBLE);
                tv_msg_tag.setBackgroundResource(R.drawable.im_shape_chat_type_one_to_more_green);
                tv_msg_tag.setText("医生");
                tv_msg_tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
                tv_msg_tag.setTextColor(Color.parseColor("#10a372"));
            }
        }
    }

    private void setMultiHeaderImage(BaseViewHolder helper,NomalConversation data){
        CircleImageGroupView iv_image_group = helper.getView(R.id.iv_image_group);

        // Each avatar path is turned into a thumbnail URL, and the default head image is passed
        // along as the placeholder for those images.
        if (data.getAvatars() != null && data.getAvatars().size() > 0) {
            List<String> photos = new ArrayList<>();
            for (String photo : data.getAvatars()) {
                photos.add(AppConfig.getImageUrlThumb(photo));
            }
            iv_image_group.setVisibility(View.VISIBLE);
            iv_image_group.setImages(photos,R.mipmap.res_head_photo);
        } else{
            // With a null or empty avatar list, a single bitmap is decoded from the default head
            // image on every bind and shown alone.
            ArrayList<Bitmap> photos = new ArrayList<>();
            Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(),R.mipmap.res_head_photo);
            photos.add(bitmap);
            iv_image_group.setImageBitmaps(photos);
        }
    }
}
