/*
 * Holds one process-wide GlobalInstance, created when the class initializes.
 */
package unnamed;

public abstract class Globals {


  public static final GlobalInstance instance = new DefaultGlobalInstance();
}
