package aws;

import com.amazonaws.regions.Regions;

/**
 * The AWS settings of the publisher: EpaperHelper sets the Cognito identity pool id, the SNS
 * platform application ARN and the GCM sender id from the publisher's configuration; push
 * registration runs only when the pool id is set.
 */
public class AwsConfig {
    public static Regions region = Regions.AP_SOUTH_1;
    public static String identityPoolId;
    public static String platformApplicationArn;
    public static String gcmSenderId;
}
