package pro.alvetro.directout.utils;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Helper for obtaining the Maven facade of a VirtualDevice
 */
public class MavenFacadeHelper {

    // obtain the facade instance for the device type of the given VirtualDeviceFX (MAVEN_B has none)
    public static BasicMavenFacade getFacadeInstance(VirtualDeviceFX virtualDeviceFX) {
        MavenType mavenType = MavenType.from(virtualDeviceFX);

        // No default branch, so every MavenType constant must be listed here. Callers must handle
        // null, which MAVEN_B always returns.
        return switch (mavenType) {
            case MAVEN_A -> MavenFacade.getInstance(virtualDeviceFX);
            case MAVEN_B -> null;
        };
    }

    public static <T extends BasicMavenFacade> T getFacadeInstance(VirtualDeviceFX object, Class<T> tClazz) {
        BasicMavenFacade facade = getFacadeInstance(object);
        // A null facade casts to null. A facade of a different class throws ClassCastException.
        return tClazz.cast(facade);
    }
}
