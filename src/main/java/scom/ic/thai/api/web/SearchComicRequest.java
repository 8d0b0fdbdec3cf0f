/*
 * Searches comics by title through the getSearch path, percent-encoding the title into one path
 * segment. The background callback parses the response into Data, holding the matching comic list
 * under the JSON key "comic", and stores it. The completion callback hands the stored value to the
 * listener when one is given.
 */
package scom.ic.thai.api.web;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import scom.ic.thai.api.API;
import scom.ic.thai.api.HttpRequest;
import scom.ic.thai.api.HttpRequestListener;
import scom.ic.thai.api.HttpResponse;
import scom.ic.thai.api.RequestCall;
import scom.ic.thai.api.Response;
import scom.ic.thai.model.Comic;

public class SearchComicRequest {
    private static final String PARAM_TITLE = "{title}";
    private static final String SUB_URL = "getSearch/{title}";

    /**
     * The title goes into the path percent-encoded, e.g. "a b/c" gives "getSearch/a%20b%2Fc". A null
     * title makes URLEncoder.encode throw NullPointerException.
     */
    public static RequestCall request(String title, final Listener listener) {
        HttpRequest.RequestData requestData = new HttpRequest.RequestData();
        String url = SUB_URL;
        try {
            // URLEncoder uses form encoding, where a space becomes "+", so each "+" is turned into
            // "%20" for a path. A literal plus in the title is already "%2B" and is not touched.
            url = url.replace(PARAM_TITLE, URLEncoder.encode(title, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch should not run; it is
            // rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }

        requestData.setUrl(API.getMainUrl() + url);

        return HttpRequest.request(requestData, new HttpRequestListener() {
            Response<Data> response;

            @Override
            public void onCompleted(HttpResponse paramHttpResponse) {
                // The listener gets the stored response whatever its type; check isPresent()
                // before reading comicList.
                if (listener != null) {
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
        @SerializedName("comic")
        public List<Comic> comicList;
    }

    public static interface Listener {
        public void onComplete(Response<Data> response);
    }
}
