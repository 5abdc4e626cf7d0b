/*
 * Wraps a raw payment result string and pulls out only the resultStatus value, when parse is
 * called.
 */
package com.dg11185.mypost.alipay;

/**
 * 支付宝支付结果，原始格式：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    // 解析结果状态，解析之后 getResultStatus 才有值
    public void parse() {
        if (rawResult == null) {
            return;
        }
        String key = "resultStatus={";
        int start = rawResult.indexOf(key);
        if (start == -1) {
            return;
        }
        // For resultStatus={9000};memo={} the scan starts just past the opening brace and stops at
        // the first closing brace, giving 9000. If there is no key or no closing brace,
        // resultStatus stays null.
        start += key.length();
        int end = rawResult.indexOf("}", start);
        if (end != -1) {
            resultStatus = rawResult.substring(start, end);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
