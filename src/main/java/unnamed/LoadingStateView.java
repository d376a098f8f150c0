/*
 * Single callback that turns a loading indicator on or off by flag.
 */
package unnamed;

public interface LoadingStateView {
    void setLoading(boolean isLoading);
}
