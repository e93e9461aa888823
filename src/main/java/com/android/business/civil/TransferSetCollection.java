/*
 * Plain request data that pairs a device id with a channel id, cruise flag and name, with no
 * logic.
 */
package com.android.business.civil;

public class TransferSetCollection{
    public static class RequestData {
        public String deviceId;
        public TransferContent transferContent = new TransferContent();

        public static class TransferContent {
            public int channelId;
            public boolean bCruise;
            public String name;
        }
    }
}
