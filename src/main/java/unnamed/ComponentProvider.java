/*
 * Resolves a value through a continuation; ProviderFactory builds providers from container,
 * definition and scope.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ComponentProvider {

  Object resolve(Continuation continuation);

  interface ProviderFactory {

    ComponentProvider create(ProviderContainer container, ProviderDefinition definition, ProviderScope scope);
  }
}
