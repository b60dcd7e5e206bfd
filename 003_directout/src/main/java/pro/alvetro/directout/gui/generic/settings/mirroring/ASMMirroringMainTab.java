/*
 * Builds a two-tab mirroring page: one tab for the main unit and one for the mirror unit, with the
 * mirror unit's pane class given by the subclass. When getCoredMinVersionRegex returns a non-blank
 * pattern, the page is also handed to DisablePaneLicenseCored along with that pattern and a
 * message saying a newer build is needed.
 */
package pro.alvetro.directout.gui.generic.settings.mirroring;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ASMMirroringMainTab extends TabStackPane
{
    private final DeviceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private final Class<? extends ASMMirroringMirrorSettingsPane<?>> clazz;

    public ASMMirroringMainTab(DeviceHome home, Class<? extends ASMMirroringMirrorSettingsPane<?>> clazz)
    {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.clazz = clazz;

        // initialize runs from the constructor, so subclass overrides of getMainUnitTabClass and
        // getCoredMinVersionRegex run before the subclass's own fields are assigned.
        initialize();
    }

    public void initialize()
    {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));

        container.setAlignment(Pos.CENTER);

        // tabSelector is inherited from TabStackPane. Tabs are added in display order, and the
        // first one, the main unit, is selected.
        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(DeviceTabNames.Mirroring.MAIN_UNIT, getMainUnitTabClass()));

        tabSelector.addTab(TabInfo.create(DeviceTabNames.Mirroring.MIRROR_UNIT, clazz));

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));

        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);

        setAlignment(Pos.CENTER);

        String coredRegex = getCoredMinVersionRegex();
        // A subclass can return a blank string to skip this check entirely.
        if (!coredRegex.isBlank())
        {
            new DisablePaneLicenseCored(virtualDeviceFX, coredRegex, this, "MirrorMode feature requires" +
                " a newer system build." + "\n" + "Updates available at www.vendor-updates.example", false);
        }
    }

    protected Class<? extends ASMMirroringMainSettingsPane> getMainUnitTabClass()
    {
        return ASMMirroringMainSettingsPane.class;
    }

    @NotNull
    protected String getCoredMinVersionRegex()
    {
        // Matches version strings v0.x.y, v1.x.y and v2.0.y or v2.1.y; for example "v2.1.7"
        // matches and "v2.2.0" does not.
        return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-1]\\.\\d+)";
    }
}
