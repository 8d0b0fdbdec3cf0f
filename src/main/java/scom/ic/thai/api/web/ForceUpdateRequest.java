/*
 * Asks the server whether an update is required for the build number fixed in versionCode, giving
 * the path "forceUpdateNew/2". The response is parsed into Data, holding a bundle id, a force flag
 * and alert text, in the background callback. On completion the stored result goes to the
 * listener, and a null listener skips delivery.
 */
package scom.ic.thai.api.web;

import scom.ic.thai.api.API;
import scom.ic.thai.api.HttpRequest;
import scom.ic.thai.api.HttpRequestListener;
import scom.ic.thai.api.HttpResponse;
import scom.ic.thai.api.RequestCall;
import scom.ic.thai.api.Response;

public class ForceUpdateRequest {
    private static final int versionCode = 2;
    private static final String versionName = "1.0.0";
    /**
     * The constant is built once at class load, so the path only changes with versionCode.
     */
    private static final String SUB_URL = "forceUpdateNew/" + versionCode;

    public static RequestCall request(Listener listener) {
        HttpRequest.RequestData requestData = new HttpRequest.RequestData();
        requestData.setUrl(API.getMainUrl() + SUB_URL);

        return HttpRequest.request(requestData, new HttpRequestListener() {
            Response<Data> response;

            @Override
            public void onCompleted(HttpResponse paramHttpResponse) {

                if (listener != null) {
                    // The response may carry CANCELED or FAILED, so check isPresent() before
                    // reading forceUpdate.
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
        public String bundleId;
        public boolean forceUpdate;
        public String textAlert;
    }

    public static interface Listener {
        public void onComplete(Response<Data> response);
    }
}
