/*
 * A Parcelable creator for UserIdentity. It hands unparcelling to UserIdentity's Parcel
 * constructor and allocates arrays that start out filled with nulls.
 */
package android.wl.paidlib.user;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a UserIdentity from a Parcel. */
public class UserIdentityCreator implements Parcelable.Creator<UserIdentity> {
    @Override
    public UserIdentity createFromParcel(Parcel source) {
        return new UserIdentity(source);
    }

    @Override
    public UserIdentity[] newArray(int size) {
        return new UserIdentity[size];
    }
}
