package com.valmevio.collegepayimp.lib.model;

//**********************************添加合同*****************************************
public class ContractPayDataModel {


    /**
     * 合同编码 (必填)
     */
    public String contractCode;

    /**
     * 是否已签约 (必填)
     */
    public boolean isSignedFlag;

    /**
     * 签约状态（必填）
     */
    public String contractStatus;

    /**
     * 是否启用  (必填)
     */
    public boolean isEnabledFlag;

    /**
     * 支付商户ID (必填)
     */
    public String merId;

    /**
     * 合同Id (必填)
     */
    public String planId;

    /**
     * 支付渠道 (必填)
     * 采用枚举 `PayChannelEnum`
     */
    public String channelId;

    /**
     * 用户ID (必传传空)
     */
    public String userId;


    /**
     * 用户姓名 (必填)
     */
    public String accountName;

    /**
     * 用户身份证号码 (必填)
     */
    public String idCardNo;

    /**
     * 用户绑定银行卡卡号 (必填)
     */
    public String bankCardNo;
}
