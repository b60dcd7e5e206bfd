/*
 * Rack base whose home is a separate window: createHome builds that window for the device, and
 * openHome shows it with the rack's own window as owner, so openHome needs the rack to be in a
 * scene.
 */
package pro.alvetro.components.presentation.guicomponent.rack;

import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.util.manager.LayoutManager;

public abstract class WindowDeviceRack<T extends RackSkin> extends Rack<T> {

    public WindowDeviceRack(T skin) {
        super(skin);
    }

    @Override
    protected void createHome() {

        LayoutManager.createWindow(virtualDeviceFX);

    }

    @Override
    protected void openHome() {
        LayoutManager.openWindow(virtualDeviceFX,getScene().getWindow());
    }
}
