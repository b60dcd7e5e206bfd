/*
 * Base for this device's serial controllers, holding a data-library wrapper. The constructor
 * leaves the wrapper unset, so the getter returns null until a subclass assigns it.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller;

import pro.alvetro.components.controller.serial.SerialController;
import pro.alvetro.directout.device.ma2chboxxl.controller.jna.Ma2chBoxDataLibraryWrapper;

public abstract class AbstractMa2chBoxController extends SerialController {

    protected Ma2chBoxDataLibraryWrapper ma2chBoxDataLibraryWrapper;

    public AbstractMa2chBoxController(Long virtualDeviceId) {
        super(virtualDeviceId);
    }

    public Ma2chBoxDataLibraryWrapper getMa2chBoxDataLibraryWrapper() {
        return ma2chBoxDataLibraryWrapper;
    }
}
