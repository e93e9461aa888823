package com.lorreno.lcsdk;

/**
 * 播放相关状态码
 */
public class LCSDK_StatusCode {
    /**
     * 码流类型
     */
    public enum STREAMMODE {
        STREAM_MAIN,
        STREAM_SUB1,
        STREAM_SUB2,
        STREAM_SUB3
    }

    /**
     * Steps of a play request that are reported through onProgressStatus. The values are message
     * codes on the play window's handler, above the codes of the play replies.
     */
    public enum LogEventStatus {
        Start(100, "Start"),
        getP2PPortBegin(101, "getP2PPortBegin"),
        getP2PPortOK(102, "getP2PPortOK"),
        getP2PPortFail(103, "getP2PPortFail"),
        getMTSUrlBegin(104, "getMTSUrlBegin"),
        getMTSUrlOK(105, "getMTSUrlOK"),
        getMTSUrlFail(106, "getMTSUrlFail");

        private final int value;
        private final String msg;

        LogEventStatus(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        public int getValue() {
            return value;
        }

        public String getMsg() {
            return msg;
        }
    }
}
