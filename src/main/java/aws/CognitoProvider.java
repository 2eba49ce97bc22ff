package aws;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;

/**
 * The Cognito credentials provider of the publisher's identity pool. It caches the identity and
 * credentials on the device and makes no network call until credentials are asked for.
 */
public class CognitoProvider extends CognitoCachingCredentialsProvider {

    public CognitoProvider(Context context, ClientConfiguration clientConfiguration) {
        super(context, AwsConfig.identityPoolId, AwsConfig.region, clientConfiguration);
    }
}
