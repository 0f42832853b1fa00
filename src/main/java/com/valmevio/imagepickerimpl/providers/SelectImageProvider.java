/*
 * Lets the user pick images from the camera or the gallery through a bottom sheet, and returns
 * them with their base64 content to the bridge caller. onCreate parses the request into a
 * PickConfigBean and then shows the sheet. A tap on a button runs a permission check and hands off
 * to PickerSelectManagerImpl. The picked media come back through onActivityResult under the
 * manager's request codes, and each item becomes a PickBean sent through callbackSuccess.
 */
package com.valmevio.imagepickerimpl.providers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.valmevio.imagepickerimpl.R;
import com.valmevio.imagepickerimpl.kit.fragments.PickerBottomSheetFragment;
import com.valmevio.imagepickerimpl.lib.model.PickBean;
import com.valmevio.imagepickerimpl.lib.model.PickConfigBean;
import com.valmevio.imagepickerimpl.lib.responsityimpl.PickerSelectManagerImpl;
import com.valmevio.imagepickerimpl.lib.services.IPickerSelectManager;
import com.valmevio.imagepickerimpl.lib.util.ImageBaseUtil;
import com.valmevio.imagepickerimpl.lib.util.ImagePermissionUtil;
import com.valmevio.imagepickerimpl.lib.util.PictureBeanConvert;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *   选择图片
 */
public class SelectImageProvider extends AbsServiceProvider {

    /**
     * Created lazily in parseConfig with null serialization turned on, then reused for later
     * requests on the same provider.
     */
    private Gson gson;
    private PickerBottomSheetFragment pickerSheet;
    /**
     * Holds the parsed request beyond onCreate; the sheet's listener reads the same object through
     * the config parameter.
     */
    private PickConfigBean pickConfig = null;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> data,
                         IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        // When data is present, parseConfig also runs the base onCreate, so requestProviderBean is
        // filled before the picker opens.
        pickConfig = parseConfig(activity, data, callBack, delegateCallBack);
        showPicker(activity, pickConfig);
    }

    private void showPicker(Activity activity, PickConfigBean config) {
        // Only an AppCompatActivity supplies the support FragmentManager the sheet needs; for any
        // other activity no sheet is shown and no callback is sent.
        if (activity instanceof AppCompatActivity) {
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            // A single manager instance is captured by both permission listeners.
            IPickerSelectManager selectManager = new PickerSelectManagerImpl();
            pickerSheet = new PickerBottomSheetFragment(new PickerBottomSheetFragment.BottomSheetClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.ip_tv_camera) {
                        // 摄像头调用
                        ImagePermissionUtil.checkImagePermission(activity, true, new ImagePermissionUtil.PermissionListener() {
                            @Override
                            public void granted() {
                                // 允许权限
                                selectManager.openCamera(activity, config.getCrop());
                            }

                            @Override
                            public void deny() {
                                // 拒绝权限
                                callbackFail(-1, "权限拒绝");
                            }
                        });
                    } else if (v.getId() == R.id.ip_tv_gallery) {
                        // 相册调用
                        ImagePermissionUtil.checkImagePermission(activity, false, new ImagePermissionUtil.PermissionListener() {
                            @Override
                            public void granted() {
                                // 允许权限
                                selectManager.multiSelect(activity, config.getNumber(), config.getCrop());
                            }

                            @Override
                            public void deny() {
                                // 拒绝权限
                                callbackFail(-1, "权限拒绝");
                            }
                        });
                    }
                    // The sheet is dismissed after every tap, whatever the permission outcome,
                    // because dismiss runs right after the permission check is started.
                    pickerSheet.dismiss();
                }
            });
            pickerSheet.show(fragmentManager, PickerBottomSheetFragment.class.getSimpleName());
        }
    }

    @Override
    protected void finish() {
        super.finish();
        if (pickerSheet != null) {
            pickerSheet.onDetach();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Results with any other request code produce no callback from this provider.
        if (requestCode == PickerSelectManagerImpl.REQUEST_SINGLE_CROP
                || requestCode == PickerSelectManagerImpl.REQUEST_CAMERA
                || requestCode == PickerSelectManagerImpl.REQUEST_MULTI
                || requestCode == PickerSelectManagerImpl.REQUEST_SINGLE) {
            if (resultCode == Activity.RESULT_OK) {
                HashMap<Object, Object> resultMap = new HashMap<>();
                // obtainMultipleResult reads the selected media list from the result intent; a
                // null or empty list counts as failure.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                List<PickBean> images = new ArrayList<>();
                if (selectList == null || selectList.size() == 0) {
                    callbackFail(-1, "get image failure");
                    return;
                }

                for (LocalMedia item : selectList) {
                    String path = PictureBeanConvert.getPath(item);
                    StringBuilder sb = new StringBuilder();

                    // web 端则需要在base64前添加文件头
                    if (requestProviderBean != null && requestProviderBean.mode.equals("web")) {
                        sb.append("data:").append(item.getMimeType()).append(";base64,");
                    }
                    sb.append(ImageBaseUtil.imageToBase64(path));

                    images.add(new PickBean(path, PictureBeanConvert.getFileName(item), item.getSize(), sb.toString()));
                }

                resultMap.put("images", images);
                // The code is the string 0, not a number, and it is sent beside the images list
                // and the message.
                resultMap.put("code", "0");
                resultMap.put("message", "get image success");
                callbackSuccess(resultMap);
            } else {
                callbackFail(-1, "get image failure");
            }
        }
    }

    private PickConfigBean parseConfig(Activity activity, HashMap<Object, Object> data, IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        PickConfigBean pickConfigBean = null;
        if(gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }

        // A null data map marks a native call. It gets one image without cropping and skips the
        // base onCreate, so this call does not set requestProviderBean.
        if (data == null) {
            // 处理native调用
            pickConfigBean = new PickConfigBean(1, false);
        } else {
            // 处理mis调用
            super.onCreate(activity, data, callBack, delegateCallBack);

            // The request's data JSON maps onto PickConfigBean fields, which getNumber and getCrop
            // read later.
            pickConfigBean = gson.fromJson(requestProviderBean.data, PickConfigBean.class);
        }

        return pickConfigBean;
    }

}
