/*
 * Holds the API base URL and the bearer token shared by all requests.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {

    /**
     * Read by the interceptor on every request; while it is null, no Authorization header is sent.
     */
    public static String bearerToken;

    /**
     * The API server's address; the system property veltaren.api.url replaces the default.
     */
    public static String getBaseUrl() {
        return System.getProperty("veltaren.api.url", "https://api.veltaren.com");
    }
}
