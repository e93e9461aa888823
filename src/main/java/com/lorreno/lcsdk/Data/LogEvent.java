/*
 * Builds JSON log strings with Gson from one shared static LogEvent whose type and nested log
 * record are overwritten by each getLogJson overload. The overloads fill request id, time, cost
 * and SSL cost in different ways. A static baseTime carries the last timestamp between calls, so a
 * later call can report the elapsed milliseconds as its cost. Fields that one overload sets stay
 * in the shared instance for later overloads that don't overwrite them.
 */
package com.lorreno.lcsdk.Data;

import com.google.gson.Gson;

public class LogEvent {
    public static LogEvent logEvent = new LogEvent();
    /**
     * Millisecond timestamp of the previous timed call; 0 means none is recorded, which makes the
     * next computed cost 0.
     */
    private static long baseTime = 0;
    public static Gson gson = new Gson();//生成json用到
    public String type;
    public log log = new log();

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type = type;
    }

    public log getLog(){
        return log;
    }

    public void setLog(log log){
        this.log = log;
    }

    /**
     * Overwrites only type, request id, time (now) and desc; cost and sslcost keep whatever an
     * earlier call left, and baseTime is not touched.
     */
    public static String getLogJson(String type, String reqID, String desc){
        logEvent.setType(type);
        logEvent.getLog().setRequestid(reqID);
        logEvent.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        logEvent.getLog().setDesc(desc);

        return gson.toJson(logEvent);
    }

    public static String getLogJson(String type, String reqID, long beginTime, String desc){
        logEvent.setType(type);
        logEvent.getLog().setRequestid(reqID);
        //如果没有传递开始的时间，那么就按照一个非常美好的理想值填个值吧
        if(beginTime != 0){
            logEvent.getLog().setTime(String.valueOf(beginTime));
        }else{
            logEvent.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        }
        //之前没有记录基准时间，耗时记为0
        if(baseTime != 0 && beginTime != 0){
            // Elapsed time since the previous base; for example, base 1000 and beginTime 1250 give
            // cost "250".
            logEvent.getLog().cost = String.valueOf(beginTime - baseTime);
        }else{
            logEvent.getLog().cost = String.valueOf(0);
        }

        logEvent.getLog().setSSLTime(null);
        logEvent.getLog().setDesc(desc);
        // beginTime becomes the new base even when it is 0, so a zero begin time makes the next
        // call report cost 0.
        baseTime = beginTime;
        return gson.toJson(logEvent);
    }

    /**
     * Here cost is endTime exactly as passed, not a difference, and sslcost is sslBeginTime as
     * passed; baseTime ends as beginTime.
     */
    public static String getLogJson(String type, String reqID, long beginTime, String desc, long sslBeginTime,long endTime){
        baseTime = beginTime;
        logEvent.setType(type);
        logEvent.getLog().setRequestid(reqID);
        //如果没有传递开始的时间，那么就按照一个非常美好的理想值填个值吧
        if(beginTime != 0){
            logEvent.getLog().setTime(String.valueOf(beginTime));
        }else{
            logEvent.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        }
        logEvent.getLog().cost = String.valueOf(endTime);
        logEvent.getLog().setSSLTime(String.valueOf(sslBeginTime));
        logEvent.getLog().setDesc(desc);
        baseTime = beginTime;
        return gson.toJson(logEvent);
    }

    /**
     * The cost comes from the caller, and baseTime is reset to now, so a following
     * getLogJson(type, reqID) measures from this call.
     */
    public static String getLogJson(String type, String reqID, int cost, String desc){
        logEvent.setType(type);
        logEvent.getLog().setRequestid(reqID);
        logEvent.getLog().cost = String.valueOf(cost);
        logEvent.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        logEvent.getLog().setDesc(desc);
        baseTime = System.currentTimeMillis();
        return gson.toJson(logEvent);
    }

    /**
     * Cost is the milliseconds since the last base, e.g. base 5000 and now 5320 give "320"; desc
     * is not set, so the previous call's desc stays in the JSON.
     */
    public static String getLogJson(String type, String reqID){
        logEvent.setType(type);
        logEvent.getLog().setRequestid(reqID);
        long current = System.currentTimeMillis();
        if(baseTime != 0){
            logEvent.getLog().cost = String.valueOf(current - baseTime);
        }else{
            logEvent.getLog().cost = String.valueOf(0);
        }
        logEvent.getLog().setTime(String.valueOf(current));
        baseTime = current;
        logEvent.getLog().setSSLTime(null);
        return gson.toJson(logEvent);
    }

    /**
     * Stamps the time on the given instance only; the shared instance and baseTime are left as
     * they are.
     */
    public static String getLogJson(LogEvent logEvent){
        logEvent.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        return gson.toJson(logEvent);
    }

    /**
     * Gson serializes the fields by name, including the private time, so these field names become
     * the JSON keys, such as "requestid" and "sslcost".
     */
    public static class log{
        public String requestid;
        public String errCode;
        public String desc;
        private String time;
        public String cost;
        public String sslcost;
        public String getRequestid(){
            return requestid;
        }

        /**
         * Most setters return this for chaining; setTime and setSSLTime return void.
         */
        public log setRequestid(String requestid){
            this.requestid = requestid;
            return this;
        }

        public String getErrCode(){
            return errCode;
        }

        public log setErrCode(String errCode){
            this.errCode = errCode;
            return this;
        }

        public String getDesc(){
            return desc;
        }

        public log setDesc(String desc){
            this.desc = desc;
            return this;
        }

        public String getTime(){
            return time;
        }

        public void setTime(String time){
            this.time = time;
        }

        public String getSSLTime(){
            return sslcost;
        }

        public void setSSLTime(String time){
            this.sslcost = time;
        }
   }
}
