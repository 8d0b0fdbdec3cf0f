/*
 * Turns a raw HttpResponse into a typed Response. The body text, decrypted first when asked, is
 * parsed into a Body envelope whose data has the given class. A type marks the outcome as
 * CANCELED, FAILED or OK. getMainUrl gives the base that request URLs are built on.
 */
package scom.ic.thai.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class API
{
    /**
     * The AES key of encrypted answers: the server sends them as Base64 text.
     */
    private static final String KEY = "sComIcThAiApiKey";
    private static final Gson sGson = new Gson();

    /**
     * The system property "api.url", default http://localhost:8080/, always ending in "/".
     */
    public static String getMainUrl()
    {
        String url = System.getProperty("api.url", "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    public static <T> Response<T> toResponse(Class<T> paramClass, HttpResponse paramHttpResponse)
    {
        // Plain JSON by default, with no decryption.
        return toResponse(paramClass, paramHttpResponse, false);
    }

    /**
     * CANCELED for a canceled call; FAILED for no answer, a non-2xx status or a body that does not
     * parse; else OK with the parsed body, which may still say error.
     */
    public static <T> Response<T> toResponse(Class<T> paramClass, HttpResponse paramHttpResponse, boolean paramDecrypt)
    {
        Response<T> response = new Response<T>();
        // Starts as FAILED so that each early return and the catch below leave that type.
        response.type = ResponseType.FAILED;
        // Checked before status and body, so a canceled call is never reported as FAILED.
        if (paramHttpResponse.isCanceled())
        {
            response.type = ResponseType.CANCELED;
            return response;
        }
        // Whole-number division keeps only the status class: 204 passes, while 404 and the 0 of a
        // call that got no answer fail.
        if ((paramHttpResponse.getBody() == null) || (paramHttpResponse.getCode() / 100 != 2))
            return response;
        try
        {
            String text = paramDecrypt ? decrypt(paramHttpResponse.getBody()) : paramHttpResponse.getBody();
            // The parameterized type makes Gson build the generic data field as paramClass; with
            // plain Body.class it would come back as a map.
            response.body = sGson.fromJson(text, TypeToken.getParameterized(Body.class, paramClass).getType());
            if (response.body != null)
                response.type = ResponseType.OK;
        }
        catch (Exception e)
        {
            // A body that does not decrypt or parse leaves the response FAILED.
        }
        return response;
    }

    private static String decrypt(String paramText) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // Trim drops surrounding whitespace such as a trailing newline, which the Base64 decoder
        // would reject.
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(paramText.trim()));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
