/*
 * Device home window whose only content is the browser tab. It also relays the browser's
 * keep-alive state to the window's network icon and to the rack view. The state flows from the
 * browser's property, which is bound into keepAliveState in initializeTabs, and then from
 * keepAliveState to the rack's property, which is bound in init. init needs initializeTabs to have
 * created browserMainTab before it adds the tab to primaryContent. It also needs the service's
 * rack map to already hold a MontoneRack for this device.
 */
package pro.alvetro.directout.device.montone42.gui.home;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.directout.device.montone42.gui.rack.MontoneRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MontoneHome extends DeviceHome {
    private static final int INITIAL_WIDTH = 1320;
    private static final int INITIAL_HEIGHT = 900;
    private MontoneBrowserMainTab browserMainTab;
    /**
     * Starts at KILLED. On every change, invalidated() maps the new state to an icon: KILLED to
     * virtual, CONNECTED to online, DISCONNECTED to error.
     */
    private ReadOnlyObjectWrapper<AlvetroBrowser.KeepAliveState> keepAliveState = new ReadOnlyObjectWrapper<>(AlvetroBrowser.KeepAliveState.KILLED) {
        @Override
        protected void invalidated() {
            super.invalidated();
            final AlvetroBrowser.KeepAliveState currentState = (AlvetroBrowser.KeepAliveState) get();
            switch (currentState) {
                case KILLED: {
                    MontoneHome.this.setVirtualNetworkIcon();
                    break;
                }
                case CONNECTED: {
                    MontoneHome.this.setOnlineNetworkIcon();
                    break;
                }
                case DISCONNECTED: {
                    MontoneHome.this.setErrorNetworkIcon();
                    break;
                }
            }
        }
    };

    public MontoneHome(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // init is called explicitly after the superclass constructor, and the rack pane's width is
        // set only once init has run.
        this.init();
        rack_details_borderpane.setPrefWidth(INITIAL_WIDTH);
    }

    @Override
    public void init() {
        super.init();

        setContentScrollPaneFitToSize();

        // Listeners are chained because the window only exists once the pane has a scene and that
        // scene has a window. Only a non-null window triggers the setup.
        sceneProperty().addListener((observable, oldValue, sceneNewValue) -> {
            if (sceneNewValue == null)
                return;
            sceneNewValue.windowProperty().addListener((observable1, oldValue1, windowNewValue) -> {
                if (windowNewValue != null) {
                    // Looks up this device's stage in the service map and assumes it is a
                    // HomeStage. The stage is shown and hidden around resetting the tab's
                    // preferred size to computed, and focus is then returned to every main stage.
                    final HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
                    homeStage.setResizable(true);
                    homeStage.show();
                    browserMainTab.setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
                    homeStage.hide();
                    MainStageRepository.getInstance().getStagesUnmodifiable().forEach(mainStage -> mainStage.requestFocus());

                    // Only a Stage window gets the 500x300 minimum and the resize helper, which
                    // starts from the initial size of 1320x900.
                    if (windowNewValue instanceof Stage) {
                        Stage asStage = (Stage) windowNewValue;
                        asStage.setMinWidth(500);
                        asStage.setMinHeight(300);
                        ResizeHelper.addResizeListener(asStage, INITIAL_WIDTH, INITIAL_HEIGHT);
                    }
                }
            });
        });

        primaryContent.getChildren().add(browserMainTab);

        final MontoneRack theRack = (MontoneRack) AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);
        // Binding the rack's property makes the rack LED follow the same state as the window icon.
        theRack.keepAliveStateProperty().bind(keepAliveState);
    }

    @Override
    protected void initializeTabs() {
        browserMainTab = new MontoneBrowserMainTab(this);
        browserMainTab.setPrefWidth(INITIAL_WIDTH);
        browserMainTab.setPrefHeight(INITIAL_HEIGHT);
        final AlvetroBrowser theBrowser = browserMainTab.getBrowser();
        // Bound, so keepAliveState changes only when the browser's keep-alive state changes.
        keepAliveState.bind(theBrowser.keepAliveStateProperty());
    }

    @Override
    protected void setToggleMenu() {
    }

    @Override
    public void delete() {
        // The superclass cleans up first, then the tab closes the browser and detaches its
        // listener.
        super.delete();
        this.browserMainTab.delete();
    }
}
