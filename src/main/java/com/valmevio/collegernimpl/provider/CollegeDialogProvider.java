/*
 * Service provider that shows, reconfigures or hides one SweetAlertDialog for the React Native
 * side. Each request is parsed from requestProviderBean.data into a CollegeDialogBean. The static
 * dialog is then built or has its type changed, the type-specific setup runs, and cmd decides
 * whether to show or dismiss it. Types 6 and 7 get buttons whose clicks call back and dismiss the
 * dialog, while the progress type gets a title and a bar colour. finish clears the shared dialog,
 * so the next request builds a fresh one.
 */
package com.valmevio.collegernimpl.provider;

import android.app.Activity;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmevio.collegernimpl.kit.listener.ActivityDestroyListener;
import com.valmevio.collegernimpl.lib.model.CollegeDialogBean;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * 显示以及关闭RN中的dialog
 */
public class CollegeDialogProvider extends AbsServiceProvider implements ActivityDestroyListener {

    // The router makes a new provider for each call: the class keeps the dialog, so that a later
    // call acts on the one an earlier show made.
    private static SweetAlertDialog dialog;
    /**
     * Built on the first request this instance handles, with serializeNulls.
     */
    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack, DelegateCallBack delegateCallback) {
        super.onCreate(activity, params, requestCallBack, delegateCallback);

        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }

        CollegeDialogBean bean = gson.fromJson(requestProviderBean.data, CollegeDialogBean.class);
        // A null cmd throws here. Hiding when no dialog exists does nothing and sends no callback.
        if (bean.cmd.equals("hide") && dialog == null) {
            return;
        }

        // Order matters: the dialog must exist before any configure step, and those steps must run
        // before show so that the title and buttons are set when it appears.
        createOrUpdateDialog(activity, bean);
        configureProgress(bean);
        configureConfirm(bean);
        configureConfirmCancel(bean);
        applyCommand(bean);

    }

    // type 7: 带确认和取消按钮的对话框
    private void configureConfirmCancel(CollegeDialogBean bean) {
        if (bean.type == 7) {
            // createOrUpdateDialog set the type to 7, so it is switched to the library's normal
            // type here before the text and buttons are set.
            dialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
            dialog.setTitleText(bean.getTitle());
            dialog.setContentText(bean.content);
            dialog.setCanceledOnTouchOutside(bean.cancel);
            dialog.setConfirmText(bean.getConfirmText());
            dialog.setCancelText(bean.getCancelText());
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    HashMap<Object, Object> result = new HashMap<>();
                    result.put("code", 0);
                    result.put("message", "确认");
                    callbackSuccess(result);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    HashMap<Object, Object> result = new HashMap<>();
                    // Cancel is still reported through callbackSuccess; callers tell it apart by
                    // code -1 versus 0 for confirm.
                    result.put("code", -1);
                    result.put("message", "取消");
                    callbackSuccess(result);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }
    }

    // type 6: 只有确认按钮的对话框
    private void configureConfirm(CollegeDialogBean bean) {
        if (bean.type == 6) {
            dialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
            dialog.setTitleText(bean.getTitle());
            dialog.setContentText(bean.content);
            dialog.setCanceledOnTouchOutside(bean.cancel);
            dialog.setConfirmText(bean.getConfirmText());
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    HashMap<Object, Object> result = new HashMap<>();
                    result.put("code", 0);
                    result.put("message", "确认");
                    callbackSuccess(result);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }

    }

    private void configureProgress(CollegeDialogBean bean) {
        if (bean.type == SweetAlertDialog.PROGRESS_TYPE) {
            dialog.setTitleText(bean.getTitle());
            dialog.setCanceledOnTouchOutside(bean.cancel);
            // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
            dialog.getProgressHelper().setBarColor(Color.parseColor(bean.color));
        }
    }

    private void createOrUpdateDialog(Activity activity, CollegeDialogBean bean) {
        if (dialog == null) {
            dialog = new SweetAlertDialog(activity, bean.type);
        } else {
            // An existing dialog keeps its state and only has its type changed, so earlier
            // listeners and text stay unless the configure steps overwrite them.
            dialog.changeAlertType(bean.type);
        }
    }

    private void applyCommand(CollegeDialogBean bean) {
        if (bean.cmd.equals("show")) {
            dialog.show();
        }
        if (bean.cmd.equals("hide")) {
            // dismissWithAnimation closes the dialog but leaves the static reference set, so a
            // later show reuses it.
            dialog.dismissWithAnimation();
        }
    }

    @Override
    protected void finish() {
        onActivityDestroy();
        super.finish();
    }

    @Override
    public void onActivityDestroy() {
        if (dialog != null) {
            dialog = null;
        }
    }
}
