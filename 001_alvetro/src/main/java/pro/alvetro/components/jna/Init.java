/*
 * Makes the platform's native JNA libraries loadable before any native binding is made. The static
 * initializer builds a base folder under the user's home directory. For each platform check that
 * passes, it unpacks the matching bundled zip into that folder and appends the zip's folder name
 * to the path. The last value it builds becomes jna.library.path, so JNA lookups must happen after
 * this class has been initialized.
 */
package pro.alvetro.components.jna;

import java.io.File;
import java.io.InputStream;
import java.util.Objects;

import org.zeroturnaround.zip.ZipUtil;

import pro.alvetro.domain.utils.OSValidator;

/**
 * Unpacks the native JNA bundle for the host platform into ~/.alvetro/native and points
 * jna.library.path at it. This static block runs once, on first use of the class.
 */
public class Init {
    static {
        // The base path already ends in a slash, and each branch appends a folder that itself
        // starts with a slash.
        String nativeLib = System.getProperty("user.home") + "/.alvetro/native/";

        File dir = new File(nativeLib);

        // LOADING JNA LIBRARIES

        if (OSValidator.isWindows()) {
            InputStream resourceAsStream = Init.class.getResourceAsStream("/jna/jna_win.zip");
            ZipUtil.unpack(resourceAsStream, dir);
            // The path points at a folder named like the zip, so the archive's contents must sit
            // under that folder for JNA to find them.
            nativeLib += "/jna_win/";
        }

        if(OSValidator.isMac()) {
            // On a Mac, the JVM's reported architecture selects between the aarch64 bundle and the
            // default Mac bundle.
            if (Objects.equals(System.getProperty("os.arch"), "aarch64")) {
                InputStream resourceAsStream = Init.class.getResourceAsStream("/jna/jna_mac_aarch64.zip");
                ZipUtil.unpack(resourceAsStream, dir);
                nativeLib += "/jna_mac_aarch64/";
            } else {
                InputStream resourceAsStream = Init.class.getResourceAsStream("/jna/jna_mac.zip");
                ZipUtil.unpack(resourceAsStream, dir);
                nativeLib += "/jna_mac/";
            }

        }

        if(OSValidator.isX86()) {
            InputStream resourceAsStream = Init.class.getResourceAsStream("/jna/jna_unix.zip");
            ZipUtil.unpack(resourceAsStream, dir);
            nativeLib += "/jna_unix/";
        }

        if(OSValidator.isArm()) {
            InputStream resourceAsStream = Init.class.getResourceAsStream("/jna/jna_arm.zip");
            ZipUtil.unpack(resourceAsStream, dir);
            nativeLib += "/jna_arm/";
        }

        // JNA reads this property when a library is first loaded, so it must be set before any
        // NativeLibrary lookup.
        System.setProperty("jna.library.path", nativeLib);
    }

    /**
     * Calling this empty method forces the class to initialize, which runs the static block above
     * exactly once.
     */
    public static void init () {
        // NOP
    }
}
