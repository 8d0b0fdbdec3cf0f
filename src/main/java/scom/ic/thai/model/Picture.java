/*
 * Gson target for a comic's pictures, where the JSON key url holds the image list.
 */
package scom.ic.thai.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Picture
{
    @SerializedName("comic_id")
    public int comicId;

    /**
     * The URLs of the comic's page images, in reading order.
     */
    @SerializedName("url")
    public List<String> urlList;
}
