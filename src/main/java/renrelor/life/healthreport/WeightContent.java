package renrelor.life.healthreport;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * A convenience class to access weight entries in the database
 *
 */
final class WeightContent implements BaseColumns {         
    /**
     * Content URIs are built from this authority, so the provider must be registered under the
     * same name.
     */
    public static final String PROVIDER_NAME = "renrelor.life.healthreport.weightprovider";

    public static final Uri CONTENT_URI_WEIGHT = Uri.parse("content://"+ PROVIDER_NAME + "/weights");

    public static final String _ID = "_id";
}
