/*
 * A server location with display fields and a measured speed, stored as a JSON array in the
 * settings. Equality and hashing use only id, so two items with the same id count as one in
 * collections. serialize and deserialize carry every field except speed, which comes back as 0.
 */
package org.galvovel.core.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocationItem {
	public String id;
	public String countryCode;
	public String name;
	public String details;
	public String status;
	public double speed;

	@Override
	public boolean equals(Object o) {
		return o instanceof LocationItem && Objects.equals(id, ((LocationItem) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	public static String serialize(List<LocationItem> items) {
		JSONArray array = new JSONArray();
		try {
			// A null field is left out of its object, and deserialize reads it back as null.
			for (LocationItem item : items) {
				JSONObject json = new JSONObject();
				json.put("id", item.id);
				json.put("countryCode", item.countryCode);
				json.put("name", item.name);
				json.put("details", item.details);
				json.put("status", item.status);
				array.put(json);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return array.toString();
	}

	/** Null or bad input gives an empty list. */
	public static List<LocationItem> deserialize(String text) {
		List<LocationItem> items = new ArrayList<LocationItem>();
		if (text == null) {
			return items;
		}
		try {
			JSONArray array = new JSONArray(text);
			// One malformed element empties the whole result rather than giving a partial list.
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				LocationItem item = new LocationItem();
				item.id = json.optString("id", null);
				item.countryCode = json.optString("countryCode", null);
				item.name = json.optString("name", null);
				item.details = json.optString("details", null);
				item.status = json.optString("status", null);
				items.add(item);
			}
		} catch (JSONException e) {
			return new ArrayList<LocationItem>();
		}
		return items;
	}
}
