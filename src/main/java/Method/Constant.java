/*
 * Keeps process-wide mutable state in public static fields: two credential strings that start null
 * and several boolean flags.
 */
package Method;

public class Constant {
    public static String constant_SSID = null;
    public static String constant_PASSWORD = null;
    public static boolean constant_ISPLAYED = false;
    public static boolean constant_FIRSTIN = false;
    public static boolean constant_STOP = false;
    /**
     * The only flag here that starts true.
     */
    public static boolean constant_ISWIFI_OPEN = true;
    public static boolean constant_FIRSTIN_CONNECT = false;

}
