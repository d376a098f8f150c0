package unnamed;

public abstract class ThrowableUtils {

    /**
     * Called reflectively, so it runs where addSuppressed is absent. Any failure is ignored.
     */
    public static void addSuppressed(Throwable exception, Throwable suppressed) {
        try {
            Throwable.class.getDeclaredMethod("addSuppressed", new Class[]{Throwable.class}).invoke(exception, new Object[]{suppressed});
        } catch (Exception e) {
            // Suppression is unavailable; ignore.
        }
    }

}
