/*
 * A share dialog that builds a ShareBean from its arguments and offers two share buttons and a
 * cancel button. Each share button sends the bean through ShareProxy according to its content
 * type. onCreate reads the arguments, so a bundle must be set before the fragment is created. Each
 * click wraps the current listener in ShareListenerProxy, which closes the dialog on success or
 * failure. A dialog built with the no-argument constructor has a null listener until
 * setShareListener is called, and then it forwards nothing.
 */
package com.dortefen.collegeshareimp.kit.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dortefen.collegeshareapi.interfaces.IShareListener;
import com.dortefen.collegeshareimp.R;
import com.dortefen.collegeshareimp.kit.utils.ShareProxy;
import com.dortefen.collegeshareimp.lib.model.ShareBean;

import java.util.Objects;

import timber.log.Timber;

/***
 * 分享弹出框、支持回调接口
 */
public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Copied into gravity during onCreate, so by default the dialog sits at the bottom instead of
     * using gravity's initial 0.
     */
    private int defaultGravity = Gravity.BOTTOM;
    /**
     * Read by onStart when the window attributes are applied; a value set after onStart has no
     * effect until the next start.
     */
    private int gravity = 0;
    private final String TAG = "share_dialog";
    private IShareListener shareListener;
    private ShareBean shareBean;

    public ShareDialogFragment() {
    }

    public ShareDialogFragment(IShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogGravity(defaultGravity);
        initData();
        Timber.tag(TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(getCancelOutSide());
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindClickListeners(view);
        initListener();
        return view;
    }

    private void initData() {
        // A key that is absent falls back to a default: type 3 (web page), empty strings, and a
        // sample description. getArguments() returning null throws here.
        int type = getArguments().getInt("TYPE", 3);
        String title = getArguments().getString("TITLE", "");
        String desc = getArguments().getString("DESC", "示例大学");
        String url = getArguments().getString("URL", "");
        String imageUrl = getArguments().getString("IMAGE_URL", "");
        String thumb = getArguments().getString("IMAGE_THUMB", "");
        shareBean = new ShareBean(type, title, desc, imageUrl, thumb, url);
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.share_iv_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_iv_friend).setOnClickListener(this);
        view.findViewById(R.id.share_tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_iv_wechat) {
            // The first button sends platform code 3 and the second sends 4. requireNonNull throws
            // if the fragment is no longer attached to a context.
            dispatchShare(Objects.requireNonNull(getContext()), 3, shareBean, wrapListener(shareListener));
        }
        if (v.getId() == R.id.share_iv_friend) {
            dispatchShare(Objects.requireNonNull(getContext()), 4, shareBean, wrapListener(shareListener));
        }
        if (v.getId() == R.id.share_tv_cancel) {
            dismiss();
        }
    }

    // 按分享内容类型分发：1 文本、2 图片、3 网页、4 小程序
    private void dispatchShare(Context context, int platform, ShareBean data, IShareListener listener) {
        // A type outside 1 to 4 matches no case, so nothing is shared and the listener hears
        // nothing.
        switch (data.getType()) {
            case 1: {
                ShareProxy.shareText(context, platform, data, listener);
                break;
            }
            case 2: {
                ShareProxy.shareImage(context, platform, data, listener);
                break;
            }
            case 3: {
                ShareProxy.shareUrl(context, platform, data, listener);
                break;
            }
            case 4: {
                ShareProxy.shareApplets(context, platform, data, listener);
                break;
            }
        }
    }

    public boolean getCancelOutSide() {
        return true;
    }

    public int getLayoutRes() {
        return R.layout.share_main_content;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置各方面属性
        if (getHeight() > 0) {
            // By default getHeight returns MATCH_PARENT, which is -1, so this test fails and the
            // else branch gives wrap-content height and full width. An override that returns a
            // positive pixel height sets only the height and leaves the width at the window
            // default.
            params.height = getHeight();
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // Applies the gravity set in onCreate, which is BOTTOM unless setDialogGravity changes it
        // before the dialog starts.
        params.gravity = getGravity();
        window.setAttributes(params);
    }

    public float getDimAmount() {
        return 0.2f;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getTheme() {
        return R.style.share_full_dialog;
    }

    public int getGravity() {
        return gravity;
    }

    public void setDialogGravity(int gravity) {
        this.gravity = gravity;
    }

    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Uses the fixed tag "share_dialog", so the fragment manager can find it by that tag.
     */
    public void show(FragmentManager manager) {
        show(manager, getFragmentTag());
    }

    private void initListener() {
    }

    public void setShareListener(IShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onDestroy() {
        // Only later clicks see the null. A ShareListenerProxy made before this point keeps its
        // own reference to the old listener.
        shareListener = null;
        super.onDestroy();
    }

    private IShareListener wrapListener(IShareListener listener) {
        // Each call makes a new proxy that captures the listener as it is at click time.
        return new ShareListenerProxy(listener);
    }

    /**
     * Success and failure dismiss the dialog before forwarding; cancel and begin only forward. The
     * wrapped listener is null when the dialog was recreated by the system, and then nothing is
     * forwarded.
     */
    private class ShareListenerProxy implements IShareListener {
        private final IShareListener listener;

        public ShareListenerProxy(IShareListener listener) {
            this.listener = listener;
            Timber.tag("Share");
        }

        @Override
        public void shareSuccess() {
            Timber.d("share success");
            dismiss();
            if (listener != null) {
                listener.shareSuccess();
            }
        }

        @Override
        public void shareFailure() {
            Timber.d("share failure");
            dismiss();
            if (listener != null) {
                listener.shareFailure();
            }
        }

        @Override
        public void shareCancel() {
            Timber.d("share cancel");
            if (listener != null) {
                listener.shareCancel();
            }
        }

        @Override
        public void shareBegin() {
            Timber.d("share begin");
            if (listener != null) {
                listener.shareBegin();
            }
        }
    }
}
