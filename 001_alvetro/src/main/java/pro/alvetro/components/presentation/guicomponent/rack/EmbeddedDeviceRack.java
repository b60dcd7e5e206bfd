/*
 * A rack whose home is a custom panel instead of a separately built view: createHome does nothing,
 * and openHome looks up this device's custom panel extension and makes it the main stage's
 * selected panel.
 */
package pro.alvetro.components.presentation.guicomponent.rack;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.custompanels.DeviceCustomPanelsManager;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;

public abstract class EmbeddedDeviceRack<T extends RackSkin> extends Rack<T> {

    public EmbeddedDeviceRack(T skin) {
        super(skin);
    }

    @Override
    protected void createHome() {
    }

    @Override
    protected void openHome() {
        CustomPanelExtension customPanelExtension = DeviceCustomPanelsManager.getInstance().get(getVirtualDeviceFX());
        MainStage mainStage = MainStageRepository.getInstance().getMainStage();
        mainStage.setSelectedPanel(customPanelExtension);
    }
}
