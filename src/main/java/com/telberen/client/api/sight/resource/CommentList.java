/*
 * Sends the sight.resource.CommentList call for one resource and a page of its comments, then maps
 * the reply into comment items, each with its own replies, plus a total. build serializes data
 * when called and passes the JSON, the API name and a fixed string to buildSaasApi. createResponse
 * returns the Response whose parseData has Gson fill the nested ResponseData in one pass.
 */
package com.telberen.client.api.sight.resource;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.resource.CommentList", new Gson().toJson(data), "1832500");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * All three are primitives and always sent; a default request sends
         * {"resourceId":0,"start":0,"limit":0}.
         */
        public long resourceId;
        public long start;
        /**
         * An int here, while start is a long.
         */
        public int limit;
    }

    public static class ResponseData {
        public static class ItemElement {
            /**
             * A reply carries the same fields as a top-level comment except the nested reply list,
             * so replies nest only one level.
             */
            public static class ReplyElement {

                public String userIcon;

                public long userId;

                public long commentId;

                public String nickname;

                public String content;

                /**
                 * The reply's counters are ints; a JSON number above 2147483647 makes Gson throw,
                 * which parseData catches, so the whole page is lost.
                 */
                public int browseCount;

                public int prizeCount;
                public boolean isPrize;

            }

            public String userIcon;

            public long userId;

            public long commentId;

            public String nickname;

            public String content;

            public int browseCount;

            public int prizeCount;

            public boolean isPrize;

            /**
             * Empty rather than null when a comment has no reply key.
             */
            public List<ReplyElement> reply = new ArrayList<ReplyElement>();

        }

        /**
         * Empty when the reply has no item key, since Gson keeps field initializers.
         */
        public List<ItemElement> item = new ArrayList<ItemElement>();
        /**
         * Read from the reply as given; nothing here relates it to item.size().
         */
        public long total;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A failed parse is printed and data keeps its previous value, null on a fresh
                // Response.
                e.printStackTrace();
            }
        }
    }
}
