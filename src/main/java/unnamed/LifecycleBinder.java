/*
 * Single-method contract for attaching an implementer to an AndroidX Lifecycle.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public interface LifecycleBinder {

  void bindLifecycle(Lifecycle lifecycle);

}
