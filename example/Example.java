/*
 * Runs each request the library offers against the server at API.getMainUrl(), one after another,
 * and prints each result. Every request gets answers::add as its listener, so results arrive from
 * background threads in one shared queue. After each request, show() takes the next result,
 * waiting up to 10 seconds, and prints it beside its label, which keeps labels and answers in
 * step. The last part builds its own HttpTokenRequest whose supplier reads a changeable comic id.
 */
import com.google.gson.Gson;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import java8.util.function.Supplier;
import scom.ic.thai.api.API;
import scom.ic.thai.api.HttpRequest;
import scom.ic.thai.api.HttpTokenRequest;
import scom.ic.thai.api.RequestCall;
import scom.ic.thai.api.Response;
import scom.ic.thai.api.web.AddFavoriteRequest;
import scom.ic.thai.api.web.ForceUpdateRequest;
import scom.ic.thai.api.web.GetComicRequest;
import scom.ic.thai.api.web.GetFavoriteRequest;
import scom.ic.thai.api.web.GetNewRequest;
import scom.ic.thai.api.web.GetPictureRequest;
import scom.ic.thai.api.web.GetSuggestionRequest;
import scom.ic.thai.api.web.RemoveFavoriteRequest;
import scom.ic.thai.api.web.SearchComicRequest;

/**
 * Calls each job once or twice against the server under API.getMainUrl() (the stand-in in stubs/
 * by default) and prints what came back.
 */
public class Example {
    private static final Gson GSON = new Gson();
    /**
     * Filled by callback threads and drained by the main thread; LinkedBlockingQueue is
     * thread-safe, so no further locking is needed.
     */
    private static final BlockingQueue<Response<?>> answers = new LinkedBlockingQueue<>();

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Server: " + API.getMainUrl());
        show("getComic/1/u1", GetComicRequest.request(1, "u1", answers::add));
        show("getComic/3/u1", GetComicRequest.request(3, "u1", answers::add));
        show("getNew/1/u1", GetNewRequest.request(1, "u1", answers::add));
        // Adds 4 and 2, lists, removes 4 and lists again, so the two getFavorite lines for uid u1
        // show the removal.
        show("addFavorite/4/u1", AddFavoriteRequest.request(4, "u1", answers::add));
        show("addFavorite/2/u1", AddFavoriteRequest.request(2, "u1", answers::add));
        show("getFavorite/1/u1", GetFavoriteRequest.request(1, "u1", answers::add));
        show("removeFavorite/4/u1", RemoveFavoriteRequest.request(4, "u1", answers::add));
        show("getFavorite/1/u1", GetFavoriteRequest.request(1, "u1", answers::add));
        show("getSearch/rabbit", SearchComicRequest.request("rabbit", answers::add));
        show("getSuggestion/1", GetSuggestionRequest.request(1, answers::add));
        System.out.println("  AdsLine.adsLine1 = " + GetSuggestionRequest.AdsLine.adsLine1);
        show("getPicture/3", GetPictureRequest.request(3, answers::add));
        show("getPicture/99 (unknown comic)", GetPictureRequest.request(99, answers::add));
        show("forceUpdateNew/2", ForceUpdateRequest.request(answers::add));

        RequestCall call = GetComicRequest.request(2, "u1", answers::add);
        // Canceled at once; show then prints whatever answer arrives and whether the call reports
        // canceled.
        call.cancel();
        show("getComic/2/u1, canceled", call);

        // A one-element array lets the anonymous supplier read a value that main changes later,
        // since captured locals must be effectively final.
        final int[] comicId = {99};
        HttpTokenRequest<GetPictureRequest.Data> own = new HttpTokenRequest<GetPictureRequest.Data>(
                GetPictureRequest.Data.class, new Supplier<HttpRequest.RequestData>() {
            @Override
            public HttpRequest.RequestData get() {
                // Built anew on each send, so it reads comicId[0] as it stands at that moment.
                HttpRequest.RequestData data = new HttpRequest.RequestData();
                data.setUrl(API.getMainUrl() + "getPicture/" + comicId[0]);
                return data;
            }
        }) {
            @Override
            public void onCompleted(Response<GetPictureRequest.Data> response) {
                answers.add(response);
            }
        };
        show("own request, getPicture/99", own.request());
        own.stepRetryNumber();
        // Changed between the two sends, so the resend asks for picture 5 instead of 99.
        comicId[0] = 5;
        show("own request, resent as getPicture/5, retry " + own.getRetryNumber(), own.request());
        // Ends the JVM at once instead of waiting on any background threads still running.
        System.exit(0);
    }

    private static void show(String what, RequestCall call) {
        try {
            Response<?> response = answers.poll(10, TimeUnit.SECONDS);
            System.out.println(what + " -> " + (response == null ? "no answer" : response.type
                    + " " + GSON.toJson(response.body)) + ", canceled: " + call.isCanceled());
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set; later polls then throw at once, so the remaining
            // labels print nothing.
            Thread.currentThread().interrupt();
        }
    }
}
