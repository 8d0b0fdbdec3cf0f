/*
 * Fetches one page of a user's favorite comics from the getFavorite path and returns the call
 * handle. The background callback parses the response into Data and stores it in the anonymous
 * listener. The completion callback delivers that stored value to the caller's listener. Data
 * carries the paging numbers and the comic list, read from the JSON key "comic".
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

public class GetFavoriteRequest {
    private static final String PARAM_PAGE = "{page}";
    private static final String PARAM_UID = "{uid}";
    private static final String SUB_URL = "getFavorite/{page}/{uid}";

    public static RequestCall request(int page, String uid, final Listener listener) {
        HttpRequest.RequestData requestData = new HttpRequest.RequestData();
        String url = SUB_URL;
        url = url.replace(PARAM_PAGE, String.valueOf(page));
        // Page 1 with uid "u9" gives "getFavorite/1/u9"; uid is inserted raw, and a null uid
        // throws NullPointerException.
        url = url.replace(PARAM_UID, uid);

        requestData.setUrl(API.getMainUrl() + url);

        return HttpRequest.request(requestData, new HttpRequestListener() {
            Response<Data> response;

            @Override
            public void onCompleted(HttpResponse paramHttpResponse) {
                if (listener != null) {
                    // The caller receives the stored response whatever its type, so it should
                    // check isPresent() before using comicList.
                    listener.onComplete(response);
                }
            }

            @Override
            public void onCompletedInBackground(HttpResponse paramHttpResponse) {
                response = API.toResponse(Data.class, paramHttpResponse);
            }
        });
    }

    public class Data {
        public int limit;
        public int page;
        public int nextPage;
        public int lastPage;
        public int totalItems;

        @SerializedName("comic")
        public List<Comic> comicList;
    }

    public static interface Listener {
        public void onComplete(Response<Data> response);
    }
}
