/*
 * Backs a RecyclerView that shows one private chat conversation, one row per PrivateChatMessage.
 * getItemViewType sorts rows into own and incoming messages, onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder fills the holder with formatted text or a
 * Glide-loaded image, plus an avatar. The row data lives in the public messages field. setMessages
 * swaps the list and redraws every row, but direct edits to the field need their own notify call.
 */
package com.dortefen.android.college.pluginlive.live.live.morefunction.privatechat.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.android.college.pluginlive.R;
import com.dortefen.android.college.pluginlive.live.util.ChatImageUtil;
import com.dortefen.android.college.pluginlive.live.util.UserHeadUtil;
import com.dortefen.android.college.pluginlive.live.live.chat.model.PrivateChatMessage;
import com.dortefen.android.college.pluginlive.live.live.chat.util.ChatTextUtil;
import com.dortefen.android.college.pluginlive.live.view.HeadView;

import java.util.ArrayList;

public final class PrivateChatMessageAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear only after a
     * notify call.
     */
    public ArrayList<PrivateChatMessage> messages;

    // Consumes every touch on the message and avatar views.
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Returning true tells Android the event is handled, so the view's own touch handling
            // (clicks, long-press, text selection) never runs.
            return true;
        }
    };

    public PrivateChatMessageAdapter(Context context) {
        this.context = context;
        this.messages = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference and rebinds all rows; passing null would make getItemCount
     * throw on the next layout.
     */
    public final void setMessages(ArrayList<PrivateChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    // 1 for the user's own messages, 0 for incoming ones.
    @Override
    public final int getItemViewType(int position) {
        return messages.get(position).isSelf ? 1 : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 inflates private_come; any other value, here only 1, inflates private_self.
        View view = viewType == 0 ? inflater.inflate(R.layout.private_come, parent, false)
                : inflater.inflate(R.layout.private_self, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder msgHolder = (MessageViewHolder) holder;
        PrivateChatMessage messageInfo = messages.get(position);

        // Holders are recycled, so each branch sets both views' visibility. A row that last showed
        // an image must hide it again when it gets text, and the other way round.
        if (ChatImageUtil.isImage(messageInfo.content)) {
            msgHolder.messageView.setText("");
            msgHolder.messageView.setVisibility(View.GONE);
            msgHolder.imageView.setVisibility(View.VISIBLE);
            // The URL is taken from the content first. GIFs load with asGif so they animate, and
            // everything else loads as a still bitmap.
            if (ChatImageUtil.isGif(ChatImageUtil.getImageUrl(messageInfo.content))) {
                Glide.with(context).asGif().load(ChatImageUtil.getImageUrl(messageInfo.content)).into(msgHolder.imageView);
            } else {
                Glide.with(context).asBitmap().load(ChatImageUtil.getImageUrl(messageInfo.content)).into(msgHolder.imageView);
            }
        } else {
            // Text goes through ChatTextUtil.format as a SpannableString, and the returned
            // CharSequence is what the row shows.
            SpannableString word = new SpannableString(messageInfo.content);
            CharSequence chars = ChatTextUtil.format(context, word);
            msgHolder.messageView.setText(chars);
            msgHolder.messageView.setVisibility(View.VISIBLE);
            msgHolder.imageView.setVisibility(View.GONE);
        }

        // A null or empty avatar falls back to a default picture chosen by role. Otherwise Glide
        // shows user_head_icon until the URL loads.
        if (TextUtils.isEmpty(messageInfo.avatar)) {
            msgHolder.headView.setImageResource(UserHeadUtil.getDefaultHeadRes(messageInfo.role));
        } else {
            Glide.with(context).load(messageInfo.avatar).placeholder(R.drawable.user_head_icon).into(msgHolder
                    .headView);
        }
        // Attached again on each bind; both views then swallow all touches.
        msgHolder.messageView.setOnTouchListener(touchListener);
        msgHolder.headView.setOnTouchListener(touchListener);
    }

    /**
     * Looks up the three views once per inflated row, so both layouts must define these same ids.
     */
    public final class MessageViewHolder extends RecyclerView.ViewHolder {

        public HeadView headView;

        TextView messageView;

        ImageView imageView;

        MessageViewHolder(View view) {
            super(view);
            headView = view.findViewById(R.id.id_private_head);
            messageView = view.findViewById(R.id.id_private_msg);
            imageView = view.findViewById(R.id.pc_chat_img);
        }
    }

}
