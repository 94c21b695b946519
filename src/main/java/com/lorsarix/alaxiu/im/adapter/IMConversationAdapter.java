/*
 * Binds each EMConversation in a caller-owned list to a row with the partner's cached name and
 * avatar, the last message's text and a relative time. getView reuses rows through a ViewHolder
 * kept in the view tag. On every bind it re-attaches the row, avatar and right-icon listeners with
 * the current position, and they forward to OnIMConversationListener. The static getMessageText
 * and getTimeText are also used by the chat screen's message list. An optional
 * IMConversationListHelper can replace the second-line text.
 */
package com.lorsarix.alaxiu.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 会话列表适配器：头像、名字、最后一条消息和时间，右边的图标打开对话框式聊天。
 * 列表按引用持有，调用方改动列表后调用 notifyDataSetChanged。
 */
public class IMConversationAdapter extends ArrayAdapter<EMConversation> {

    private LayoutInflater inflater;

    private List<EMConversation> dataSource;

    private OnIMConversationListener listener;

    /**
     * Null means the raw message text is shown.
     */
    private IMConversationListHelper cvsListHelper;

    /**
     * 行布局，须含 image_avatar、txt_name、txt_msg、txt_time、image_right
     */
    private int rowLayout;

    /**
     * @param resource 行布局，0 表示默认的 im_item_conversation
     */
    public IMConversationAdapter(Context context, int resource, List<EMConversation> objects, OnIMConversationListener listener) {
        super(context, resource, objects);
        // Passing 0 selects the default row layout; any other ID must contain the view IDs listed
        // above.
        this.rowLayout = resource != 0 ? resource : R.layout.im_item_conversation;
        this.dataSource = objects;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置最后一条消息的显示文字，为 null 时显示消息原文
     */
    public void setCvsListHelper(IMConversationListHelper helper) {
        this.cvsListHelper = helper;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so additions or removals appear after
        // notifyDataSetChanged.
        return dataSource.size();
    }

    @Override
    public EMConversation getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(rowLayout, parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.image_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.message = (TextView) convertView.findViewById(R.id.txt_msg);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.iconRight = (ImageView) convertView.findViewById(R.id.image_right);
            convertView.setTag(holder);
        } else {
            // rowLayout is fixed for the adapter's lifetime, so every recycled view was inflated
            // above and carries a holder.
            holder = (ViewHolder) convertView.getTag();
        }

        EMConversation conversation = dataSource.get(position);
        String hxId = conversation.conversationId();
        // Name and avatar come only from the contact cache. A cached user with a null name shows
        // the ID, and an uncached one gets a null avatar URL with the default image resource.
        EaseUser user = EaseUserUtils.map_contactUser.get(hxId);
        if (user != null) {
            holder.name.setText(user.getName() != null ? user.getName() : hxId);
            ImageManger.loadImage(getContext(), holder.avatar, user.getAvatar(), R.mipmap.im_avatar_default);
        } else {
            holder.name.setText(hxId);
            ImageManger.loadImage(getContext(), holder.avatar, null, R.mipmap.im_avatar_default);
        }

        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            // If the helper returns null, the row falls back to the message's own text.
            String text = cvsListHelper != null ? cvsListHelper.onSetItemSecondaryText(lastMessage) : null;
            holder.message.setText(text != null ? text : getMessageText(lastMessage));
            holder.time.setText(getTimeText(lastMessage.getMsgTime()));
        } else {
            // Blanked explicitly, so a recycled row never keeps the previous conversation's text
            // and time.
            holder.message.setText("");
            holder.time.setText("");
        }

        // Listeners are replaced on every bind because the captured position changes when a view
        // is recycled for another row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(position);
                }
            }
        });
        holder.iconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconRightClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * 消息的文字内容
     */
    public static String getMessageText(EMMessage message) {
        // Only text bodies carry text; any other body type gives an empty string.
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }

    /**
     * 今天的消息显示 HH:mm，今年的显示 MM-dd HH:mm，更早的显示 yyyy-MM-dd
     */
    public static String getTimeText(long time) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(time);
        String pattern;
        // Years are compared first, so the same day-of-year number in an earlier year gets the
        // full date, never HH:mm.
        if (now.get(Calendar.YEAR) != msg.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != msg.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter per call, in the device's default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView message;
        TextView time;
        ImageView iconRight;
    }

    public interface OnIMConversationListener {
        void onItemClick(int position);

        void onAvatarClick(int position);

        void onIconRightClick(int position);
    }

    /**
     * 自定义会话列表第二行文字
     */
    public interface IMConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }
}
