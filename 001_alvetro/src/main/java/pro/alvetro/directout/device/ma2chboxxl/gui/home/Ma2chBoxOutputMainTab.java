/*
 * Output tab holding a single output formats pane built for the home's device.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.output.Ma2chBoxOutputFormatsPane;

public class Ma2chBoxOutputMainTab extends TabStackPane {
    private final Ma2chBoxHome home;

    public Ma2chBoxOutputMainTab(Ma2chBoxHome home) {
        this.home = home;
        initialize();
    }

    /**
     * The pane is created and added each time this runs.
     */
    public void initialize() {
        Ma2chBoxOutputFormatsPane outputFormatsPane = new Ma2chBoxOutputFormatsPane(home.getVirtualDeviceFX());
        getChildren().add(outputFormatsPane);
    }
}
