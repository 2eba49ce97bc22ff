/*
 * LoginActivity starts SsoLoginActivity for a result as soon as it is set up and relays what comes
 * back. A token under user_token is saved as the session key, copied to LibraryClient.sessionKey
 * and returned as userToken with RESULT_OK. A cancel shows a toast and returns RESULT_CANCELED.
 */
package android.wl.paidlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import model.SessionManager;
import reader.LibraryClient;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Checks that setup started the login screen and returns that start so the test can answer it.
     */
    private ShadowActivity.IntentForResult open(LoginActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SsoLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void savesAndReturnsTheLoginScreensToken() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(activity).receiveResult(open(activity).intent, Activity.RESULT_OK,
                new Intent().putExtra("user_token", "key-1"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The key changes name here: the login screen sends user_token, and the caller receives
        // userToken.
        assertEquals("key-1", shadowOf(activity).getResultIntent().getStringExtra("userToken"));
        assertEquals("key-1", SessionManager.getSessionKey(activity));
        assertEquals("key-1", LibraryClient.getInstance().sessionKey);
    }

    @Test
    public void cancelledLoginReturnsCanceled() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent login = open(activity).intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent()); // no token, no identity
        // An OK result without a token leaves the activity open, still waiting for a usable
        // answer.
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("Unable to login.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
