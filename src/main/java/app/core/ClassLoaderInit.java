/*
 * An abstract base whose static initializer sets DEFAULT_INDEX to zero and fetches its class
 * loader.
 */
package app.core;

public abstract class ClassLoaderInit {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        ClassLoaderInit.class.getClassLoader();
    }

    public ClassLoaderInit() {}
}
