package com.mx.talbetia.sdk.jpush;

import android.os.Handler;

/**
 * 设置推送别名
 */
public class SetTagAlias {

	/**
	 * Hands a valid alias (letters, digits and _ only) to the handler as message 1001; any other
	 * alias is dropped.
	 */
	public static void setAlias(String alias, Handler handler) {
		if (ExampleUtil.isEmpty(alias) || !alias.matches("\\w+")) {
			return;
		}
		handler.sendMessage(handler.obtainMessage(1001, alias));
	}
}
