/*
 * Lets the user pick a single user image from the gallery and returns its path, name and size,
 * without base64 content. onCreate runs the base setup, checks the gallery permission and starts
 * the user selection in PickerSelectManagerImpl. The picker result comes back through
 * onActivityResult under REQUEST_USER.
 */
package com.valmevio.imagepickerimpl.providers;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.valmevio.imagepickerimpl.lib.model.PickBean;
import com.valmevio.imagepickerimpl.lib.responsityimpl.PickerSelectManagerImpl;
import com.valmevio.imagepickerimpl.lib.services.IPickerSelectManager;
import com.valmevio.imagepickerimpl.lib.util.ImagePermissionUtil;
import com.valmevio.imagepickerimpl.lib.util.PictureBeanConvert;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择用户头像
 */
public class SelectUserImageProvider extends AbsServiceProvider {


    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> data, IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        // Unlike SelectImageProvider, this provider runs the base onCreate on every call, whether
        // or not data is null.
        super.onCreate(activity, data, callBack, delegateCallBack);

        IPickerSelectManager selectManager = new PickerSelectManagerImpl();

        ImagePermissionUtil.checkImagePermission(activity, false, new ImagePermissionUtil.PermissionListener() {
            @Override
            public void granted() {
                selectManager.singleUserSelect(activity);
            }

            @Override
            public void deny() {
                // A denied permission ends the request with a failure, and the picker is never
                // opened.
                callbackFail(-1, "权限拒绝");
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base handler runs before the request-code check, so it sees every result, including
        // the ones this provider ignores.
        super.onActivityResult(activity, requestCode, resultCode, data);

        if (requestCode == PickerSelectManagerImpl.REQUEST_USER) {
            if (resultCode == Activity.RESULT_OK) {
                HashMap<Object, Object> resultMap = new HashMap<>();
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                List<PickBean> images = new ArrayList<>();

                if (selectList == null || selectList.size() == 0) {
                    callbackFail(-1, "get image failure");
                    return;
                }

                for (LocalMedia item : selectList) {
                    // The three-argument PickBean carries no base64 string, and the name comes
                    // from LocalMedia.getFileName rather than PictureBeanConvert.
                    images.add(new PickBean(PictureBeanConvert.getPath(item),
                            item.getFileName(), item.getSize()));
                }

                resultMap.put("images", images);
                resultMap.put("code", "0");
                resultMap.put("message", "get image success");
                callbackSuccess(resultMap);
            } else {
                // A cancelled or failed picker result reports the same failure message as an empty
                // selection.
                callbackFail(-1, "get image failure");
            }
        }
    }
}
