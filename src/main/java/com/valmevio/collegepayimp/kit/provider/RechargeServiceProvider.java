/*
 * Turns request JSON into a Pay58 recharge order and reports the outcome. onCreate runs the base
 * setup, parses requestProviderBean.data into RechargeDataModel, copies its fields into Order
 * parameters, decodes two of them, and adds a cookie taken from the stored "token" preference. It
 * then configures the Pay58 singleton and starts pay58Recharge, whose result goes to
 * handleRechargePayResult for the single success or failure callback. A null data string or a null
 * model means no order is started and no callback is made.
 */
package com.valmevio.collegepayimp.kit.provider;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pay58.sdk.api.Pay58;
import com.pay58.sdk.base.api.Pay58ResultCallback;
import com.pay58.sdk.base.common.PayResult;
import com.pay58.sdk.order.Order;
import com.valmevio.collegepayimp.lib.model.RechargeDataModel;
import com.valmevio.basekit.kit.basekit.BaseApplication;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.net.URLDecoder;
import java.util.HashMap;

public class RechargeServiceProvider extends AbsServiceProvider {
    @Override
    public void onCreate(@NonNull Activity activity, @Nullable HashMap<Object, Object> params, @Nullable IRequestCallBack createCallBack, @NonNull DelegateCallBack delegate) {
        super.onCreate(activity, params, createCallBack, delegate);

        // requestProviderBean is read only after super.onCreate has run.
        if (requestProviderBean.data != null) {
            RechargeDataModel dataModel = GSonHelper.getGSon().fromJson(requestProviderBean.data, RechargeDataModel.class);

            if (dataModel != null) {
                Order order = new Order();
                order.setParameter("merid", dataModel.merId);
                order.setParameter("buyAccountId", dataModel.userId);
                order.setParameter("orderId", dataModel.rechargeNotifyUrl);
                order.setParameter("orderMoney", dataModel.orderMoney);
                order.setParameter("cityId", dataModel.rechargeProductId);

                order.setParameter("payfrom", dataModel.rechargeOrderNo);

                // Both values are decoded as UTF-8. A null value or a bad percent sequence throws
                // and is caught here, so the order is still sent and the caller gets its result.
                try {
                    order.setParameter("productName", URLDecoder.decode(dataModel.rechargeReturnUrl, "UTF-8"));
                    order.setParameter("productDesc", URLDecoder.decode(dataModel.rechargeProductName, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The token is read from SpHelper with the application context from
                // BaseApplication. An empty or null token is only logged; the same value is set as
                // the cookie parameter in either branch.
                String cookie = SpHelper.getInstance(BaseApplication.Companion.getApplication()).getString("token");
                if (TextUtils.isEmpty(cookie)) {
                    Log.d("PAY", "onCreate:  don not have the cookie");
                    order.setParameter("cookie", cookie);
                } else {
                    order.setParameter("cookie", cookie);
                }

                order.setParameter("sign", dataModel.sign);
                order.setParameter("accountType", dataModel.accountType);

                order.setParameter("notifyUrl", dataModel.bankCardNo);
                order.setParameter("userTrueName", dataModel.rechargeExtraInfo);
                order.setParameter("userCreId", dataModel.rechargeExpireTime);
                order.setParameter("merchantFrom", dataModel.rechargeChannel);
                order.setParameter("appid", "YOUR_WECHAT_APP_ID");
                order.setParameter("expireDate", dataModel.rechargeCallbackSign);
                order.setParameter("cashExpiryDate", dataModel.rechargeVersion);

                // These setters change the shared Pay58 instance rather than the Order and run
                // before pay58Recharge starts it.
                Pay58.getInstance().setBalanceType("300");
                Pay58.getInstance().setAccountInformationAvailable(dataModel.isAutoRecharge);
                Pay58.getInstance().setPayResultsViewAvailable(dataModel.isRechargeEnabled);

                // The SDK result is passed to handleRechargePayResult, which makes this provider's
                // only callback.
                Pay58.getInstance().pay58Recharge(activity, order, (Pay58ResultCallback) result -> {
                    handleRechargePayResult(result);
                });
            }

        }
    }

    /**
     * Code 0 is success: result 0 yields a map with payType, code 0, message and extraMap; any
     * other code, e.g. 5, yields callbackFail(5, message).
     */
    private void handleRechargePayResult(PayResult result) {
        if (result.result == 0) {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("payType", result.payType);
            resultMap.put("code", result.result);
            resultMap.put("message", result.message);
            resultMap.put("extraMap", result.extraMap);
            callbackSuccess(resultMap);
        } else {
            callbackFail(result.result, result.message);
        }
    }
}
