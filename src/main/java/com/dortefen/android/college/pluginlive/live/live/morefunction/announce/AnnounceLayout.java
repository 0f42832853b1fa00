/*
 * Shows the live announcement with a close button, inflated at construction and seeded from
 * DWLive's current announcement when that is non-empty. setAnnounce replaces the text later.
 */
package com.dortefen.android.college.pluginlive.live.live.morefunction.announce;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.dortefen.android.college.pluginlive.R;

public class AnnounceLayout extends LinearLayout {

    private Context context;
    private ImageView closeButton;
    public TextView announceText;
    private View contentView;

    public AnnounceLayout(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public AnnounceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public AnnounceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a root and attachToRoot set to true, inflate returns the root, so contentView is
        // this layout itself. The close button therefore hides the whole AnnounceLayout, which is
        // the visibility MoreFunctionLayout checks.
        contentView = inflater.inflate(R.layout.live_portrait_announce, this, true);

        announceText = findViewById(R.id.announce);

       closeButton = findViewById(R.id.close_announce);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                contentView.setVisibility(View.GONE);
            }
        });

        // The announcement text is set only when a DWLive instance exists and its announcement is
        // non-empty, so the layout's own text stays otherwise.
        if (DWLive.getInstance() != null
                && !TextUtils.isEmpty(DWLive.getInstance().getAnnouncement())) {
            announceText.setText(DWLive.getInstance().getAnnouncement());
        }
    }

    public void setAnnounce(final String announce) {
        if (announceText != null) {
            // Posting queues setText on the view's message queue, so callers on any thread are
            // served and the text changes afterwards.
            announceText.post(new Runnable() {

                public void run() {
                    announceText.setText(announce);
                }
            });
        }
    }

 }
