/*
 * Builds the removeFavorite path from a comic id and user id, sends it through HttpRequest and
 * returns the call handle. The background callback parses the response into Data and stores it in
 * the anonymous listener. The completion callback passes that stored value to the caller's
 * listener. Data reports the comic id and its favorite flag after the call.
 */
package scom.ic.thai.api.web;

import com.google.gson.annotations.SerializedName;

import scom.ic.thai.api.API;
import scom.ic.thai.api.HttpRequest;
import scom.ic.thai.api.HttpRequestListener;
import scom.ic.thai.api.HttpResponse;
import scom.ic.thai.api.RequestCall;
import scom.ic.thai.api.Response;

public class RemoveFavoriteRequest {
    private static final String PARAM_COMIC = "{comic_id}";
    private static final String PARAM_UID = "{uid}";
    private static final String SUB_URL = "removeFavorite/{comic_id}/{uid}";

    public static RequestCall request(final int comicId, String uid, final Listener listener) {
        HttpRequest.RequestData requestData = new HttpRequest.RequestData();
        String url = SUB_URL;
        url = url.replace(PARAM_COMIC, String.valueOf(comicId));
        // For comicId 12 and uid "u1" this gives "removeFavorite/12/u1"; uid is not encoded, and a
        // null uid throws NullPointerException.
        url = url.replace(PARAM_UID, uid);

        requestData.setUrl(API.getMainUrl() + url);

        return HttpRequest.request(requestData, new HttpRequestListener() {
            Response<Data> response;

            @Override
            public void onCompleted(HttpResponse paramHttpResponse) {
                if (listener != null) {
                    // The stored response may be CANCELED or FAILED, so check isPresent() before
                    // reading isFavorite.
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
        @SerializedName("comic_id")
        public int comicId;

        @SerializedName("favorite")
        public boolean isFavorite;
    }

    public static interface Listener {
        public void onComplete(Response<Data> response);
    }
}
