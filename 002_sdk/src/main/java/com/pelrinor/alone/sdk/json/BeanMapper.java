/*
 * Maps between JSON text and Java beans using fields annotated with JsonField, whose value is the
 * JSON key. The constructor walks the class and each superclass up to Object once and caches the
 * key-to-Field entries. getObject creates the bean through its no-argument constructor and fills
 * each cached field by type, recursing through other mappers for lists and nested objects. toJson
 * writes each cached field's raw value. Both directions turn any exception into a null result.
 */
package com.pelrinor.alone.sdk.json;

import com.pelrinor.sdk.json.JsonField;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeanMapper implements JsonMapper {

    /**
     * Used to find mappers for nested object fields; list elements are mapped through
     * MapperFactory.getInstance() instead.
     */
    private MapperFactory factory;
    private Class beanClass;
    private Map<String, Field> fieldsByJsonName;

    /**
     * If a subclass and a superclass annotate fields with the same key, the superclass field is
     * visited later and replaces the subclass entry.
     */
    protected BeanMapper(MapperFactory factory, Class beanClass) {
        this.factory = factory;
        this.beanClass = beanClass;
        fieldsByJsonName = new HashMap<>();
        while (!beanClass.equals(Object.class)) {
            Field[] fields = beanClass.getDeclaredFields();
            for (Field field : fields) {
                JsonField jsonField = field.getAnnotation(JsonField.class);
                if (jsonField != null) {
                    fieldsByJsonName.put(jsonField.value(), field);
                }
            }
            // Only the parameter climbs the hierarchy; the field this.beanClass keeps the original
            // class that getObject instantiates.
            beanClass = beanClass.getSuperclass();
        }
    }

    @Override
    public Object getObject(String json) {
        if (json == null) return null;
        try {
            // Needs an accessible no-argument constructor; otherwise the exception is caught and
            // null is returned.
            Object obj = beanClass.newInstance();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = fieldsByJsonName.keySet().iterator();
            while (iterator.hasNext()) {
                String jsonField = iterator.next();
                Field field = fieldsByJsonName.get(jsonField);
                field.setAccessible(true);
                // Missing keys fall back to "", false, 0, 0.0 or 0L, even for boxed types, so an
                // absent key cannot be told apart from an explicit zero or empty value.
                if (field.getType() == String.class) {
                    field.set(obj, jsonObject.optString(jsonField, ""));
                } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                    field.set(obj, jsonObject.optBoolean(jsonField, false));
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(obj, jsonObject.optInt(jsonField, 0));
                } else if (field.getType() == double.class || field.getType() == Double.class) {
                    field.set(obj, jsonObject.optDouble(jsonField, 0d));
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(obj, jsonObject.optLong(jsonField, 0L));
                } else if (List.class.isAssignableFrom(field.getType())) {
                    JSONArray jsonArray = jsonObject.optJSONArray(jsonField);
                    if (jsonArray != null) {
                        ParameterizedType pt = (ParameterizedType)field.getGenericType();
                        Class clz = (Class)pt.getActualTypeArguments()[0];
                        JsonMapper mapper = MapperFactory.getInstance().getMapper(clz);
                        List list = new ArrayList();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                            // Each element is turned back into text and parsed again by the
                            // element mapper.
                            list.add(mapper.getObject(jsonObject1.toString()));
                        }
                        field.set(obj, list);
                    }
                } else {
                    // For any other type, the field is left untouched when the factory has no
                    // mapper or the key does not hold a JSON object.
                    JsonMapper mapper = factory.getMapper(field.getType());
                    if (mapper != null) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject(jsonField);
                        if (jsonObject1 != null) {
                            Object value = mapper.getObject(jsonObject1.toString());
                            field.set(obj, value);
                        }
                    }
                }
            }
            return obj;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toJson(Object obj) {
        if (obj == null) return null;
        // Objects that can serialise themselves, such as AppInfo and DeviceInfo, bypass the field
        // map entirely.
        if (obj instanceof JsonConvertible) return ((JsonConvertible)obj).toJson();
        try {
            JSONObject jsonObject = new JSONObject();
            Iterator<String> iterator = fieldsByJsonName.keySet().iterator();
            while (iterator.hasNext()) {
                String jsonField = iterator.next();
                Field field = fieldsByJsonName.get(jsonField);
                field.setAccessible(true);
                // Values are put as they are; with org.json, putting a null value removes the key,
                // so null fields are left out of the output.
                jsonObject.put(jsonField, field.get(obj));
            }
            return jsonObject.toString();
        } catch (Exception ex) {
            return null;
        }
    }

}
