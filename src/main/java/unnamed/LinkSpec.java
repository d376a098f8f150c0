/*
 * Immutable value holding a URL and the start and end ints of a span; equality and hashing cover
 * all three fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class LinkSpec {
    public final int end;
    public final int start;

    public final String url;

    public LinkSpec(String url, int start, int end) {
        // Throws at construction when url is null, so hashCode can call url.hashCode() without a
        // null check.
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.start = start;
        this.end = end;
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LinkSpec)) {
            return false;
        }
        LinkSpec linkSpec = (LinkSpec) obj;
        if (!Intrinsics.areEqual(this.url, linkSpec.url)) {
            return false;
        }
        if (this.start != linkSpec.start) {
            return false;
        }
        if (this.end != linkSpec.end) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines url, start and end with multiplier 31, consistent with equals; for a url hash
        // h, start 2 and end 5 it gives (h*31+2)*31+5.
        return (((this.url.hashCode() * 31) + Integer.hashCode(this.start)) * 31) + Integer.hashCode(this.end);
    }

    @Override
    public String toString() {
        return "LinkSpec(url=" + this.url + ", start=" + this.start + ", end=" + this.end + ")";
    }
}
