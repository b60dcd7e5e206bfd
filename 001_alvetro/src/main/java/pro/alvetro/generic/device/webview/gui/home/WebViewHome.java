/*
 * Device home window for the WebView device, with a WebViewBrowserMainTab as its primary content.
 * initializeTabs creates the tab and binds a local keep-alive state to the tab's browser. init
 * needs that tab to exist before it adds it, and it binds the matching rack's state to the local
 * state, so both show the same network icon. When the home first lands in a window, the stage is
 * sized, shown, hidden and given minimum sizes and resize handling.
 */
package pro.alvetro.generic.device.webview.gui.home;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.generic.device.webview.gui.rack.WebViewRack;

/**
 * Home for WebView
 *
 */

public class WebViewHome extends DeviceHome {

    public static final int INITIAL_WIDTH = 1000;
    public static final int INITIAL_HEIGHT = 800;
    private WebViewBrowserMainTab browserMainTab;

    // Keep alive state override
    private ReadOnlyObjectWrapper<AlvetroBrowser.KeepAliveState> keepAliveState = new ReadOnlyObjectWrapper<>(AlvetroBrowser.KeepAliveState.KILLED) {
        @Override
        protected void invalidated() {
            super.invalidated();

            AlvetroBrowser.KeepAliveState currentState = get();

            // Update the icon accordingly
            switch (currentState) {
                case KILLED:
                    WebViewHome.this.setVirtualNetworkIcon();
                    break;
                case CONNECTED:
                    WebViewHome.this.setOnlineNetworkIcon();
                    break;
                case DISCONNECTED:
                    WebViewHome.this.setErrorNetworkIcon();
                    break;
            }
        }
    };

    public WebViewHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        init();
        // Runs after init, so the rack details pane is set to the 1000 pixel initial width once
        // the content exists.
        rack_details_borderpane.setPrefWidth(INITIAL_WIDTH);
    }

    @Override
    public void init() {
        // Do superclass boilerplate
        super.init();

        setContentScrollPaneFitToSize();

        sceneProperty().addListener((observable, oldValue, sceneNewValue) -> {

            if (sceneNewValue == null) {
                // Nothing to listen on
                return;
            }

            sceneNewValue.windowProperty().addListener((windowObservable, windowOldValue, windowNewValue) -> {

                if (windowNewValue != null) {
                    // Set the initial width and height
                    HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
                    homeStage.setResizable(true);
                    homeStage.setHeight(INITIAL_HEIGHT);
                    homeStage.setWidth(INITIAL_WIDTH);
                    homeStage.show();

                    browserMainTab.setPrefWidth(Region.USE_COMPUTED_SIZE);
                    browserMainTab.setPrefHeight(Region.USE_COMPUTED_SIZE);
                    homeStage.hide();
                    // After the hide, focus is requested on each main stage.
                    MainStageRepository.getInstance().getStagesUnmodifiable().forEach(mainStage -> mainStage.requestFocus());

                    if (windowNewValue instanceof Stage) {
                        Stage asStage = (Stage) windowNewValue;
                        // Only a Stage window gets the 500 by 300 minimum and the resize listener
                        // seeded with the initial size.
                        asStage.setMinWidth(500);
                        asStage.setMinHeight(300);

                        // Add listeners
                        ResizeHelper.addResizeListener(asStage, INITIAL_WIDTH, INITIAL_HEIGHT);
                    }

                }
            });

        });
        primaryContent.getChildren().add(browserMainTab);

        // Bind to the icon state in the rack too
        WebViewRack theRack = (WebViewRack) AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);
        // The rack for this device must already be in the service's rack map, and the cast
        // requires it to be a WebViewRack.
        theRack.keepAliveStateProperty().bind(keepAliveState);
    }

    @Override
    protected void initializeTabs() {
        browserMainTab = new WebViewBrowserMainTab(this);
        browserMainTab.setPrefWidth(INITIAL_WIDTH);
        browserMainTab.setPrefHeight(INITIAL_HEIGHT);

        // Bind to keep alive state of the browser in the tab
        AlvetroBrowser theBrowser = browserMainTab.getBrowser();
        keepAliveState.bind(theBrowser.keepAliveStateProperty());
    }

    @Override
    protected void setToggleMenu() {
        // Nothing to do. No toggle menu.
    }

    @Override
    public void delete() {
        super.delete();
        // The superclass cleanup runs first; then the tab closes its browser and drops its
        // property listeners.
        browserMainTab.delete();
    }

}
