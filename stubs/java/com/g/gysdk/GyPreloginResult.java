/*
 * Stand-in for the one-click sign-in SDK's (com.g.gysdk) pre-login result, which no registry
 * serves. It holds the device's own number (empty when the device reports none) and the carrier
 * whose agreement the login screen shows.
 */
package com.g.gysdk;

public class GyPreloginResult {
    final String number;
    final String operator;

    GyPreloginResult(String number, String operator) {
        this.number = number;
        this.operator = operator;
    }

    public boolean isValid() {
        return !number.isEmpty();
    }

    public String getPrivacyName() {
        switch (operator) {
            case "CU":
                return "《联通统一认证服务条款》";
            case "CT":
                return "《天翼账号服务与隐私协议》";
            default:
                return "《中国移动认证服务条款》";
        }
    }

    public String getPrivacyUrl() {
        switch (operator) {
            case "CU":
                return "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
            case "CT":
                return "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
            default:
                return "https://wap.cmpassport.com/resources/html/contract.html";
        }
    }

    String getSlogan() {
        switch (operator) {
            case "CU":
                return "中国联通提供认证服务";
            case "CT":
                return "天翼账号提供认证服务";
            default:
                return "中国移动提供认证服务";
        }
    }

    /** The number as the SDK shows it before sign-in, e.g. 138****1234. */
    String getMaskedNumber() {
        if (number.length() < 8) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
