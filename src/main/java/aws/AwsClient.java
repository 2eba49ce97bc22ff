/*
 * Stand-in for the SNS push registration. The real one gets the device's GCM token and creates an
 * SNS platform endpoint for it with the Cognito credentials. Neither GCM nor AWS can be reached
 * here, so init() registers nothing and the device stays unregistered.
 */
package aws;

import android.content.Context;
import android.util.Log;

import com.amazonaws.ClientConfiguration;

public class AwsClient {
    private final CognitoProvider credentialsProvider;
    private final ClientConfiguration clientConfiguration;

    public AwsClient(Context context, CognitoProvider credentialsProvider, ClientConfiguration clientConfiguration) {
        this.credentialsProvider = credentialsProvider;
        this.clientConfiguration = clientConfiguration;
    }

    public void init() {
        Log.d("AwsClient", "SNS registration skipped: no push token, AWS not reachable ("
                + clientConfiguration.getUserAgent() + ", identity " + credentialsProvider.getCachedIdentityId() + ")");
    }

    public boolean isSnsRegistered() {
        return false;
    }
}
