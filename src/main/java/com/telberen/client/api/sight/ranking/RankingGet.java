/*
 * Sends the sight.ranking.RankingGet call and maps the reply into a weekly and a monthly ranking,
 * each holding three lists keyed prize, browse and comment. build serializes data when it runs and
 * gives the JSON, the API name and a fixed string to buildSaasApi. createResponse hands back a
 * Response whose parseData lets Gson fill the whole nested ResponseData tree in one pass. The
 * request carries no real input, so every call sends the same body.
 */
package com.telberen.client.api.sight.ranking;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankingGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.ranking.RankingGet", new Gson().toJson(data), "1862999");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Only request field; Gson writes the int at its default, giving {"_nouse":0}.
         */
        public int _nouse;
    }

    public static class ResponseData {

        /**
         * Filled from the JSON key weekRanking; its three nested element types share the same
         * fields but are separate classes.
         */
        public static class WeekRanking {
            /**
             * Distinct from MonthRanking.PrizeElement, so an element cannot move between the week
             * and month lists without being copied field by field.
             */
            public static class PrizeElement {
                public String title;
                public String imgUrl;
                public long resourceId;

            }
            public static class BrowseElement {
                public String title;
                public String imgUrl;
                public long resourceId;

            }
            public static class CommentElement {
                public String title;
                public String imgUrl;
                public long resourceId;

            }
            /**
             * Each list starts empty, so a ranking object missing one of these keys still yields
             * an empty list.
             */
            public List<PrizeElement> prize = new ArrayList<PrizeElement>();
            public List<BrowseElement> browse = new ArrayList<BrowseElement>();
            public List<CommentElement> comment = new ArrayList<CommentElement>();


        }

        /**
         * Same shape as WeekRanking, filled from the monthRanking key; changing one class does not
         * change the other.
         */
        public static class MonthRanking {
            public static class PrizeElement {
                public String title;
                public String imgUrl;
                public long resourceId;

            }
            public static class BrowseElement {
                public String title;
                public String imgUrl;
                public long resourceId;

            }
            public static class CommentElement {
                public String title;
                public String imgUrl;
                public long resourceId;

            }
            /**
             * Empty by default, so a month object lacking a key still gives an empty list.
             */
            public List<PrizeElement> prize = new ArrayList<PrizeElement>();
            public List<BrowseElement> browse = new ArrayList<BrowseElement>();
            public List<CommentElement> comment = new ArrayList<CommentElement>();


        }

        /**
         * Pre-built so a reply without monthRanking or weekRanking still gives non-null objects;
         * the order of these two fields has no effect on parsing.
         */
        public MonthRanking monthRanking = new MonthRanking();
        public WeekRanking weekRanking = new WeekRanking();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A parse error is printed and swallowed; data then stays null on a new Response.
                e.printStackTrace();
            }
        }
    }
}
