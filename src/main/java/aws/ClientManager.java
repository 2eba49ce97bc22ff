package aws;

import android.content.Context;

import com.amazonaws.ClientConfiguration;

/**
 * The process-wide holder of the AWS credentials provider and the push client made from it.
 */
public class ClientManager {
    public static ClientManager instance;

    public AwsClient client;

    public ClientManager(Context appContext, CognitoProvider credentialsProvider, ClientConfiguration clientConfiguration) {
        client = new AwsClient(appContext, credentialsProvider, clientConfiguration);
    }
}
