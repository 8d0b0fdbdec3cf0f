/*
 * Checks every request type against a local server that is started once for the whole class on a
 * free port. It then checks the rules that cancel, failure and decryption rest on. Each listener
 * adds its answer to mAnswers, and answer() takes it. JUnit makes a new instance for each test, so
 * each test has its own queue. The server keeps favourites per uid for the whole class, so each
 * test uses its own uid. One test changes a static ad line and the default uncaught-exception
 * handler.
 */
package scom.ic.thai.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import scom.ic.thai.api.web.AddFavoriteRequest;
import scom.ic.thai.api.web.ForceUpdateRequest;
import scom.ic.thai.api.web.GetComicRequest;
import scom.ic.thai.api.web.GetFavoriteRequest;
import scom.ic.thai.api.web.GetNewRequest;
import scom.ic.thai.api.web.GetPictureRequest;
import scom.ic.thai.api.web.GetSuggestionRequest;
import scom.ic.thai.api.web.RemoveFavoriteRequest;
import scom.ic.thai.api.web.SearchComicRequest;
import scom.ic.thai.model.Comic;
import stub.ComicServer;

/**
 * Each call the library offers, against the stand-in server in stubs/, then the rules they rest on.
 */
public class JobsTest
{
    private static HttpServer sServer;
    /**
     * Listeners add to this from OkHttp threads; answer() takes from it on the test thread.
     */
    private final BlockingQueue<Response<?>> mAnswers = new LinkedBlockingQueue<Response<?>>();

    @BeforeClass
    public static void startServer() throws IOException
    {
        // Port 0 lets the system choose a free port.
        sServer = ComicServer.start(0);
        // Must be set before any request, because getMainUrl reads the property each time;
        // getMainUrl also adds the missing trailing slash.
        System.setProperty("api.url", "http://localhost:" + sServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer()
    {
        sServer.stop(0);
    }

    @SuppressWarnings("unchecked")
    private <T> Response<T> answer() throws InterruptedException
    {
        // Waits up to 10 seconds. The cast is unchecked because the queue holds answers of any
        // data type, and the caller picks T by its assignment.
        Response<T> response = (Response<T>) this.mAnswers.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", response);
        return response;
    }

    private static List<Integer> ids(List<Comic> paramComics)
    {
        List<Integer> ids = new ArrayList<Integer>();
        for (Comic comic : paramComics)
            ids.add(comic.comicId);
        return ids;
    }

    /** A caller's own request: each send takes the next URL from its supplier. */
    private HttpTokenRequest<GetPictureRequest.Data> ownRequest(boolean paramDecrypt, String... paramUrls)
    {
        // The first send takes the first URL and each resend the next; a send past the last URL
        // would throw NoSuchElementException.
        final Iterator<String> urls = Arrays.asList(paramUrls).iterator();
        return new HttpTokenRequest<GetPictureRequest.Data>(GetPictureRequest.Data.class, paramDecrypt, () -> {
            HttpRequest.RequestData data = new HttpRequest.RequestData();
            data.setUrl(urls.next());
            return data;
        })
        {
            @Override
            public void onCompleted(Response<GetPictureRequest.Data> paramResponse)
            {
                mAnswers.add(paramResponse);
            }
        };
    }

    @Test
    public void listsComicsAPageAtATime() throws Exception
    {
        GetComicRequest.request(1, "list", this.mAnswers::add);
        Response<GetComicRequest.Data> response = answer();
        assertEquals(ResponseType.OK, response.type);
        GetComicRequest.Data data = response.body.getData();
        assertEquals(Arrays.asList(1, 2), ids(data.comicList));
        // Five comics at a limit of 2 give a lastPage of (5 + 1) / 2 = 3, so page 1 has nextPage 2
        // and holds ids 1 and 2.
        assertEquals(Arrays.asList(2, 1, 2, 3, 5), Arrays.asList(data.limit, data.page, data.nextPage, data.lastPage, data.totalItems));
    }

    @Test
    public void listsNewestFirst() throws Exception
    {
        GetNewRequest.request(1, "new", this.mAnswers::add);
        Response<GetNewRequest.Data> response = answer();
        // Newest first, so page 1 holds 4 and then 2.
        assertEquals(Arrays.asList(4, 2), ids(response.body.getData().comicList));
    }

    @Test
    public void addsListsAndRemovesFavorites() throws Exception
    {
        // Each answer is awaited before the next request, so the server sees add 4, add 2 and
        // remove 4 in that order.
        AddFavoriteRequest.request(4, "fav", this.mAnswers::add);
        Response<AddFavoriteRequest.Data> added = answer();
        assertEquals(4, added.body.getData().comicId);
        assertTrue(added.body.getData().isFavorite);
        AddFavoriteRequest.request(2, "fav", this.mAnswers::add);
        answer();
        RemoveFavoriteRequest.request(4, "fav", this.mAnswers::add);
        Response<RemoveFavoriteRequest.Data> removed = answer();
        assertFalse(removed.body.getData().isFavorite);

        GetFavoriteRequest.request(1, "fav", this.mAnswers::add);
        Response<GetFavoriteRequest.Data> favorites = answer();
        // Only 2 is left, and it is flagged as a favourite because the listing is for the same
        // uid.
        assertEquals(Arrays.asList(2), ids(favorites.body.getData().comicList));
        assertTrue(favorites.body.getData().comicList.get(0).isFavorite);
    }

    @Test
    public void searchesByTitle() throws Exception
    {
        SearchComicRequest.request("rabbit", this.mAnswers::add);
        Response<SearchComicRequest.Data> response = answer();
        assertEquals(Arrays.asList(1, 3), ids(response.body.getData().comicList));
        // The space and slash must reach the server as one path part; the server splits on "/", so
        // an extra part matches no route, and the answer is FAILED with a null body.
        SearchComicRequest.request("market 24/7", this.mAnswers::add);
        Response<SearchComicRequest.Data> spaced = answer();
        assertEquals(Arrays.asList(4), ids(spaced.body.getData().comicList));
    }

    @Test
    public void suggestsOtherComicsAndKeepsAdLines() throws Exception
    {
        GetSuggestionRequest.request(1, this.mAnswers::add);
        Response<GetSuggestionRequest.Data> response = answer();
        GetSuggestionRequest.Data data = response.body.getData();
        // Every comic except the one asked about, which is 1.
        assertEquals(Arrays.asList(2, 3, 4, 5), ids(data.comicList));
        assertNotNull(data.adsLine4);
        // The static field must equal the answer's value, which shows that the request stores the
        // ad lines it receives.
        assertEquals(data.adsLine4, GetSuggestionRequest.AdsLine.adsLine4);
    }

    @Test
    public void getsAComicsPictures() throws Exception
    {
        GetPictureRequest.request(3, this.mAnswers::add);
        Response<GetPictureRequest.Data> response = answer();
        assertEquals(3, response.body.getData().picture.comicId);
        assertEquals(3, response.body.getData().picture.urlList.size());
    }

    @Test
    public void checksForceUpdate() throws Exception
    {
        ForceUpdateRequest.request(this.mAnswers::add);
        Response<ForceUpdateRequest.Data> response = answer();
        assertTrue(response.body.getData().forceUpdate);
        assertEquals("scom.ic.thai", response.body.getData().bundleId);
    }

    @Test
    public void ownRequestGetsEveryAnswerAndResendsFreshData() throws Exception
    {
        // The first send asks for unknown comic 99, and the resend asks for comic 5.
        HttpTokenRequest<GetPictureRequest.Data> request = ownRequest(false,
                API.getMainUrl() + "getPicture/99", API.getMainUrl() + "getPicture/5");
        request.request();
        Response<GetPictureRequest.Data> refused = answer();
        // An unknown id comes back as HTTP 200 with error set, so the type is still OK; only the
        // envelope's 404 and isPresent show the refusal.
        assertEquals(ResponseType.OK, refused.type);
        assertTrue(refused.body.isError());
        assertEquals(404, refused.body.getResponseCode());
        assertFalse(refused.isPresent());

        request.stepRetryNumber();
        // One step from a fresh request is expected to reach MAX_RETRY_TIME.
        assertEquals(HttpTokenRequest.MAX_RETRY_TIME, request.getRetryNumber());
        // The supplier is asked again, so this send goes to getPicture/5.
        request.request();
        Response<GetPictureRequest.Data> response = answer();
        assertTrue(response.isPresent());
        assertEquals(5, response.body.getData().picture.comicId);
    }

    @Test
    public void cancelReachesTheListener() throws Exception
    {
        RequestCall call = GetComicRequest.request(1, "cancel", this.mAnswers::add);
        // Canceled straight after the request is sent; the first cancel is expected to succeed.
        assertTrue(call.cancel());
        Response<GetComicRequest.Data> response = answer();
        // The cancel arrives through onFailure, which reads the Call's flag, so the type is
        // CANCELED with no body.
        assertEquals(ResponseType.CANCELED, response.type);
        assertNull(response.body);
        assertTrue(call.isCanceled());
        assertTrue(call.isCompleted());
        // A second cancel on a call that is already canceled and completed is expected to return
        // false.
        assertFalse(call.cancel());
    }

    @Test
    public void cancelBeforeTheCallIsAttachedIsApplied()
    {
        RequestCall requestCall = new RequestCall();
        assertTrue(requestCall.cancel());
        assertTrue(requestCall.isCanceled());
        // The call is only built, never enqueued, so no request goes out.
        Call call = new OkHttpClient().newCall(new Request.Builder().url(API.getMainUrl()).build());
        requestCall.setCall(call);
        // Attaching the call applies the earlier cancel to it.
        assertTrue(call.isCanceled());
        assertTrue(requestCall.isCanceled());
    }

    @Test
    public void failsOnNoAnswerAnErrorStatusOrABodyThatDoesNotParse() throws Exception
    {
        int closedPort;
        // The socket is closed on leaving the block, so nothing listens on that port. The connect
        // fails, onFailure gives code 0 and a null body, and the result is FAILED.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        String encrypted = API.getMainUrl() + "getPicture/3?encrypt";
        ownRequest(false, "http://localhost:" + closedPort + "/getPicture/3").request();
        assertEquals(ResponseType.FAILED, answer().type);
        // An unknown route gets status 404 with no body, so the status check fails it.
        ownRequest(false, API.getMainUrl() + "noSuchCall/3").request();
        assertEquals(ResponseType.FAILED, answer().type);
        // The "encrypt" query makes the server send Base64 text; without decryption that text is
        // not JSON, and the parse failure leaves the result FAILED.
        ownRequest(false, encrypted).request();
        assertEquals(ResponseType.FAILED, answer().type);

        // The same URL with decryption on parses into comic 3.
        ownRequest(true, encrypted).request();
        Response<GetPictureRequest.Data> decrypted = answer();
        assertEquals(ResponseType.OK, decrypted.type);
        assertEquals(3, decrypted.body.getData().picture.comicId);
    }

    @Test
    public void nullListenerDropsTheResultButAdLinesAreKept() throws Exception
    {
        final List<Throwable> thrown = new ArrayList<Throwable>();
        // Collects exceptions from any thread without its own handler, so a throw on the OkHttp
        // thread caused by the null listener shows up here.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        // Cleared so that a non-null value later proves the answer was handled.
        GetSuggestionRequest.AdsLine.adsLine1 = null;
        RequestCall call = GetSuggestionRequest.request(2, null);
        // Polls up to 100 × 50 ms, which is 5 seconds.
        for (int i = 0; (i < 100) && (GetSuggestionRequest.AdsLine.adsLine1 == null); i++)
            Thread.sleep(50);
        assertNotNull(GetSuggestionRequest.AdsLine.adsLine1);
        // Gives the callback time to finish, so any throw after the ad lines are stored is caught
        // before the checks.
        Thread.sleep(200);
        assertTrue(call.isCompleted());
        assertTrue(thrown.toString(), thrown.isEmpty());
    }
}
