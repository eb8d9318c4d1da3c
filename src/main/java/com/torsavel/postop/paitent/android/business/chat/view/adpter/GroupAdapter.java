/*
 * Binds a list of group conversations from the server to list rows, and opens the chosen
 * conversation on a tap. getView reuses row views through a ViewHolder kept in each view's tag.
 * Each row shows the name with its member count and picks one of three avatars: a collage of
 * doctor photo thumbnails, the first character of the group name on the layout's own background,
 * or the default doctor icon. The click listener holds the row's domain object, wraps the matching
 * IM conversation, merges the server data into it and navigates with an action aimed at the
 * group-member endpoint.
 */
package com.torsavel.postop.paitent.android.business.chat.view.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quateza.httplib.http.ApiChat;
import com.torsavel.postop.paitent.android.ui.widgets.HeadImageGroup.CircleImageGroupView;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.im.ConversationFromServerDomain;
import com.quateza.patient.imchat.model.NomalConversation;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组列表
 *
 */
public class GroupAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and as the context passed to navigation on a tap.
     */
    private Context ct;
    /**
     * Backing data for getCount, getItem and getView, so it has to be non-null whenever the list
     * view asks for rows.
     */
    private List<ConversationFromServerDomain> list;

    public GroupAdapter(Context ct, List<ConversationFromServerDomain> list) {
        super();
        this.ct = ct;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller does that to
     * redraw the rows.
     */
    public void setList(List<ConversationFromServerDomain> list) {
        this.list = list;
    }

    @Override
    public ConversationFromServerDomain getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable once setList changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ConversationFromServerDomain domain = list.get(position);
        ViewHolder holder;
        // A recycled view that has no holder tag is treated as if there were no view, and a fresh
        // row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.item_msg_group, null);
            ViewUtils.inject(holder, convertView);
            // Keeps the layout's original background before any binding, so a row recycled from
            // the empty-name case, whose background became the doctor icon, can be given it back.
            holder.groupNameBackground = holder.tv_group_name.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example, 3 patients and 2 doctors display as "Name (5)".
        int count = domain.patientCount + domain.doctorCount;
        holder.tv_name.setText(domain.groupName + " (" + count + ")");
        if(domain.doctorPhotos != null && domain.doctorPhotos.size()>0){
            holder.cl_image_group.setVisibility(View.VISIBLE);
            holder.tv_group_name.setVisibility(View.GONE);

            List<String> photos = new ArrayList<>();
            for(String photo : domain.doctorPhotos){
                photos.add(MyViewTool.getUserImgUrlWithThumb(photo));
            }
            holder.cl_image_group.setImages(photos,R.drawable.icon_doctor_head);
        }else{
            if(domain.groupName.length() > 0){
                holder.tv_group_name.setVisibility(View.VISIBLE);
                holder.cl_image_group.setVisibility(View.GONE);
                // This is safe because the branch requires a non-empty name, so "Knee" shows "K".
                String firstName = domain.groupName.substring(0, 1);
                holder.tv_group_name.setBackgroundDrawable(holder.groupNameBackground);
                holder.tv_group_name.setText(firstName);
            }else{
                holder.cl_image_group.setVisibility(View.GONE);
                holder.tv_group_name.setVisibility(View.VISIBLE);
                holder.tv_group_name.setText("");
                // With no name and no photos, the letter view shows no text and the doctor icon
                // becomes its background.
                holder.tv_group_name.setBackgroundResource(R.drawable.icon_doctor_head);
            }
        }
        // Each bind sets a new listener that replaces the one on the recycled view, and it holds
        // this row's domain, so a tap acts on the item currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // groupType 2 is a one-to-one conversation
                TIMConversation group = TIMManager.getInstance().getConversation(domain.groupType == 2 ? TIMConversationType.C2C:TIMConversationType.Group, domain.groupId);
                NomalConversation conversation = new NomalConversation(group);
                conversation.combineServerData(domain);
                ActionDomain action = new ActionDomain();
                action.href = ApiChat.serviceIp(ApiChat.GROUPMEMBERBYID);
                action.text = domain.groupName;
                conversation.navToDetail(ct, action);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_group_name)
        TextView tv_group_name;
        @ViewInject(R.id.cl_image_group)
        CircleImageGroupView cl_image_group;
        Drawable groupNameBackground;
    }

}
