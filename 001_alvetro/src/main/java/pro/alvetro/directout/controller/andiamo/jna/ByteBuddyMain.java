/*
 * Standalone entry point that generates one renamed copy of AndiamoDataLibrary for index 1 and
 * calls its static GetDeviceList once by reflection, discarding the result and logging any
 * reflective failure as a warning.
 */
package pro.alvetro.directout.controller.andiamo.jna;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.matcher.ElementMatchers;

import org.apache.logging.log4j.LogManager;

public class ByteBuddyMain {

    public static void main(String[] args){
        int i = 1;
        // Uses the fixed index 1, so the class is named AndiamoDataLibrary1 and the library name
        // is andiamo1; it is loaded into the system class loader.
        Class<?> loaded = new ByteBuddy()
                .redefine(AndiamoDataLibrary.class)
                //give the redefined JNA interface AndiamoDataLibrary a distinct name
                .name("AndiamoDataLibrary" + i)
                //find the field where the library name is initialized and change it to andiamo + i
                .field(ElementMatchers.named("JNA_LIBRARY_NAME"))
                .value("andiamo" + i)
                .make()
                .load(ClassLoader.getSystemClassLoader())
                .getLoaded();

        try {
            // getDeclaredMethod finds only methods declared on the generated class itself, unlike
            // the getMethod lookups in the wrapper.
            Method m = loaded.getDeclaredMethod("GetDeviceList");
            m.invoke(null);
        } catch (NoSuchMethodException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            LogManager.getLogger().warn(e.getMessage(), e);

        } catch (InvocationTargetException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }

    }
}
