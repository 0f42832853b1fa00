/*
 * Backs a RecyclerView that lists private chat conversations, one row per PrivateUserMessage,
 * showing name, last-message preview, time and avatar. Every row uses the same layout.
 * onBindViewHolder copies the fields into the cached views, shows a fixed label in place of image
 * messages, and highlights the avatar of unread conversations. Callers fill the public users list,
 * and since no method here notifies, they must call a notify method after changing it.
 */
package com.dortefen.android.college.pluginlive.live.live.morefunction.privatechat.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.android.college.pluginlive.R;
import com.dortefen.android.college.pluginlive.live.util.ChatImageUtil;
import com.dortefen.android.college.pluginlive.live.util.UserHeadUtil;
import com.dortefen.android.college.pluginlive.live.live.chat.model.PrivateUserMessage;
import com.dortefen.android.college.pluginlive.live.live.chat.util.ChatTextUtil;
import com.dortefen.android.college.pluginlive.live.view.HeadView;

import java.util.ArrayList;

public final class PrivateUserAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Read on every bind; the adapter never notifies itself when this list changes.
     */
    public ArrayList<PrivateUserMessage> users;

    private LayoutInflater inflater;

    public PrivateUserAdapter(Context context) {
        this.context = context;
        this.users = new ArrayList<PrivateUserMessage>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored.
        return new UserViewHolder(inflater.inflate(R.layout.private_user_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userHolder = (UserViewHolder) holder;
        PrivateUserMessage userInfo = users.get(position);
        userHolder.name.setText(userInfo.userName);
        // Image messages show a fixed text label rather than sending their raw content through
        // text formatting.
        if (ChatImageUtil.isImage(userInfo.lastMessage)) {
            userHolder.msg.setText("[图片]");
        } else {
            SpannableString word = new SpannableString(userInfo.lastMessage);
            CharSequence chars = ChatTextUtil.format(context, word);
            userHolder.msg.setText(chars);
        }
        // The time is shown exactly as stored, with no formatting here.
        userHolder.time.setText(userInfo.time);
        // A null or empty avatar uses the role's default picture. Otherwise Glide loads the URL
        // over the user_head_icon placeholder.
        if (TextUtils.isEmpty(userInfo.avatar)) {
            userHolder.headView.setImageResource(UserHeadUtil.getDefaultHeadRes(userInfo.role));
        } else {
            Glide.with(context).load(userInfo.avatar).placeholder(R.drawable.user_head_icon).into(userHolder.headView);
        }
        // Highlight the avatar only while the conversation is not yet read.
        if (userInfo.read) {
            // Both branches set the flag because a recycled holder keeps its previous value.
            // postInvalidate schedules a redraw so HeadView picks up the new state.
            userHolder.headView.highlighted = false;
            userHolder.headView.postInvalidate();
        } else {
            userHolder.headView.highlighted = true;
            userHolder.headView.postInvalidate();
        }
    }

    /**
     * Looks up the avatar and the three text views once per inflated row.
     */
    final class UserViewHolder extends RecyclerView.ViewHolder {

        HeadView headView;

        TextView name, msg, time;

        UserViewHolder(View view) {
            super(view);
            this.headView = view.findViewById(R.id.id_private_user_head);
            this.time = view.findViewById(R.id.id_private_time);
            this.name = view.findViewById(R.id.id_private_user_name);
            this.msg = view.findViewById(R.id.id_private_msg);
        }
    }

}
