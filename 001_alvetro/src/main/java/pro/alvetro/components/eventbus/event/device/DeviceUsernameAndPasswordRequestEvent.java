/*
 * Device event that can also carry a Controller reference; the constructor leaves it null and only
 * setController fills it in, so readers may receive null.
 */
package pro.alvetro.components.eventbus.event.device;

import pro.alvetro.api.device.Controller;

public class DeviceUsernameAndPasswordRequestEvent extends DeviceEvent {
    private Controller controller;

    public DeviceUsernameAndPasswordRequestEvent(long deviceId) {
        super(deviceId);
    }

    public Controller getController() {
        return controller;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }
}
