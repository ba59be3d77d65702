/*
 * Constants shared by the provider and its clients. The authority and table name together form the
 * only content URI the provider accepts, and Columns names the columns of a stored preset row.
 */
package com.lge.equalizer.provider;

import android.net.Uri;

public final class MyEqualizerStore {
    public static final String AUTHORITY = "com.lge.equalizer.myequalizer";

    public static final String MY_EQUALIZER_TABLE = "myequalizer";

    public static final Uri MY_EQUALIZER_URI = Uri.parse("content://" + AUTHORITY + "/" + MY_EQUALIZER_TABLE);

    public static final String CONTENT_AUTHORITY_SLASH = "content://" + AUTHORITY + "/";

    /**
     * Each value must match a column in the provider's create-table statement. The ten band
     * columns use the op_geq_band prefix even though the constants are named DTS_.
     */
    public interface Columns {
        public static final String ID = "_id";
        public static final String NAME = "name";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DTS_GEQ_BAND1 = "op_geq_band1";
        public static final String DTS_GEQ_BAND2 = "op_geq_band2";
        public static final String DTS_GEQ_BAND3 = "op_geq_band3";
        public static final String DTS_GEQ_BAND4 = "op_geq_band4";
        public static final String DTS_GEQ_BAND5 = "op_geq_band5";
        public static final String DTS_GEQ_BAND6 = "op_geq_band6";
        public static final String DTS_GEQ_BAND7 = "op_geq_band7";
        public static final String DTS_GEQ_BAND8 = "op_geq_band8";
        public static final String DTS_GEQ_BAND9 = "op_geq_band9";
        public static final String DTS_GEQ_BAND10 = "op_geq_band10";
    }
}
