package aws;

import com.amazonaws.regions.Regions;

/**
 * The AWS settings of the publisher: EpaperHelper sets the Cognito identity pool id from the
 * publisher's configuration; push registration runs only when it is set.
 */
public class AwsConfig {
    public static Regions region = Regions.AP_SOUTH_1;
    public static String identityPoolId;
}
