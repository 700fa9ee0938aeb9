package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;

/** 把 JSON 逐字段填入 bean 的 Gson */
public class JsonUtils {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
