/*
 * Forwards login to the activity class held in Navigation.get().loginActivity and relays its
 * outcome to this activity's own caller. That activity is started for a result under request code
 * 2. If it returns RESULT_OK with a non-empty "user_token", the token is stored in both
 * LibraryClient and SessionManager, then handed back as RESULT_OK. If it returns any other result
 * code, or no data, a toast is shown and RESULT_CANCELED is returned.
 */
package android.wl.paidlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import android.wl.paidlib.user.UserIdentity;

import core.Navigation;

import model.SessionManager;

import reader.LibraryClient;

public class LoginActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Navigation.get().loginActivity);
        // Request code 2 must match the check in onActivityResult, which ignores results carrying
        // any other code.
        startActivityForResult(intent, 2);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 2) {
            if(resultCode == Activity.RESULT_OK && data != null) {
                // The token must be present, non-null and non-empty; a key present with an empty
                // value falls to the else branch.
                if(data.hasExtra("user_token") && data.getExtras().getString("user_token") != null && !data.getExtras().getString("user_token").isEmpty()) {
                        String token = data.getStringExtra("user_token");
                        Log.d("arl: paidlib: LoginA:", " onSuccessfullLogin()");
                        //Save token
                        if(token != null && !TextUtils.isEmpty(token)) {
                            LibraryClient.getInstance().saveToken(this, token);
                            SessionManager.saveSessionKey(this, token);
                        }

                        //Send result to calling activity
                        Intent res = new Intent();
                        // The caller reads the token under "userToken", a different key from the
                        // "user_token" it arrived under.
                        res.putExtra("userToken", token);
                        setResult(Activity.RESULT_OK, res);
                        finish();
                    } else {
                        UserIdentity userIdentity = data.getParcelableExtra("_user_identity");
                        if(userIdentity != null) userIdentity.getPrimaryId();
                        Log.d("arl: paidlib: LoginA:", " onActivityResult()");
                    }
            } else {
                Toast.makeText(this, "Unable to login.", Toast.LENGTH_SHORT).show();

                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }

        }
    }



}
