package unnamed;

public interface ComponentProvider {

  /**
   * Takes a continuation, so resolution may complete asynchronously.
   */
  Object resolve(el0 continuation);

  interface ProviderFactory {

    /**
     * Builds a provider from a container, definition and scope.
     */
    ComponentProvider create(u15 container, in3 definition, l52 scope);
  }
}
