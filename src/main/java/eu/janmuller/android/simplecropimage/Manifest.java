/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package eu.janmuller.android.simplecropimage;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalrodor.rajpurohitapp.permission.C2D_MESSAGE";
    }
}
