package com.pelrinor.alone.sdk.json;

/**
 * A bean that writes its own JSON; BeanMapper.toJson hands it over to it.
 */
public interface JsonConvertible {

    String toJson();

}
