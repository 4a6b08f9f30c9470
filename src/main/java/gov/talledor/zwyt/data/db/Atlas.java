/*
 * Atlas row shared by the Room cache, the network layer and screens: Room stores its public fields
 * as columns, Gson fills them from server JSON, and Parcelable lets it travel in intents. The
 * parcel constructor and writeToParcel must keep the same field order.
 */
package gov.talledor.zwyt.data.db;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * An atlas as the server sends it: a map placed in one of the user's catalogues. The maps of a
 * county and of a series come in the same form, without an atlasId.
 */
@Entity
public class Atlas implements Parcelable {

    /**
     * Room needs a non-null primary key, so it starts as an empty string for items the server
     * sends without an id.
     */
    @PrimaryKey
    @NonNull
    public String atlasId = "";
    public String mapId;
    public String mapName;
    public String catalogueName;
    public String username;
    public String bundleUrl;
    public String thumbUrl;
    public String tileUrl;
    public int width;
    public int height;
    /**
     * Stored in the parcel as one byte, 1 for true and 0 for false.
     */
    public boolean valid;
    public String series;
    public String city;
    public String tag;

    public Atlas() {
    }

    /**
     * Ignored by Room, which builds rows through the no-argument constructor; this one serves only
     * CREATOR.
     */
    @Ignore
    protected Atlas(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote; changing one side alone shifts
        // every following field.
        atlasId = in.readString();
        mapId = in.readString();
        mapName = in.readString();
        catalogueName = in.readString();
        username = in.readString();
        bundleUrl = in.readString();
        thumbUrl = in.readString();
        tileUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        // Any non-zero byte reads as true, matching the 1 written for true.
        valid = in.readByte() != 0;
        series = in.readString();
        city = in.readString();
        tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(atlasId);
        dest.writeString(mapId);
        dest.writeString(mapName);
        dest.writeString(catalogueName);
        dest.writeString(username);
        dest.writeString(bundleUrl);
        dest.writeString(thumbUrl);
        dest.writeString(tileUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(series);
        dest.writeString(city);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        // 0 because the atlas holds no file descriptors.
        return 0;
    }

    /**
     * Used by Android to rebuild atlases and atlas arrays from a parcel.
     */
    public static final Creator<Atlas> CREATOR = new Creator<Atlas>() {
        @Override
        public Atlas createFromParcel(Parcel in) {
            return new Atlas(in);
        }

        @Override
        public Atlas[] newArray(int size) {
            return new Atlas[size];
        }
    };
}
