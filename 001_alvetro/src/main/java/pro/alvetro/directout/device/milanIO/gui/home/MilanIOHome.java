/*
 * Builds the home window for a MILAN.IO device: a single browser tab sized 1320 by 900, whose
 * keep-alive state drives the window's network icon. Through a binding, the same state also drives
 * the LED of the device's rack. initializeTabs creates the tab and binds keepAliveState to the
 * browser. init then adds the tab to the content and binds the rack's property to keepAliveState,
 * so browserMainTab must already exist at that point. When the view first lands in a window, that
 * window is made resizable with minimum and initial sizes.
 */
package pro.alvetro.directout.device.milanIO.gui.home;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.stage.Stage;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.directout.device.milanIO.gui.rack.MilanIORack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MilanIOHome extends DeviceHome {
    private static final int INITIAL_WIDTH = 1320;
    private static final int INITIAL_HEIGHT = 900;

    private MilanIOBrowserMainTab browserMainTab;
    /**
     * Starts as KILLED. Each invalidation maps the new state to the virtual, online or error
     * network icon.
     */
    private ReadOnlyObjectWrapper<AlvetroBrowser.KeepAliveState> keepAliveState = new ReadOnlyObjectWrapper<AlvetroBrowser.KeepAliveState>(AlvetroBrowser.KeepAliveState.KILLED) {
        protected void invalidated() {
            super.invalidated();

            AlvetroBrowser.KeepAliveState currentState = get();

            switch(currentState){
                case KILLED:
                    MilanIOHome.this.setVirtualNetworkIcon();
                    break;
                case CONNECTED:
                    MilanIOHome.this.setOnlineNetworkIcon();
                    break;
                case DISCONNECTED:
                    MilanIOHome.this.setErrorNetworkIcon();
            }
        }
    };

    public MilanIOHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        init();

        rack_details_borderpane.setPrefWidth(INITIAL_WIDTH);

    }

    public void init() {
        super.init();

        this.setContentScrollPaneFitToSize();

        sceneProperty().addListener( (observable, oldValue, sceneNewValue) -> {

            if(sceneNewValue == null) {
                return;
            }

            sceneNewValue.windowProperty().addListener((observable1, oldValue1, windowNewValue) -> {

                if(windowNewValue != null) {

                    // The device's home stage is made resizable and shown. The tab's preferred
                    // size is then reset to computed (-1 is USE_COMPUTED_SIZE), and the stage is
                    // hidden again. After that, each main stage requests focus.
                    HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
                    homeStage.setResizable(true);
                    homeStage.show();
                    browserMainTab.setPrefSize(-1.0,-1.0);
                    homeStage.hide();
                    MainStageRepository.getInstance().getStagesUnmodifiable().forEach(mainStage -> mainStage.requestFocus());

                    if (windowNewValue instanceof Stage) {
                        Stage asStage = (Stage)windowNewValue;
                        asStage.setMinWidth(500);
                        asStage.setMinHeight(300);
                        ResizeHelper.addResizeListener(asStage, INITIAL_WIDTH, INITIAL_HEIGHT);
                    }

                }

            });
        });

        primaryContent.getChildren().add(browserMainTab);

        // The rack map entry for this device must be a MilanIORack whose initControls has already
        // run, otherwise the cast or the bind fails.
        MilanIORack theRack = (MilanIORack)AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);
        theRack.keepAliveStateProperty().bind(keepAliveState);
    }

    @Override
    protected void initializeTabs() {
        browserMainTab = new MilanIOBrowserMainTab(this);
        browserMainTab.setPrefWidth(INITIAL_WIDTH);
        browserMainTab.setPrefHeight(INITIAL_HEIGHT);

        AlvetroBrowser theBrowser = browserMainTab.getBrowser();
        keepAliveState.bind(theBrowser.keepAliveStateProperty());
    }

    /**
     * Left empty, so this home adds no toggle menu.
     */
    @Override
    protected void setToggleMenu() {

    }

    /**
     * Tears down the base home first, then the browser tab, which closes its browser and detaches
     * its ip listener.
     */
    public void delete() {
        super.delete();
        browserMainTab.delete();
    }

}
