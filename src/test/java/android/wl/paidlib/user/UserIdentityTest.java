/*
 * Checks that a UserIdentity written to a Parcel and read back keeps both its primary and
 * secondary ids.
 */
package android.wl.paidlib.user;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserIdentityTest {

    @Test
    public void comesBackFromAParcelWithBothIds() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new UserIdentity("user-17", "device-3"), 0);
        // Rewinds the parcel; without this the read would start after the written data.
        parcel.setDataPosition(0);

        UserIdentity back = parcel.readParcelable(UserIdentity.class.getClassLoader());

        assertEquals("user-17", back.getPrimaryId());
        assertEquals("device-3", back.getSecondaryId());
        parcel.recycle();
    }
}
