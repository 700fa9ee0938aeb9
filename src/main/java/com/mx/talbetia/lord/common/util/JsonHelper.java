package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON 转换。解析出的对象为 LinkedHashTreeMap(要求 HashMap 时为 HashMap),数组为 ArrayList,
 * 数值、布尔值都为 String,各层相同。
 */
public class JsonHelper {
	private static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			if (!Map.class.isAssignableFrom(type.getRawType())) {
				return null;
			}
			final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
			final boolean hashMap = type.getRawType() == HashMap.class;
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					delegate.write(out, value);
				}

				@SuppressWarnings("unchecked")
				@Override
				public T read(JsonReader in) throws IOException {
					if (in.peek() == JsonToken.NULL) {
						in.nextNull();
						return null;
					}
					Map<String, Object> map = hashMap ? new HashMap<String, Object>() : new LinkedHashTreeMap<String, Object>();
					return (T) readObject(in, map);
				}
			};
		}
	}).create();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, TypeToken<T> token) {
		return gson.fromJson(json, token.getType());
	}

	private static Map<String, Object> readObject(JsonReader in, Map<String, Object> map) throws IOException {
		in.beginObject();
		while (in.hasNext()) {
			map.put(in.nextName(), readValue(in));
		}
		in.endObject();
		return map;
	}

	private static Object readValue(JsonReader in) throws IOException {
		switch (in.peek()) {
		case BEGIN_OBJECT:
			return readObject(in, new LinkedHashTreeMap<String, Object>());
		case BEGIN_ARRAY:
			ArrayList<Object> list = new ArrayList<Object>();
			in.beginArray();
			while (in.hasNext()) {
				list.add(readValue(in));
			}
			in.endArray();
			return list;
		case NULL:
			in.nextNull();
			return null;
		case BOOLEAN:
			return String.valueOf(in.nextBoolean());
		default:
			return in.nextString();
		}
	}
}
