/*
 * Thin static wrappers that pass client and REST settings to the LCSDK singletons, rewriting the
 * REST arguments first.
 */
package com.lorreno.videoview;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_RestApi;

public class LCSDKUtils {

    public static class LoginHelper {

        public static void setClientId(String clientId) {
            LCSDK_Login.getInstance().setClientId(clientId);
        }
    }

    public static class RestApiHelper {
        public static void init(String serverUrl, String uuid, String appSecret) {
            // A URL ending in ":1443" passes 1 to init, and any other URL passes 0.
            boolean isHttps = serverUrl.endsWith(":1443");
            // replace acts on every occurrence, not just the prefix: "token/ab" becomes "uuid\ab"
            // and "default/ab" becomes "default\ab", while other values pass through unchanged.
            if (uuid.startsWith("token/")) {
                uuid = uuid.replace("token/", "");
                uuid = "uuid\\" + uuid;
            } else if (uuid.startsWith("default/")) {
                uuid = uuid.replace("default/", "");
                uuid = "default\\" + uuid;
            }
            LCSDK_RestApi.getInstance().init(serverUrl, isHttps ? 1 : 0, uuid, appSecret);
        }
    }
}
