package aws;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.google.android.gms.iid.InstanceID;

import config.AppPrefs;

/**
 * The SNS push registration: an SNS platform endpoint for the device's GCM token under the
 * publisher's platform application, made with the Cognito credentials; its ARN is kept in dvPref.
 */
public class AwsClient {
    private static final String ENDPOINT_ARN_PREF = "rw_epaper.sns.endpoint.arn.pref";
    private final Context context;
    private final AmazonSNSClient sns;

    public AwsClient(Context context, CognitoProvider credentialsProvider, ClientConfiguration clientConfiguration) {
        this.context = context;
        sns = new AmazonSNSClient(credentialsProvider, clientConfiguration);
        sns.setRegion(Region.getRegion(AwsConfig.region));
    }

    /** Registers the device in the background and returns at once (GCM and AWS refuse the UI thread). */
    public void init() {
        new RegisterTask().execute();
    }

    public boolean isSnsRegistered() {
        return new AppPrefs(context).preferences.getString(ENDPOINT_ARN_PREF, null) != null;
    }

    /** Gets the token and creates the endpoint; when GCM or AWS can't be reached, prints why and keeps nothing. */
    private class RegisterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... none) {
            try {
                String token = InstanceID.getInstance(context).getToken(AwsConfig.gcmSenderId, "GCM");
                String arn = sns.createPlatformEndpoint(new CreatePlatformEndpointRequest()
                        .withPlatformApplicationArn(AwsConfig.platformApplicationArn).withToken(token)).getEndpointArn();
                new AppPrefs(context).preferences.edit().putString(ENDPOINT_ARN_PREF, arn).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
