/*
 * Publishes a user-agent string made of LibraryVersion name/version pairs. The part for the
 * container's set is built once in the constructor. Versions in the registrar are read and
 * formatted again on each getUserAgent call and appended after a space. The static create methods
 * wire this class as a Firebase component that depends on the set of LibraryVersion values.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import java.util.Iterator;
import java.util.Set;

public class UserAgentProvider implements UserAgentPublisher {
    /**
     * Fixed at construction from the component set.
     */
    public final String userAgent;
    public final LibraryVersionRegistrar headerSource;

    public UserAgentProvider(Set<LibraryVersion> components, LibraryVersionRegistrar headerSource) {
        this.userAgent = formatUserAgent(components);
        this.headerSource = headerSource;
    }

    public static Component<UserAgentPublisher> create() {
        return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class)).factory(UserAgentProvider::create).build();
    }

    public static UserAgentPublisher create(ComponentContainer container) {
        return new UserAgentProvider(container.setOf(LibraryVersion.class), LibraryVersionRegistrar.getInstance());
    }

    /**
     * Entries are written as name/version pairs separated by single spaces with no trailing space, for
     * example "x/1 y/2". An empty set gives "". Order follows the set's iterator.
     */
    public static String formatUserAgent(Set<LibraryVersion> components) {
        StringBuilder agentBuilder = new StringBuilder();

        Iterator<LibraryVersion> iterator = components.iterator();

        while (iterator.hasNext()) {
            LibraryVersion component = iterator.next();
            agentBuilder.append(component.getLibraryName());
            agentBuilder.append('/');
            agentBuilder.append(component.getVersion());
            if (iterator.hasNext()) {
                agentBuilder.append(' ');
            }
        }

        return agentBuilder.toString();
    }

    @Override
    public String getUserAgent() {
        // With no registered versions the cached string is returned unchanged; otherwise, for
        // example, cached "x/1" and registered y/2 give "x/1 y/2".
        return headerSource.getRegisteredVersions().isEmpty()
                ? userAgent
                : userAgent + ' ' + formatUserAgent(headerSource.getRegisteredVersions());
    }


}
