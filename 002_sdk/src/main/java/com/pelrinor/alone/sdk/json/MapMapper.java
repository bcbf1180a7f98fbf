/*
 * Converts between JSON object text and java.util.Map. getObject copies each top-level key with
 * its raw org.json value, so nested objects and arrays are not converted. toJson copies the map
 * into a JSONObject and re-serialises any value whose class lies outside java.lang through the
 * factory's mapper for that class. Both return null on any exception.
 */
package com.pelrinor.alone.sdk.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MapMapper implements JsonMapper {

    private MapperFactory factory;

    public MapMapper(MapperFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object getObject(String json) {
        if (json == null) return null;
        try {
            Map obj = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // opt returns the stored value as it is, so a JSON null arrives as JSONObject.NULL
                // rather than Java null.
                obj.put(key, jsonObject.opt(key));
            }
            return obj;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toJson(Object obj) {
        if (obj == null) return null;
        if (!(obj instanceof Map)) return null;
        try {
            Map object = (Map)obj;
            JSONObject jsonObject = new JSONObject(object);
            Iterator iterator = object.keySet().iterator();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                Object value = object.get(key);
                // Nulls and java.lang values such as String, Integer or Boolean are put directly.
                // A value of a class from another package, e.g. java.util.Date, is sent to a
                // mapper instead.
                if (value == null || value.getClass().getPackage().getName().equals("java.lang")) {
                    jsonObject.put(key, object.get(key));
                } else {
                    JsonMapper mapper = factory.getMapper(value.getClass());
                    // The mapper's output is parsed as a JSON object, so a missing mapper or
                    // non-object output throws and the whole result becomes null.
                    jsonObject.put(key, new JSONObject(mapper.toJson(value)));
                }
            }
            return jsonObject.toString();
        } catch (Exception ex) {
            return null;
        }
    }

}
