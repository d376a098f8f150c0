/*
 * Attaches a suppressed throwable by reflection on Throwable, ignoring any failure of the lookup
 * or the call.
 */
package unnamed;

public abstract class ThrowableUtils {

    public static void addSuppressed(Throwable exception, Throwable suppressed) {
        try {
            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(exception, suppressed);
        } catch (Exception e) {
            // Suppression is unavailable; ignore.
        }
    }

}
