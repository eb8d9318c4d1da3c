package com.quateza.patient.imchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.model.Message;

import java.util.List;

/**
 * 聊天界面adapter: each row is drawn by its message.
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    private int resourceId;

    /**
     * @param resource the row layout, holding the ViewHolder's views
     */
    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.left_message);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.right_message);
            viewHolder.noticeMessage = (RelativeLayout) view.findViewById(R.id.notice_message);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.left_panel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.right_panel);
            viewHolder.leftAvatar = (ImageView) view.findViewById(R.id.left_avatar);
            viewHolder.rightAvatar = (ImageView) view.findViewById(R.id.right_avatar);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.send_error);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.right_desc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.system_message);
            view.setTag(viewHolder);
        }
        getItem(position).showMessage(viewHolder, getContext());
        return view;
    }

    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout noticeMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView tv_tag;
        public TextView rightDesc;
        public TextView systemMessage;
    }
}
