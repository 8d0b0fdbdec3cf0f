/*
 * Gson target for one listed comic, its JSON keys mapped through SerializedName.
 */
package scom.ic.thai.model;

import com.google.gson.annotations.SerializedName;

public class Comic
{
    @SerializedName("comic_id")
    public int comicId;

    public String title;

    /**
     * Whether the uid that asked holds this comic as a favourite.
     */
    @SerializedName("favorite")
    public boolean isFavorite;
}
