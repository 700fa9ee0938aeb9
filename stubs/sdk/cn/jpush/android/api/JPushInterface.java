// Stand-in for the JPush SDK's JPushInterface: keeps the alias and tags it is given and answers 0.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	/** The last alias and tags set; null leaves the earlier one, as in the SDK. */
	public static String lastAlias;
	public static Set<String> lastTags;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		if (alias != null) {
			lastAlias = alias;
		}
		if (tags != null) {
			lastTags = tags;
		}
		callback.gotResult(0, alias, tags);
	}
}
