/*
 * Assembles a WeChat PayReq from server-provided fields through a chained builder, then hands it
 * to the WeChat app. Callers set the fields, call build, and then call toWXPayNotSign. The fields
 * are sent as given, with no signing or checking here.
 */
package com.dranevo.taxi.official.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtils {

    private final PayReq request;

    private WXPayUtils(PayReq request) {
        this.request = request;
    }

    /**
     * 用服务端已签名的参数调起微信支付
     */
    public void toWXPayNotSign(Context context) {
        // The API object is created without an app id, and the app is registered under the
        // request's appId before each send.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(request.appId);
        api.sendReq(request);
    }

    public static class WXPayBuilder {
        /**
         * build passes this same object, not a copy, so a setter called after build still changes
         * the request that the built WXPayUtils sends.
         */
        private final PayReq request = new PayReq();

        public WXPayBuilder setAppId(String appId) {
            request.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            request.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            request.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            request.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            request.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            request.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            request.sign = sign;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(request);
        }
    }
}
