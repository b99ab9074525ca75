package blackout.one3one4.com.blackout;

/**
 * This class hold constants that need to be adjusted if the apk changes platform
 */
public class MultiPlatformSettings {

    /**
     * NOINAPP is true IFF ALL PAYWALL ITEMS HAVE BEEN DISABLED IN CURRENT BUILD
     */
    public static final boolean NOINAPP = true;
}
