/*
 * Fetches comics suggested for the comic given by currentId and passes the parsed response to the
 * listener. Right after parsing, in the background callback, it also copies the four ad lines into
 * the static AdsLine holder. This makes the latest values readable without the response. Data
 * carries the ad lines, an update flag and the comic list, which the JSON names "comic".
 */
package scom.ic.thai.api.web;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import scom.ic.thai.api.API;
import scom.ic.thai.api.HttpRequest;
import scom.ic.thai.api.HttpRequestListener;
import scom.ic.thai.api.HttpResponse;
import scom.ic.thai.api.RequestCall;
import scom.ic.thai.api.Response;
import scom.ic.thai.model.Comic;

public class GetSuggestionRequest {
    private static final String PARAM_CURRENT_ID = "{currentID}";
    private static final String SUB_URL = "getSuggestion/{currentID}";

    public static RequestCall request(int currentId, final Listener listener) {
        HttpRequest.RequestData requestData = new HttpRequest.RequestData();
        String url = SUB_URL;
        // For currentId 7 this gives "getSuggestion/7".
        url = url.replace(PARAM_CURRENT_ID, String.valueOf(currentId));

        requestData.setUrl(API.getMainUrl() + url);

        return HttpRequest.request(requestData, new HttpRequestListener() {
            Response<Data> response;

            @Override
            public void onCompleted(HttpResponse paramHttpResponse) {
                if (listener != null) {
                    listener.onComplete(response);
                }
            }

            @Override
            public void onCompletedInBackground(HttpResponse paramHttpResponse) {
                response = API.toResponse(Data.class, paramHttpResponse);
                // Keep the latest ad lines globally available
                if (response != null && response.isPresent()) {
                    AdsLine.adsLine1 = response.body.getData().adsLine1;
                    AdsLine.adsLine2 = response.body.getData().adsLine2;
                    AdsLine.adsLine3 = response.body.getData().adsLine3;
                    AdsLine.adsLine4 = response.body.getData().adsLine4;
                }
            }
        });
    }

    public class Data {

        public String adsLine1;
        public String adsLine2;
        public String adsLine3;
        public String adsLine4;
        @SerializedName("isUpdate")
        public boolean isUpdate;

        @SerializedName("comic")
        public List<Comic> comicList;
    }

    public static interface Listener {
        public void onComplete(Response<Data> response);
    }

    /**
     * Shared by all callers; the four fields stay null until the first response with data arrives,
     * and each such response replaces all of them.
     */
    public static class AdsLine {
        public static String adsLine1;
        public static String adsLine2;
        public static String adsLine3;
        public static String adsLine4;
    }
}
