/*
 * Parses the raw text returned by the payment SDK and keeps the values of resultStatus and result,
 * each written as key={value} with pairs separated by ';'.
 */
package com.mx.talbetia.sdk.alipay;

/**
 * 支付宝的支付结果: reads resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start == -1) {
			// A key that is absent gives null, so both getters can return null.
			return null;
		}
		start += prefix.length();
		// The value ends at the first '};' after the key; for the last pair, which has no ';', the
		// last '}' in the text ends it. For example, 'resultStatus={1};memo={};result={ok}' gives
		// '1' and 'ok'.
		int end = content.indexOf("};", start);
		if (end == -1) {
			end = content.lastIndexOf("}");
		}
		return content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
