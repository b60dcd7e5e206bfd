/*
 * Device home panel for a bridge manager. It creates a single main tab, shows it, and fixes the
 * details pane at 500 px wide. init chains a scene listener to a window listener. Once the panel
 * is attached to a window, it briefly shows and hides the device's HomeStage and then returns
 * focus to every main stage.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.home;

import javafx.scene.control.Control;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BridgeManagerHome extends DeviceHome {

    private BridgeManagerHomeMainTab bridgeManagerHomeMainTab;

    public BridgeManagerHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        // init runs from the constructor, after the superclass constructor has set
        // virtualDeviceFX.
        init();

        // Equal minimum, maximum and preferred widths lock the pane at 500 px.
        rack_details_borderpane.setMinWidth(Control.USE_PREF_SIZE);
        rack_details_borderpane.setMaxWidth(Control.USE_PREF_SIZE);
        rack_details_borderpane.setPrefWidth(500);
    }

    @Override
    public void init() {
        super.init();
        // The window is not known until the node joins a scene, so the window listener can only be
        // attached after a non-null scene arrives.
        sceneProperty().addListener((observable, oldScene, newScene) -> {
            if (newScene == null){
                return;
            }

            newScene.windowProperty().addListener((observable1, oldWindow, newWindow) -> {
                if(newWindow != null){
                    // Show and hide the device stage once the window is attached
                    HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
                    // The stage is shown and then hidden at once. Focus is then requested on each
                    // main stage so it does not stay on the device stage.
                    homeStage.show(); homeStage.hide();
                    MainStageRepository.getInstance().getStagesUnmodifiable().forEach(mainStage -> mainStage.requestFocus());
                }
            });
        });

        // Passes the tab field assigned in initializeTabs; if that override has not run by this
        // point, null is passed.
        showMainTab(bridgeManagerHomeMainTab);
    }

    @Override
    protected void setToggleMenu() {
    }

    @Override
    protected void initializeTabs() {
        bridgeManagerHomeMainTab = new BridgeManagerHomeMainTab(this);
    }
}
