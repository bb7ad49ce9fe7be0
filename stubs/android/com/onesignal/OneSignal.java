// Stand-in for the OneSignal push SDK, which no registry reachable here serves. Push delivery is
// not rebuilt: the device gets a fixed local player id, and tags are only kept in memory.
package com.onesignal;

import org.json.JSONObject;

public class OneSignal {
    private static final DeviceState DEVICE_STATE = new DeviceState();
    private static JSONObject tags = new JSONObject();

    public static DeviceState getDeviceState() {
        return DEVICE_STATE;
    }

    /**
     * Replaces every kept tag with the given object in this stub, whereas OneSignal's own sendTags
     * adds or updates only the keys it is given and leaves the device's other tags in place.
     */
    public static void sendTags(JSONObject newTags) {
        tags = newTags;
    }

    public static JSONObject getTags() {
        return tags;
    }

    public static class DeviceState {
        public String getUserId() {
            return "local-device";
        }
    }
}
