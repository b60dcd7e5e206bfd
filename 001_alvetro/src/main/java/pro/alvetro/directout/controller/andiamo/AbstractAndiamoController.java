/*
 * Base serial controller for Andiamo devices: it installs an AndiamoLoggerController when
 * constructed and exposes the native data-library wrapper through a getter.
 */
package pro.alvetro.directout.controller.andiamo;

import pro.alvetro.components.controller.serial.SerialController;
import pro.alvetro.directout.controller.andiamo.jna.AndiamoDataLibraryWrapper;

public abstract class AbstractAndiamoController extends SerialController{

    protected AndiamoDataLibraryWrapper andiamoDataLibraryWrapper;

    public AbstractAndiamoController(Long virtualDeviceId) {
        super(virtualDeviceId);
        // Called right after super() so that the Andiamo logger is in place once construction
        // finishes.
        setLoggerController(new AndiamoLoggerController());

    }

    public AndiamoDataLibraryWrapper getAndiamoDataLibraryWrapper() {
        return andiamoDataLibraryWrapper;
    }


}
