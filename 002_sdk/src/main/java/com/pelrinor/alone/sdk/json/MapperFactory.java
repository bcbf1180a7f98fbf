package com.pelrinor.alone.sdk.json;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one mapper per class: MapMapper for maps, BeanMapper for the project's beans, and
 * null for the JDK's own types, which have no mapper.
 */
public class MapperFactory {

    private static final MapperFactory instance = new MapperFactory();

    private final Map<Class, JsonMapper> mappers = new HashMap<>();

    public static MapperFactory getInstance() {
        return instance;
    }

    public synchronized JsonMapper getMapper(Class clazz) {
        if (clazz == null) return null;
        if (Map.class.isAssignableFrom(clazz)) return new MapMapper(this);
        if (clazz.isPrimitive() || clazz.isArray() || clazz.getName().startsWith("java.")) return null;
        JsonMapper mapper = mappers.get(clazz);
        if (mapper == null) {
            mapper = new BeanMapper(this, clazz);
            mappers.put(clazz, mapper);
        }
        return mapper;
    }

}
