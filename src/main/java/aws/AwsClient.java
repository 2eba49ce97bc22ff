/*
 * Stand-in for the SNS push registration. The real one gets the device's GCM token and creates an
 * SNS platform endpoint for it with the Cognito credentials. Neither GCM nor AWS can be reached
 * here, so init() registers nothing: it only takes up the endpoint a registration would have saved,
 * and the device stays unregistered when there is none.
 */
package aws;

import android.content.Context;
import android.util.Log;

import com.amazonaws.ClientConfiguration;

public class AwsClient {
    private static final String PREFS = "aws_sns";

    private final Context context;
    private final CognitoProvider credentialsProvider;
    private final ClientConfiguration clientConfiguration;
    private String endpointArn;

    public AwsClient(Context context, CognitoProvider credentialsProvider, ClientConfiguration clientConfiguration) {
        this.context = context;
        this.credentialsProvider = credentialsProvider;
        this.clientConfiguration = clientConfiguration;
    }

    public void init() {
        endpointArn = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("endpoint_arn", null);
        if (endpointArn == null) {
            Log.d("AwsClient", "SNS registration skipped: no push token, AWS not reachable ("
                    + clientConfiguration.getUserAgent() + ", identity " + credentialsProvider.getCachedIdentityId() + ")");
        }
    }

    public boolean isSnsRegistered() {
        return endpointArn != null;
    }
}
