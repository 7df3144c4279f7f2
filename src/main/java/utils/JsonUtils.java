/*
 * Static converters between org.json JSONObject and JSONArray and plain Java Map and List, each a
 * single delegating call into the org.json library.
 */
package utils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	public static Map<String, Object> jsonToMap(JSONObject json) {
		return json.toMap();
	}

	public static List<Object> jsonArrayToList(JSONArray array) {
		return array.toList();
	}

	public static JSONObject mapToJSON(Map map) {
		return new JSONObject(map);
	}

	public static JSONArray listToJSONArray(List list) {
		return new JSONArray(list);
	}

}
