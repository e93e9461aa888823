/*
 * Stand-in for the vendor's cloud: small helpers over Gson's tree, used by the stand-in's store
 * and handlers.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class Json {
	private Json() {
	}

	/**
	 * An object of key, value pairs; null values are left out.
	 */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void put(JsonObject o, String key, Object value) {
		if (value == null) {
			return;
		}
		if (value instanceof JsonElement) {
			o.add(key, (JsonElement) value);
		} else if (value instanceof Number) {
			o.addProperty(key, (Number) value);
		} else if (value instanceof Boolean) {
			o.addProperty(key, (Boolean) value);
		} else {
			o.addProperty(key, value.toString());
		}
	}

	static JsonArray arr(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	static JsonArray strings(Iterable<String> items) {
		JsonArray a = new JsonArray();
		for (String s : items) {
			a.add(new JsonPrimitive(s));
		}
		return a;
	}

	/**
	 * The text of o[key]: a string, or a number or boolean as text; "" when missing or null.
	 */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static long num(JsonObject o, String key) {
		String s = str(o, key);
		try {
			return s.isEmpty() ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean bool(JsonObject o, String key) {
		String s = str(o, key);
		return s.equals("true") || s.equals("1") || s.equals("on");
	}

	static JsonObject child(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	static List<JsonObject> objects(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonObject()) {
					out.add(x.getAsJsonObject());
				}
			}
		}
		return out;
	}

	/**
	 * The texts of the array o[key]; a single text counts as a one-element list, and a text with
	 * commas as its parts.
	 */
	static List<String> texts(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonPrimitive()) {
					out.add(x.getAsString());
				}
			}
		} else if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
			for (String s : e.getAsString().split(",")) {
				out.add(s.trim());
			}
		}
		return out;
	}
}
