package com.dranevo.taxi.official.wxapi.model;

import lombok.Data;

/**
 * appid : YOUR_APP_ID
 * noncestr : 511b71c86be6c19cad475b8bc4fcb506
 * packages : WxPay.PayReq
 * partnerid : YOUR_MCH_ID
 * prepayid : wx2016091017564147b48f9c070077370899
 * sign : 9F7E9ECEFCA2223085F51A0E036724A9
 * timestamp : 1473501402
 *
 */

@Data
public class WXPayInfo {

    /**
     * Gson fills these by exact field name; unknown keys are ignored and absent ones stay null.
     */
    private String appid;
    private String noncestr;
    private String packages;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

}
