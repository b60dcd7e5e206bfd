/*
 * Builds the home window for a MONTONE.42 device: the base DeviceHome layout holding a single
 * MontoneBrowserMainTab sized 1320 by 900. Once the scene gets a window, the window gets a minimum
 * size of 500 by 300 and a resize listener. delete tears down the base view first and then closes
 * the embedded browser.
 */
package pro.alvetro.directout.device.montone42.gui.home;

import javafx.stage.Stage;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MontoneHome extends DeviceHome {

    private MontoneBrowserMainTab browserMainTab;

    private static final int INITIAL_WIDTH = 1320;
    private static final int INITIAL_HEIGHT = 900;

    public MontoneHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        init();
        rack_details_borderpane.setPrefWidth(INITIAL_WIDTH);
    }

    @Override
    public void init() {
        super.init();
        setContentScrollPaneFitToSize();

        // Window settings can only be applied once the node is in a scene and that scene has a
        // window. The two nested listeners wait for each step and ignore the null values sent on
        // detach.
        sceneProperty().addListener(
                (observable, oldValue, sceneNewValue) -> {
                    if (sceneNewValue == null) {
                        return;
                    }

                    sceneNewValue.windowProperty().addListener((observableWindow, oldWindow, windowNewValue) -> {
                        // This is fired when the window is assigned to the Scene
                        if (windowNewValue == null) {
                            return;
                        }

                        // The stage registered for this device is briefly shown and hidden. While
                        // it is showing, the tab's preferred size is switched from the fixed 1320
                        // by 900 to the computed size (-1). The map lookup must find a stage, or
                        // homeStage is null here.
                        HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
                        homeStage.setResizable(true);
                        homeStage.show();

                        browserMainTab.setPrefSize(-1, -1);
                        homeStage.hide();

                        if (windowNewValue instanceof Stage) {
                            Stage asStage = (Stage) windowNewValue;
                            asStage.setMinWidth(500);
                            asStage.setMinHeight(300);

                            ResizeHelper.addResizeListener(asStage, INITIAL_WIDTH, INITIAL_HEIGHT);
                        }
                    });
                });


        // browserMainTab is assigned only in initializeTabs, so that method must have run before
        // this line.
        primaryContent.getChildren().add(browserMainTab);
    }

    @Override
    protected void initializeTabs() {
        browserMainTab = new MontoneBrowserMainTab(this);
        browserMainTab.setPrefWidth(INITIAL_WIDTH);
        browserMainTab.setPrefHeight(INITIAL_HEIGHT);
    }

    @Override
    protected void setToggleMenu() {

    }

    @Override
    public void delete() {
        super.delete();
        browserMainTab.delete();
    }
}
