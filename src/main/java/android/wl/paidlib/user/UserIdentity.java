/*
 * Holds a primary and a secondary string id and can be passed between Android components as a
 * Parcelable.
 */
package android.wl.paidlib.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserIdentity implements Parcelable {

    private String primaryId = null;
    private String secondaryId = null;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryId);
        dest.writeString(secondaryId);
    }

    public UserIdentity(String primaryId, String secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    /**
     * Reads in the same order writeToParcel writes, primary first; changing either order alone
     * would swap the two ids.
     */
    UserIdentity(Parcel p) {
        primaryId = p.readString();
        secondaryId = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism uses this static CREATOR field to rebuild instances from a
     * Parcel.
     */
    public static final Creator<UserIdentity> CREATOR = new UserIdentityCreator();

    public String getSecondaryId() {
        return secondaryId;
    }

    public String getPrimaryId() {
        return primaryId;
    }
}
