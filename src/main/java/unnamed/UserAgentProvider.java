package unnamed;

import java.util.Iterator;
import java.util.Set;

public class UserAgentProvider implements xr5 {
    public final String userAgent;
    public final iv1 headerSource;

    /**
     * Static components are formatted once here. Only headerSource entries are read again on each
     * call.
     */
    public UserAgentProvider(Set<at2> components, iv1 headerSource) {
        this.userAgent = formatUserAgent(components);
        this.headerSource = headerSource;
    }

    public static be0 create() {
        return be0.e(xr5.class).b(ex0.n(at2.class)).f(UserAgentProvider::create).d();
    }

    public static xr5 create(ge0 container) {
        return new UserAgentProvider(container.c(at2.class), iv1.a());
    }

    /**
     * Entries are written as b()/c() pairs separated by single spaces with no trailing space, for
     * example "x/1 y/2". An empty set gives "". Order follows the set's iterator.
     */
    public static String formatUserAgent(Set<at2> components) {
        StringBuilder agentBuilder = new StringBuilder();

        Iterator<at2> iterator = components.iterator();

        while (iterator.hasNext()) {
            at2 component = iterator.next();
            agentBuilder.append(component.b());
            agentBuilder.append('/');
            agentBuilder.append(component.c());
            if (iterator.hasNext()) {
                agentBuilder.append(' ');
            }
        }

        return agentBuilder.toString();
    }

    @Override
    public String getUserAgent() {
        // Extra entries are appended after one space, and only when present.
        return headerSource.b().isEmpty()
                ? userAgent
                : userAgent + ' ' + formatUserAgent(headerSource.b());
    }


}
