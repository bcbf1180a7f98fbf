/*
 * Two-way contract between JSON text and an object, implemented here by BeanMapper and MapMapper.
 */
package com.pelrinor.alone.sdk.json;

public interface JsonMapper {

    public Object getObject(String json);

    public String toJson(Object obj);

}
