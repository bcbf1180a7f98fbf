/*
 * Serialises the request's map with the map mapper and writes it as the POST body. On HTTP 200 it
 * reads the whole answer and parses it with the mapper for the request's response class. Every
 * error path logs and gives null, so callers check for one failure value.
 */
package com.pelrinor.alone.sdk.async;

import com.pelrinor.alone.sdk.json.MapperFactory;
import com.pelrinor.alone.sdk.support.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a request to the SDK server as a JSON object posted to its URL, and parses the JSON answer
 * into the request's response class.
 */
public class ServerGateway {

    /**
     * Used for both the connect timeout and the read timeout, so each phase may wait up to 15
     * seconds before send gives null.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Blocks, so it runs on ServerRequestTask's worker thread. Returns null on any failure.
     */
    public static Object send(ServerRequest request) {
        HttpURLConnection connection = null;
        try {
            MapperFactory factory = MapperFactory.getInstance();
            // MapperFactory gives a new MapMapper for Map.class, so the parameter map is
            // serialised as one JSON object.
            byte[] body = factory.getMapper(Map.class).toJson(request.getParams()).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Only 200 counts as success; any other status, even another 2xx, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("server answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // If the response class is a JDK type, getMapper gives null and this line throws
            // NullPointerException. The catch below then turns that into a null result.
            return factory.getMapper(request.getResponseClass()).getObject(answer.toString("UTF-8"));
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        } finally {
            // The finally block runs on every path, including the early null returns, so the
            // connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
