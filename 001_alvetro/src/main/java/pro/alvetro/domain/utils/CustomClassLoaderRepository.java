/*
 * Keeps one process-wide ClassLoader in a static field; getClassLoader returns null until
 * setClassLoader runs.
 */
package pro.alvetro.domain.utils;

public class CustomClassLoaderRepository {

    private static ClassLoader classLoader;

    public static void setClassLoader(ClassLoader classLoader) {
        CustomClassLoaderRepository.classLoader = classLoader;
    }

    public static ClassLoader getClassLoader() {
        return classLoader;
    }

}
