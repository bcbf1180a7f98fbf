package com.pelrinor.alone.sdk.async;

import java.util.Map;

/**
 * One request to the SDK server: where it goes, the parameters it sends and the class its answer
 * is parsed into.
 */
public class ServerRequest {

    private final String url;
    private final Map<String, Object> params;
    private final Class responseClass;

    public ServerRequest(String url, Map<String, Object> params, Class responseClass) {
        this.url = url;
        this.params = params;
        this.responseClass = responseClass;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Class getResponseClass() {
        return responseClass;
    }

}
