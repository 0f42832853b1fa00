package com.dortefen.rn.authority;

import android.text.TextUtils;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.utils.WubaRNMd5Util;

import java.io.File;

public class SecurityUtil {

    public static String encryptBundlePath(String bundlePath) {
        if (TextUtils.isEmpty(bundlePath)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(bundlePath);
        builder.append(File.separator);
        String mark = md5Sign(bundlePath);
        builder.append(mark);
        return builder.toString();
    }

    public static VerifyResultCarrier verifyBundlePath(VerifyResultCarrier carrier) {
        WubaRNManager.getInstance().writeLog(SecurityUtil.class, "VerifyBundlePath %s", carrier.wrappedPath());
        WubaRNLogger.d("VerifyBundlePath %s", carrier.wrappedPath());
        if (TextUtils.isEmpty(carrier.wrappedPath())) {
            return carrier;
        }
        String path = carrier.wrappedPath();
        String[] split = path.split(File.separator);
        if (split.length == 0) {
            return carrier;
        }
        String mark = split[split.length - 1];
        String realPath = path.substring(0,path.length()-mark.length()-1);
        carrier.setRealPath(realPath);
        String sign = md5Sign(realPath);
        WubaRNManager.getInstance().writeLog(SecurityUtil.class, "mark is %s , real path is %s, sign is %s",mark,realPath,sign);
        WubaRNLogger.d("mark is %s , real path is %s, sign is %s",mark,realPath,sign);
        carrier.setResult(mark.equals(sign));
        return carrier;
    }

    private static String md5Sign(String bundlePath) {
        String md5 = WubaRNMd5Util.MD532(bundlePath);
        if (TextUtils.isEmpty(md5)) {
            return "";
        }
        return md5.length() > 12 ? md5.substring(2, 11) : "";
    }
}
