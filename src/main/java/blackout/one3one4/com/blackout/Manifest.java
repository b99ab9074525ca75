package blackout.one3one4.com.blackout;

/**
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "blackout.one3one4.com.blackout.permission.C2D_MESSAGE";
    }
}
