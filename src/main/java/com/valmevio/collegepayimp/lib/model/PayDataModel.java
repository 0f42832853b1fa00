package com.valmevio.collegepayimp.lib.model;

/**
 * Plain field holder for one payment request. Every value, amounts included, is a String, so
 * callers format numbers themselves. payAmountFen counts fen, so 12.50 yuan is passed as "1250".
 * Both booleans start false, so a request that never sets them is neither auto-renewing nor
 * refundable.
 */
public class PayDataModel {

    /**
     * 支付单号 (必传)
     */
    public String payOrderNo;

    /**
     * 支付签名 (必传)
     */
    public String payCallbackSign;

    /**
     * 商户ID (必传)
     */
    public String merId;
    /**
     * 用户ID (非必传可以传空字符串)
     */

    public String userId;

    /**
     * 支付金额（金额单位 分） (必传)
     */
    public String payAmountFen;

    /**
     * 支付货币类型（枚举`PayCurrencyEnum`） (必传)
     */
    public String payCurrency;

    /**
     * 支付通道  (必传)
     * 枚举 `PayChannelEnum`
     */
    public String payChannel;

    /**
     * 货品标识 (必传)
     */
    public String payProductId;

    /**
     * 货品名称 (必传)
     */
    public String payProductName;

    /**
     * 支付时间戳 (非必传可以传空字符串)
     */
    public String timeStamp;

    /**
     * 随机字符串 (非必传可以传空字符串)
     */
    public String nonceStr;

    /**
     * 签名 (非必传可以传空字符串)
     */
    public String sign;

    /**
     * 签名版本 (非必传可以传空字符串)
     */
    public String payVersion;

    /**
     * 账户类型（枚举`PayAccountTypeEnum`） (非必传可以传空字符串)
     */
    public String accountType;

    /**
     * 支付结果通知URL (非必传)
     */
    public String payNotifyUrl;

    /**
     * 支付结束后同步跳转URL (非必传)
     */
    public String payReturnUrl;

    /**
     * 银行缩写（枚举`PayBankCodeEnum`） (非必传)
     */
    public String payBankCode;

    /**
     * 支付过期时间 (非必传)
     */
    public String payExpireTime;

    /**
     * 支付额外信息 (非必传)
     */
    public String payExtraInfo;

    /**
     * 支付备注 (非必传)
     */
    public String payRemark;

    /**
     * 银行卡卡号 (自动续费必传)
     */
    public String bankCardNo;

    /**
     * 续费金额 (自动续费必传)
     */
    public String orderMoney;

    /**
     * 开始账期 (自动续费必传)
     */
    public String startTime;

    /**
     * 终止账期 (自动续费必传)
     */
    public String endTime;

    /**
     * 是否自动续费 默认false (选填)
     */
    public boolean isAutoPay = false;

    /**
     * 是否可退款 默认false (选填)
     */
    public boolean isRefundable = false;

}
