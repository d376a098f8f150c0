package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The library versions registered at run time, outside the component container; their entries
 * follow the container's in the user agent.
 */
public final class LibraryVersionRegistrar {
    private static final LibraryVersionRegistrar INSTANCE = new LibraryVersionRegistrar();

    private final Set<LibraryVersion> versions = new HashSet<>();

    public static LibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    public synchronized Set<LibraryVersion> getRegisteredVersions() {
        return Collections.unmodifiableSet(new HashSet<>(versions));
    }
}
