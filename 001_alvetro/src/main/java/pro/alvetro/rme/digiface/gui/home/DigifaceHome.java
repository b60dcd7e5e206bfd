/*
 * Home window for one device. Its main content is the browser tab, and a network icon follows the
 * browser's keep-alive state. initializeTabs is the only place that creates browserMainTab and
 * binds keepAliveState to the browser, so it must have run before init adds the tab to the
 * content. init also binds the device's rack to the same keepAliveState, so the rack LED and the
 * home icon show one value.
 */
package pro.alvetro.rme.digiface.gui.home;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.stage.Stage;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rme.digiface.gui.rack.DigifaceRack;

public class DigifaceHome extends DeviceHome {

    private static final int INITIAL_WIDTH = 1320;
    private static final int INITIAL_HEIGHT = 900;

    private DigifaceBrowserMainTab browserMainTab;

    /**
     * Starts at KILLED. Once bound to the browser, each change maps the state to an icon: KILLED
     * to the virtual icon, CONNECTED to the online icon and DISCONNECTED to the error icon.
     */
    private ReadOnlyObjectWrapper<AlvetroBrowser.KeepAliveState> keepAliveState = new ReadOnlyObjectWrapper<>(AlvetroBrowser.KeepAliveState.KILLED) {
        @Override
        protected void invalidated() {
            super.invalidated();
            final AlvetroBrowser.KeepAliveState currentState = get();
            switch (currentState) {
                case KILLED -> setVirtualNetworkIcon();
                case CONNECTED -> setOnlineNetworkIcon();
                case DISCONNECTED -> setErrorNetworkIcon();
            }
        }
    };

    public DigifaceHome(VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX);
        init();
        rack_details_borderpane.setPrefWidth(INITIAL_WIDTH);
    }

    @Override
    public void init(){
        super.init();
        setContentScrollPaneFitToSize();

        // make the stage resizable once its window is available
        this.sceneProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            newValue.windowProperty().addListener((observable1, oldValue1, windowNewValue) -> {
                if (windowNewValue != null) {
                    // A stage must already be registered for this device in AlvetroService, or
                    // this lookup returns null.
                    HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
                    homeStage.setResizable(true);
                    // The stage is shown, the tab's preferred size is reset to the computed size
                    // (-1), and the stage is hidden again. Focus is then requested on each main
                    // stage.
                    homeStage.show();
                    browserMainTab.setPrefSize( -1, -1 );
                    homeStage.hide();
                    MainStageRepository.getInstance().getStagesUnmodifiable().forEach(mainStage -> mainStage.requestFocus());

                    if (windowNewValue instanceof Stage asStage) {
                        // The window cannot shrink below 500 by 300, and ResizeHelper receives the
                        // initial 1320 by 900 size.
                        asStage.setMinWidth(500);
                        asStage.setMinHeight(300);
                        ResizeHelper.addResizeListener(asStage, INITIAL_WIDTH,INITIAL_HEIGHT);
                    }
                }
            });
        });

        primaryContent.getChildren().add(browserMainTab);

        // keep alive state
        DigifaceRack theRack = (DigifaceRack) AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);
        theRack.keepAliveStateProperty().bind(keepAliveState);

    }

    @Override
    protected void initializeTabs() {
        // browser
        browserMainTab = new DigifaceBrowserMainTab(this);
        browserMainTab.setPrefWidth(INITIAL_WIDTH);
        browserMainTab.setPrefHeight(INITIAL_HEIGHT);
        // follow the browser's keep-alive state
        AlvetroBrowser theBrowser = browserMainTab.getBrowser();
        keepAliveState.bind(theBrowser.keepAliveStateProperty());

    }

    @Override
    protected void setToggleMenu() {

    }

    @Override
    public void delete() {
        // Base cleanup runs first; then the tab closes its browser and detaches its keep-alive
        // listener.
        super.delete();
        browserMainTab.delete();
    }

}
