/*
 * Hosts the portrait "more function" panel: a floating menu whose tagged items toggle the
 * announcement, RTC control and private chat sub-panels, and opening one from the menu hides the
 * other two. Each constructor registers this view as the session's moreFunctionListener, so
 * session callbacks for announcements, private chat and soft-input height arrive here. The
 * child-view fields are filled by initView, so the callbacks that touch them depend on initView
 * having run first.
 */
package com.dortefen.android.college.pluginlive.live.live.morefunction;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.dortefen.android.college.pluginlive.R;
import com.dortefen.android.college.pluginlive.live.live.LiveSession;
import com.dortefen.android.college.pluginlive.live.live.LiveEventListener;
import com.dortefen.android.college.pluginlive.live.live.chat.LiveViewInitializer;
import com.dortefen.android.college.pluginlive.live.live.chat.model.PrivateChatMessage;
import com.dortefen.android.college.pluginlive.live.live.chat.model.PrivateChatUser;
import com.dortefen.android.college.pluginlive.live.live.morefunction.announce.AnnounceLayout;
import com.dortefen.android.college.pluginlive.live.live.morefunction.fab.FabItem;
import com.dortefen.android.college.pluginlive.live.live.morefunction.fab.FabClickListener;
import com.dortefen.android.college.pluginlive.live.live.morefunction.fab.MoreFunctionFab;
import com.dortefen.android.college.pluginlive.live.live.morefunction.privatechat.LivePrivateChatLayout;
import com.dortefen.android.college.pluginlive.live.live.morefunction.rtc.RTCControlLayout;
import com.dortefen.android.college.pluginlive.live.view.LiveBaseLayout;

public class MoreFunctionLayout extends LiveBaseLayout implements LiveViewInitializer, LiveEventListener, FabClickListener {

    /**
     * Child panels and the menu, looked up in initView and null until it runs.
     */
    private MoreFunctionFab fab;
    private AnnounceLayout announceLayout;
    private LivePrivateChatLayout privateChatLayout;
    private RTCControlLayout rtcLayout;

    public MoreFunctionLayout(Context context) {
        super(context);
        bindController();
    }

    public MoreFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindController();
    }

    public MoreFunctionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindController();
    }

    @Override
    public final void initView() {
        // Attaching to this view makes the inflated children findable through findViewById below.
        LayoutInflater.from(context).inflate(R.layout.live_portrait_more_function, this, true);

        announceLayout = findViewById(R.id.announce_layout);
        privateChatLayout = findViewById(R.id.private_chat_layout);
        rtcLayout = findViewById(R.id.rtc_layout);

        fab = findViewById(R.id.fab_top);
        FabItem.FabItemBuilder announceBuilder = new FabItem.FabItemBuilder();
        announceBuilder.backgroundColor = Color.parseColor("#FFFFFF");
        announceBuilder.icon = getResources().getDrawable(R.drawable.more_function_announce);
        announceBuilder.position = 1;
        announceBuilder.size = 10;
        // Assigning an int to the Object tag boxes it as an Integer, which onFabClick matches with
        // equals(1), equals(2) and equals(3).
        announceBuilder.tag = 1;
        FabItem announce = announceBuilder.build();

        FabItem.FabItemBuilder rtcBuilder = new FabItem.FabItemBuilder();
        rtcBuilder.backgroundColor = Color.parseColor("#FFFFFF");
        rtcBuilder.icon = getResources().getDrawable(R.drawable.more_function_rtc);
        rtcBuilder.position = 1;
        rtcBuilder.size = 10;
        rtcBuilder.tag = 2;
        FabItem rtc = rtcBuilder.build();

        // The private chat item is added only when a session exists and private chat is enabled,
        // so otherwise the menu has two items and tag 3 never reaches onFabClick.
        if (LiveSession.getInstance() != null && LiveSession.isPrivateChatEnabled()) {
            FabItem.FabItemBuilder privateChatBuilder = new FabItem.FabItemBuilder();
            privateChatBuilder.backgroundColor = Color.parseColor("#FFFFFF");
            privateChatBuilder.icon = getResources().getDrawable(R.drawable.more_function_private_chat);
            privateChatBuilder.position = 1;
            privateChatBuilder.size = 10;
            privateChatBuilder.tag = 3;
            FabItem privateChat = privateChatBuilder.build();
            fab.setItems(announce, rtc, privateChat);
        } else {
            fab.setItems(announce, rtc);
        }

        fab.setFabClickListener(this);
    }

    @Override
    public final void onFabClick(Object value) {
        if (value.equals(1)) {
            if (announceLayout.getVisibility() == VISIBLE) {
                announceLayout.setVisibility(GONE);
            } else {
                // Opening the announcement swaps the icon back from the "new" variant that
                // showAnnounce sets while the panel is hidden.
                fab.getItemView(1).setImageResource(R.drawable.more_function_announce);
                announceLayout.setVisibility(VISIBLE);
                privateChatLayout.setVisibility(GONE);
                rtcLayout.setVisibility(GONE);
            }
        } else if (value.equals(2)) {
            if (rtcLayout.getVisibility() == VISIBLE) {
                rtcLayout.setVisibility(GONE);
            } else {
                // The RTC panel opens only when a session exists with rtcEnabled set; otherwise a
                // toast is shown and visibility stays unchanged.
                if (LiveSession.getInstance() != null && LiveSession.getInstance().rtcEnabled) {
                    rtcLayout.setVisibility(VISIBLE);
                    announceLayout.setVisibility(GONE);
                    privateChatLayout.setVisibility(GONE);
                } else {
                    showToast("主播未开通连麦");
                }
            }
        } else if (value.equals(3)) {
            if (privateChatLayout.getVisibility() == VISIBLE) {
                privateChatLayout.setVisibility(GONE);
            } else {
                privateChatLayout.setVisibility(VISIBLE);
                announceLayout.setVisibility(GONE);
                rtcLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public final void onFabToggle(boolean isExpand) {
        // Collapsing the menu hides only the RTC panel; the announcement and private chat panels
        // keep their state.
        if (!isExpand) {
            rtcLayout.setVisibility(GONE);
        }
    }

    private void bindController() {
        // With no session instance nothing is registered, and the session callbacks will not reach
        // this view.
        LiveSession session = LiveSession.getInstance();
        if (session != null) {
            session.moreFunctionListener = this;
        }
    }

    @Override
    public final void showAnnounce(final boolean clear, final String announce) {
        // The callback may arrive off the UI thread, so the view changes are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    // A clear request shows the placeholder text instead of the passed
                    // announcement.
                    announceLayout.setAnnounce("暂无公告");
                } else {
                    if (announceLayout.getVisibility() != View.VISIBLE) {
                        fab.getItemView(1).setImageResource(R.drawable.more_function_announce_new);
                    }
                    announceLayout.setAnnounce(announce);
                }
            }
        });
    }

    @Override
    public final void onPrivateChatReceived(PrivateChatInfo infoModel) {
        // Every message is forwarded to the chat panel; the toast only alerts when that panel is
        // hidden.
        privateChatLayout.onPrivateChat(infoModel);

        if (privateChatLayout.getVisibility() != VISIBLE) {
            showToast("收到新私聊消息");
        }
    }

    @Override
    public final void onPrivateChatSent(PrivateChatInfo infoModel) {
        privateChatLayout.onPrivateChatSelf(infoModel);
    }

    @Override
    public final void showPrivateChat(PrivateChatMessage message) {
        // Unlike the menu path, this hides only the announcement and leaves the RTC panel as it
        // is.
        announceLayout.setVisibility(View.GONE);
        privateChatLayout.setVisibility(View.VISIBLE);
        privateChatLayout.showToast("展示私聊");
        // The message is stored under its sender id, and currentUser is rebuilt from the message's
        // user fields before the chat is loaded.
        privateChatLayout.privateChatMap.put(message.userId, message);
        privateChatLayout.currentUser = null;
        privateChatLayout.currentUser = new PrivateChatUser();
        privateChatLayout.currentUser.id = message.userId;
        privateChatLayout.currentUser.name = message.userName;
        privateChatLayout.currentUser.avatar = message.userAvatar;
        privateChatLayout.loadPrivateChat(message);
        privateChatLayout.currentChatUserId = message.userId;
    }

    @Override
    public final void onInputHeightChanged(int inputHeight) {
        // The null check covers a callback arriving before initView has run.
        if (privateChatLayout != null && privateChatLayout.getVisibility() == VISIBLE) {
            // Lift the chat content above the soft input while it is open
            if (inputHeight > 10) {
                // Heights above 10 count as an open keyboard; for example, 600 shifts the content
                // to translationY -600.
                privateChatLayout.softInputHeight = inputHeight;
                privateChatLayout.chatContentLayout.setTranslationY(-privateChatLayout.softInputHeight);
                return;
            }
            // A small height while the panel is shown keeps the current offset; only when the
            // panel is not shown does the content return to 0.
            if (!privateChatLayout.isPanelShown) {
                privateChatLayout.chatContentLayout.setTranslationY(0.0F);
            }
        }
    }

}
