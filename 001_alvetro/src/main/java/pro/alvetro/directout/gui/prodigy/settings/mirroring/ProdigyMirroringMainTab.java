/*
 * Container for the two mirror-mode tabs: the main-unit settings pane and a mirror-unit pane whose
 * class each subclass supplies. The constructor stores its arguments and then builds the layout, a
 * tab selector above its container. The pane is then handed to a license check with a version
 * pattern and a message.
 */
package pro.alvetro.directout.gui.prodigy.settings.mirroring;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMirrorSettingsPane;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMirroringMainTab extends TabStackPane {

    private final ProdigyHome home;
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * The pane class for the second tab; the tab selector receives the class itself, not an
     * instance.
     */
    private final Class<? extends ASMMirroringMirrorSettingsPane<?>> clazz;

    public ProdigyMirroringMainTab(ProdigyHome home, Class<? extends ASMMirroringMirrorSettingsPane<?>> clazz) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.clazz = clazz;
        // initialize is public and runs inside this constructor, so a subclass override runs
        // before the subclass's own fields are assigned.
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();

        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(home, container);

        // The tab order here sets what selectFirstTab opens: the main-unit tab.
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Mirroring.MAIN_UNIT, ProdigyMirroringMainSettingsPane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Mirroring.MIRROR_UNIT, clazz));

        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 places the selector ahead of any children already in the container.
        container.getChildren().add(0, buttonOutputPane);

        this.getChildren().add(container);
        this.setAlignment(Pos.CENTER);

        // Disables this pane on system builds older than v2.2
        new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|" +
                "(v1\\.\\d+\\.\\d+)|(v2\\.[0-1]\\.\\d+)", this, "MirrorMode feature requires a newer system build.\nUpdates available at www.vendor.example",
                false);
    }

}
