/*
 * Turns request JSON into a Pay58 contract order and reports its outcome to the router. onCreate
 * runs the base setup, parses requestProviderBean.data into ContractPayDataModel, copies its
 * fields into Order parameters, configures the Pay58 singleton and starts pay58ContractOrder. The
 * SDK result then flows into handleContractPayResult, which makes the request's only callback. If
 * the data or the parsed model is null, no order is started and neither callbackSuccess nor
 * callbackFail is called.
 */
package com.valmevio.collegepayimp.kit.provider;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pay58.sdk.api.Pay58;
import com.pay58.sdk.base.common.PayResult;
import com.pay58.sdk.order.Order;
import com.valmevio.collegepayimp.lib.model.ContractPayDataModel;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class ContractPayServiceProvider extends AbsServiceProvider {
    @Override
    public void onCreate(@NonNull Activity activity, @Nullable HashMap<Object, Object> params, @Nullable IRequestCallBack createCallBack, @NonNull DelegateCallBack delegate) {
        super.onCreate(activity, params, createCallBack, delegate);

        // requestProviderBean is read only after super.onCreate has run.
        if (requestProviderBean.data != null) {
            ContractPayDataModel dataModel = GSonHelper.getGSon().fromJson(requestProviderBean.data, ContractPayDataModel.class);

            if (dataModel != null) {
                Order order = new Order();
                order.setParameter("channelId", dataModel.channelId);
                order.setParameter("merid", dataModel.merId);
                order.setParameter("planId", dataModel.planId);
                order.setParameter("contractCode", dataModel.contractCode);
                order.setParameter("accountName", dataModel.accountName);
                order.setParameter("notifyUrl", dataModel.bankCardNo);
                order.setParameter("returnApp", dataModel.idCardNo);
                order.setParameter("userid", dataModel.userId);

                // These setters act on the shared Pay58 instance, not on the Order, and run before
                // the order is started; WeChat is enabled unconditionally.
                Pay58.getInstance().setBalanceType("300");
                Pay58.getInstance().setAccountInformationAvailable(dataModel.isSignedFlag);
                Pay58.getInstance().setPayResultsViewAvailable(dataModel.isEnabledFlag);
                String payChannel = dataModel.contractStatus;
                Pay58.getInstance().setPayEnable("wechat", true);

                Pay58.getInstance().pay58ContractOrder(activity, order, result -> {
                    handleContractPayResult(result);
                });
            }

        }
    }

    /**
     * Code 0 is success: result 0 gives a map holding payType, code 0, message and extraMap, while
     * result 3 gives callbackFail(3, message).
     */
    private void handleContractPayResult(PayResult result) {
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
