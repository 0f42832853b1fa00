package com.valmevio.collegepayimp.lib.model;

/**
 * Field holder for a recharge or renewal request. orderMoney is a String counted in fen, so 30
 * yuan is passed as "3000". Both flags start false, so renewal stays off unless a caller sets
 * them.
 */
public class RechargeDataModel {

    //**********************************充值续订*****************************************

    /**
     * 充值订单号(必传)
     */
    public String rechargeOrderNo;

    /**
     * 充值签名(必传)
     */

    public String sign;


    /**
     * 支付商户ID (必传)
     */
    public String merId;

    /**
     * 充值版本 (非必填)
     */
    public String rechargeVersion;

    /**
     * 账户类型（enum:`PayAccountTypeEnum`） (非必填)
     */
    public String accountType;

    /**
     * 用户ID (非必填)
     */
    public String userId;

    /**
     * 充值通道 (必填)
     * 枚举 `RecharseChannelEnum`
     */
    public String rechargeChannel;

    /**
     * 支付成功回调URL (非必填)
     */
    public String rechargeNotifyUrl;

    /**
     * 支付结束后同步跳转URL (非必填)
     */
    public String rechargeReturnUrl;

    /**
     * 充值的商品ID  (非必填)
     */
    public String rechargeProductId;

    /**
     * 商品名字 (非必填)
     */
    public String rechargeProductName;

    /**
     * 充值金额 单位：分 (非必填)
     */
    public String orderMoney;

    /**
     * 自动充值成功回调URL (非必填)
     */
    public String rechargeAutoSuccessUrl;

    /**
     * Recharge callback signature, sent as the order's expireDate (optional)
     */
    public String rechargeCallbackSign;

    /**
     * 充值过期时间(可选) (非必填)
     */
    public String rechargeExpireTime;

    /**
     * 自动创建订单扩展内容(可选) (非必填)
     */
    public String rechargeExtraInfo;

    /**
     * 银行卡号(可选) (自动续订必填)
     */
    public String bankCardNo;

    /**
     * 是否自动续订(可选) (必填)
     */
    public boolean isAutoRecharge = false;

    /**
     * 是否开启续订 默认false非续订(可选) (必填)
     */
    public boolean isRechargeEnabled = false;
}
