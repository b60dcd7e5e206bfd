/*
 * Home window for the device, holding just the browser tab. The tab is built in initializeTabs at
 * a fixed 1320 by 900 preferred size and added to primaryContent by init. Once the view gets a
 * window, the device's HomeStage is briefly shown with the tab switched to computed size, then
 * hidden, and the window gets minimum size and resize limits. delete closes the browser as well.
 */
package pro.alvetro.directout.device.ravIO.gui.home;

import javafx.scene.layout.Region;
import javafx.stage.Stage;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RavIOHome extends DeviceHome {

    private RavIOBrowserMainTab browserMainTab;
    private static final int INITIAL_WIDTH = 1320;
    private static final int INITIAL_HEIGHT = 900;

    public RavIOHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        init();
        rack_details_borderpane.setPrefWidth(INITIAL_WIDTH);
    }

    @Override
    public void init() {
        super.init();
        setContentScrollPaneFitToSize();
        sceneProperty().addListener((observable, oldValue, sceneNewValue) -> {
            if (sceneNewValue == null) {
                return;
            }
            // A new window listener is added each time the view joins a non-null scene.
            sceneNewValue.windowProperty().addListener((observable1, oldValue1, windowNewValue) -> {
                if (windowNewValue != null) {
                    // The stage is looked up in the service map by this device; the cast assumes
                    // the entry is a HomeStage.
                    HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
                    homeStage.setResizable(true);
                    homeStage.show();
                    browserMainTab.setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
                    homeStage.hide();
                    // Focus goes back to every main stage after the home stage is hidden.
                    MainStageRepository.getInstance().getStagesUnmodifiable().forEach(mainStage -> mainStage.requestFocus());
                    if (windowNewValue instanceof Stage asStage) {
                        asStage.setMinWidth(500);
                        asStage.setMinHeight(300);
                        ResizeHelper.addResizeListener(asStage, INITIAL_WIDTH, INITIAL_HEIGHT);
                    }
                }
            });
        });
        // browserMainTab must already have been created by initializeTabs at this point.
        primaryContent.getChildren().add(browserMainTab);
    }

    protected void initializeTabs() {
        browserMainTab = new RavIOBrowserMainTab(this);
        browserMainTab.setPrefWidth(INITIAL_WIDTH);
        browserMainTab.setPrefHeight(INITIAL_HEIGHT);
    }

    protected void setToggleMenu() {
    }

    @Override
    public void delete() {
        super.delete();
        browserMainTab.delete();
    }
}
