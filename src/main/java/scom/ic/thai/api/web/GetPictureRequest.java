/*
 * Fetches the picture data for one comic id from the getPicture path and returns the call handle.
 * The background callback parses the response into Data, which wraps a single Picture, and stores
 * it. The completion callback gives the stored value to the listener when one is set.
 */
package scom.ic.thai.api.web;

import scom.ic.thai.api.API;
import scom.ic.thai.api.HttpRequest;
import scom.ic.thai.api.HttpRequestListener;
import scom.ic.thai.api.HttpResponse;
import scom.ic.thai.api.RequestCall;
import scom.ic.thai.api.Response;
import scom.ic.thai.model.Picture;

public class GetPictureRequest {
    private static final String PARAM_COMIC_ID = "{comic_id}";
    private static final String SUB_URL = "getPicture/{comic_id}";

    public static RequestCall request(int comicId, final Listener listener) {
        HttpRequest.RequestData requestData = new HttpRequest.RequestData();
        String url = SUB_URL;
        // For comicId 42 this gives "getPicture/42".
        url = url.replace(PARAM_COMIC_ID, String.valueOf(comicId));

        requestData.setUrl(API.getMainUrl() + url);

        return HttpRequest.request(requestData, new HttpRequestListener() {
            Response<Data> response;

            @Override
            public void onCompleted(HttpResponse paramHttpResponse) {
                if (listener != null) {
                    // The response can lack a body, so check isPresent() before reading picture.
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
        public Picture picture;
    }

    public static interface Listener {
        public void onComplete(Response<Data> response);
    }
}
