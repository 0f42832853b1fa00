/*
 * Turns request JSON into a standard Pay58 payment and reports the outcome. onCreate runs the base
 * setup, parses requestProviderBean.data into PayDataModel, copies its fields into Order
 * parameters, URL-decodes two of them, configures the Pay58 singleton including which channels are
 * enabled, and starts pay58. The SDK result goes to handlePayResult, which maps code 0 to
 * callbackSuccess and any other code to callbackFail. A null data string or a null parsed model
 * ends onCreate without starting an order or making any callback.
 */
package com.valmevio.collegepayimp.kit.provider;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pay58.sdk.api.Pay58;
import com.pay58.sdk.base.api.Pay58ResultCallback;
import com.pay58.sdk.base.common.PayResult;
import com.pay58.sdk.order.Order;
import com.valmevio.collegepayimp.lib.model.PayDataModel;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PayServiceProvider extends AbsServiceProvider {
    @Override
    public void onCreate(@NonNull Activity activity, @Nullable HashMap<Object, Object> params, @Nullable IRequestCallBack createCallBack, @NonNull DelegateCallBack delegate) {
        super.onCreate(activity, params, createCallBack, delegate);

        // requestProviderBean is read only after super.onCreate has run.
        if (requestProviderBean.data != null) {
            PayDataModel dataModel = GSonHelper.getGSon().fromJson(requestProviderBean.data, PayDataModel.class);

            if (dataModel != null) {
                Order order = new Order();
                order.setParameter("merid", dataModel.merId);
                order.setParameter("merchantFrom", dataModel.payAmountFen);
                order.setParameter("accountType", dataModel.accountType);
                order.setParameter("payfrom", dataModel.payOrderNo);
                order.setParameter("balancePaid", dataModel.payRemark);
                order.setParameter("limitPay", dataModel.payCurrency);
                order.setParameter("buyAccountId", dataModel.userId);
                order.setParameter("orderId", dataModel.payNotifyUrl);
                order.setParameter("orderMoney", dataModel.orderMoney);

                // Both values are decoded as UTF-8, so "a%20b" or "a+b" becomes "a b". A null
                // value or a malformed escape throws; the catch only logs it, and if the first
                // decode fails productDesc is skipped as well, yet the order is still started.
                try {
                    order.setParameter("productName", URLDecoder.decode(dataModel.payReturnUrl, "UTF-8"));
                    order.setParameter("productDesc", URLDecoder.decode(dataModel.payProductName, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                order.setParameter("cityId", dataModel.payProductId);
                order.setParameter("validPayTime", dataModel.payBankCode);
                order.setParameter("starttime", dataModel.startTime);
                order.setParameter("endtime", dataModel.endTime);
                order.setParameter("userTrueName", dataModel.payExtraInfo);
                order.setParameter("userid", dataModel.payExpireTime);
                order.setParameter("notifyUrl", dataModel.bankCardNo);
                order.setParameter("extensionInfo", dataModel.payCallbackSign);
                order.setParameter("timeStamp", dataModel.timeStamp);
                order.setParameter("nonceStr", dataModel.nonceStr);
                order.setParameter("baseSign", dataModel.payVersion);
                order.setParameter("sign", dataModel.sign);

                // These calls configure the shared Pay58 instance, not this Order, and must run
                // before pay58 is called to take part in this payment.
                Pay58.getInstance().setBalanceType("300");
                Pay58.getInstance().setAccountInformationAvailable(dataModel.isRefundable);
                Pay58.getInstance().setPayResultsViewAvailable(dataModel.isAutoPay);
                String payChannel = dataModel.payChannel;

                // TextUtils.isEmpty covers both null and "", so an absent channel list skips all
                // three setPayEnable calls.
                if (!TextUtils.isEmpty(payChannel)) {
                    // The pipe is escaped because split takes a regex. "wechat|cash" gives
                    // [wechat, cash], enabling wechat and cash and disabling alipay; matching is
                    // exact, so " wechat" or "WeChat" does not count.
                    List<String> channelList = Arrays.asList(payChannel.split("\\|"));
                    Pay58.getInstance().setPayEnable("wechat", channelList.contains("wechat"));
                    Pay58.getInstance().setPayEnable("alipay", channelList.contains("alipay"));
                    Pay58.getInstance().setPayEnable("cash", channelList.contains("cash"));
                }

                // The SDK result is handed to handlePayResult, which makes the only callback this
                // provider sends.
                Pay58.getInstance().pay58(activity, order, (Pay58ResultCallback) result -> {
                    handlePayResult(result);
                });
            }

        }
    }

    /**
     * Code 0 is success: result 0 yields a map with payType, code 0, message and extraMap; result
     * 2 yields callbackFail(2, message) with no map.
     */
    private void handlePayResult(PayResult result) {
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
