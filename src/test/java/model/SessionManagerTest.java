package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    @Test
    public void sessionIsReadWhereTheLoginScreensReadItAndLogoutKeepsOtherSettings() {
        Context app = RuntimeEnvironment.getApplication();
        SessionManager.saveSessionKey(app, "key-42");
        SharedPreferences store = new PreferenceStore(app).sharedPreferences;
        assertEquals("key-42", store.getString("PREF_KEY_USER_SESSION_KEY", ""));
        store.edit().putString("PREF_KEY_CURRENT_USER_EMAIL", "asha@example.com")
                .putString("PREF_KEY_DIGICASE_CURENCY", "USD").commit();

        SessionManager.logout(app);

        assertNull(SessionManager.getSessionKey(app));
        assertNull(store.getString("PREF_KEY_CURRENT_USER_EMAIL", null));
        assertEquals("USD", store.getString("PREF_KEY_DIGICASE_CURENCY", null));
    }
}
