/*
 * Controller with no work of its own. It registers itself with ControllerService under its device
 * id when built and unregisters before the base disconnect runs.
 */
package pro.alvetro.components.controller.empty;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;

public class EmptyController extends Controller {
    public EmptyController(Long virtualDeviceId) {
        super(virtualDeviceId);
        ControllerService.addController(virtualDeviceId, this);
    }

    @Override
    public void start() throws Exception {
        super.start();
    }

    @Override
    public void disconnect() {
        ControllerService.removeController(getVirtualDeviceId());
        super.disconnect();
    }
}
