package com.torsavel.postop.paitent.android.txim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.txim.model.conversation.Conversation;
import com.torsavel.postop.paitent.android.txim.model.conversation.ConversationDomain;
import com.torsavel.postop.paitent.android.txim.utils.FinalBitmapUtil;
import com.quateza.patient.imchat.utils.TimeUtil;
import com.torsavel.postop.paitent.android.ui.widgets.HeadImageGroup.CircleImageGroupView;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter fills conversation list rows using the view holder pattern.
 */
public class ConversationAdapter extends ArrayAdapter<ConversationDomain> {
    private View view;

    private Context context;
    private int resource;
    /**
     * The view and viewHolder fields hold the current row. The helper methods read viewHolder, so
     * they must run inside getView after it has been assigned.
     */
    private ViewHolder viewHolder;
    private BitmapUtils finalBitmap;

    public ConversationAdapter(Context context, int resource, List<ConversationDomain> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        finalBitmap = FinalBitmapUtil.getInstance().getFinalIMBitmap();
    }

    @Override
    public View getView(int position, View convertView,final ViewGroup parent) {
        // A recycled row is reused only if it carries a holder tag. Otherwise a fresh row is
        // inflated.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating with a null parent drops the layout_* attributes on the row's root
            // element.
            view = LayoutInflater.from(getContext()).inflate(
                    resource, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.rl_other_header = (RelativeLayout) view.findViewById(R.id.rl_other_header);
            viewHolder.tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
            viewHolder.iv_other_img = (ImageView) view.findViewById(R.id.iv_other_img);
            viewHolder.iv_round_head = (CircleImageView) view.findViewById(R.id.iv_round_head);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tv_msg_num = (TextView) view.findViewById(R.id.tv_msg_num);
            viewHolder.tv_msg_tag = (TextView) view.findViewById(R.id.tv_msg_tag);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.view_red_point = view.findViewById(R.id.view_red_point);
            viewHolder.ll_parent = view.findViewById(R.id.ll_parent);
            viewHolder.cl_image_group = (CircleImageGroupView) view.findViewById(R.id.cl_image_group);
            view.setTag(viewHolder);
        }
        // getItem(position)获取数据源的数据
        final Conversation data = getItem(position);
        // All three header variants are hidden first because recycled rows keep the previous
        // item's visibility. The setters below then show exactly one.
        viewHolder.iv_round_head.setVisibility(View.GONE);
        viewHolder.rl_other_header.setVisibility(View.GONE);
        viewHolder.tv_group_name.setVisibility(View.GONE);
        setChatGroupType(data);
        setMultiHeaderImage(data);
        viewHolder.tv_name.setText(data.groupName);
        viewHolder.tv_num.setText(data.groupNameInfo);
        // An empty summary shows the "[暂无消息]" placeholder.
        if (TextUtils.isEmpty(data.getLastMessageSummary())) {
            viewHolder.tv_content.setText("[暂无消息]");
        } else {
            viewHolder.tv_content.setText(data.getLastMessageSummary());
        }
        long unRead = data.getUnreadNum();
        // The count is capped so the badge stays two digits. For example, 150 unread shows "99".
        if (unRead > 99) {
            unRead = 99;
        }
        // Zero or negative counts hide the badge, although its text is still set.
        if (unRead <= 0) {
            viewHolder.tv_msg_num.setVisibility(View.GONE);
        } else {
            viewHolder.tv_msg_num.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_msg_num.setText("" + unRead);
        // Without a positive timestamp the time is cleared, so a recycled row does not show a
        // stale time.
        if (data.getLastMessageTime() > 0)
            viewHolder.tv_time.setText(TimeUtil.getTimeStr(data.getLastMessageTime()));
        else viewHolder.tv_time.setText("");
        return view;

    }

    /**
     * The tag starts hidden. Type 0 shows a blue "群组" tag and type 1 a green "医生" tag, while any
     * other type leaves it hidden.
     */
    private void setChatGroupType(Conversation data) {
        if (viewHolder.tv_msg_tag != null && data != null) {
            viewHolder.tv_msg_tag.setVisibility(View.GONE);
            if (data.groupType == 0) {
                viewHolder.tv_msg_tag.setVisibility(View.VISIBLE);
                viewHolder.tv_msg_tag.setBackgroundResource(R.drawable.shape_chat_type_more_to_more_blue);
                viewHolder.tv_msg_tag.setText("群组");
                viewHolder.tv_msg_tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                viewHolder.tv_msg_tag.setTextColor(Color.parseColor("#6889ff"));
            } else if (data.groupType == 1) {
                viewHolder.tv_msg_tag.setVisibility(View.VISIBLE);
                viewHolder.tv_msg_tag.setBackgroundResource(R.drawable.shape_chat_type_one_to_more_green);
                viewHolder.tv_msg_tag.setText("医生");
                viewHolder.tv_msg_tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                viewHolder.tv_msg_tag.setTextColor(Color.parseColor("#10a372"));
            }
        }
    }



    /**
     * Doctor photos take priority and are shown as thumbnails with a doctor placeholder. Without
     * photos, type 0 shows the name's first letter and other types show the leader photo or the
     * default head.
     */
    private void setMultiHeaderImage(final Conversation data) {

        if (data.doctorPhotos != null && data.doctorPhotos.size()>0) {
            List<String> photos = new ArrayList<>();
            for (String photo : data.doctorPhotos) {
                photos.add(MyViewTool.getUserImgUrlWithThumb(photo));
            }
            viewHolder.cl_image_group.setVisibility(View.VISIBLE);
            viewHolder.cl_image_group.setImages(photos,R.drawable.icon_doctor_head);
        } else {
            if (data.groupType == 0) {
                viewHolder.tv_group_name.setVisibility(View.VISIBLE);
                // getName() must be non-null and non-empty here, or substring throws.
                viewHolder.tv_group_name.setText(data.getName().substring(0, 1).toUpperCase());
            } else {
                if (!TextUtils.isEmpty(data.leaderPhoto)) {
                    // The image loads asynchronously, and the callback carries the placeholder
                    // resource.
                    finalBitmap.display(viewHolder.iv_round_head, MyViewTool.getUserImgUrlWithThumb(data.leaderPhoto), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                    viewHolder.iv_round_head.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_round_head.setVisibility(View.VISIBLE);
                    viewHolder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
                }
            }
        }
    }

    public class ViewHolder {
        public TextView tv_name;
        public RelativeLayout rl_other_header;
        public TextView tv_group_name;
        public ImageView iv_other_img;
        public CircleImageView iv_round_head;
        public TextView tv_content;
        public TextView tv_msg_num;
        public TextView tv_msg_tag;
        public TextView tv_time;
        public TextView tv_num;
        public View ll_parent;
        public View view_red_point;
        public TextView unread;
        public CircleImageGroupView cl_image_group;
    }
}
