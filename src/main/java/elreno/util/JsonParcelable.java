package elreno.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Fan360 model that travels in a parcel as its JSON ({@link JsonUtil#writeToParcel}); the class
 * names its CREATOR with {@link JsonUtil#parcelCreator}.
 */
public interface JsonParcelable extends Parcelable {

    /**
     * @return 0, no special contents
     */
    @Override
    default int describeContents() {
        return 0;
    }

    /**
     * Writes this model as its JSON, which CREATOR reads back.
     */
    @Override
    default void writeToParcel(Parcel dest, int flags) {
        JsonUtil.writeToParcel(dest, this);
    }
}
