package unnamed;

import android.content.Context;

public abstract class ComponentFactory {

    /**
     * Registers a fixed name and version pair as an at2 value.
     */
    public static be0 createComponent(String name, String version) {
        return be0.l(at2.a(name, version), at2.class);
    }

    /**
     * The version is computed from the container's Context only when the component is built.
     */
    public static be0 createRegistrar(String name, ValueExtractor valueExtractor) {
        return be0.m(at2.class).b(ex0.k(Context.class)).f(container -> createInstance(name, valueExtractor, container)).d();
    }

    public static at2 createInstance(String name, ValueExtractor valueExtractor, ge0 container) {
        return at2.a(name, valueExtractor.extract((Context) container.a(Context.class)));
    }


    public interface ValueExtractor {
        String extract(Object context);
    }

}
