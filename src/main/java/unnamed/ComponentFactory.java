/*
 * Builds Firebase components that each add one LibraryVersion to the shared set of such values.
 * The version either comes fixed with the name or is read from the Android Context when the
 * container resolves the component.
 */
package unnamed;

import android.content.Context;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class ComponentFactory {

    /**
     * Registers a fixed name and version pair as a LibraryVersion value.
     */
    public static Component<LibraryVersion> createComponent(String name, String version) {
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    public static Component<LibraryVersion> createRegistrar(String name, ValueExtractor valueExtractor) {
        // The Context dependency is declared required so the container can supply it when the
        // factory lambda runs createInstance.
        return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(container -> createInstance(name, valueExtractor, container)).build();
    }

    public static LibraryVersion createInstance(String name, ValueExtractor valueExtractor, ComponentContainer container) {
        return LibraryVersion.create(name, valueExtractor.extract(container.get(Context.class)));
    }


    public interface ValueExtractor {
        String extract(Object context);
    }

}
