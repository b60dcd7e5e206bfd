package pro.alvetro.domain.utils;

/**
 * Tells the host system from the os.name and os.arch system properties. isX86 and isArm hold only
 * for systems that are neither Windows nor Mac (Linux and other Unix).
 */
public class OSValidator {

    private static final String OS = System.getProperty("os.name").toLowerCase();
    private static final String ARCH = System.getProperty("os.arch").toLowerCase();

    public static boolean isWindows() {
        return OS.contains("win");
    }

    public static boolean isMac() {
        return OS.contains("mac");
    }

    public static boolean isMacSilicon() {
        return isMac() && ARCH.equals("aarch64");
    }

    public static boolean isX86() {
        return isUnix() && (ARCH.contains("86") || ARCH.contains("amd64"));
    }

    public static boolean isArm() {
        return isUnix() && (ARCH.startsWith("arm") || ARCH.equals("aarch64"));
    }

    private static boolean isUnix() {
        return !isWindows() && !isMac();
    }
}
