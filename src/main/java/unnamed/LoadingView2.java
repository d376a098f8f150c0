package unnamed;

public interface LoadingView2 {
    /**
     * The flag says whether the view shows its loading state.
     */
    void setLoading(boolean isLoading);
}
