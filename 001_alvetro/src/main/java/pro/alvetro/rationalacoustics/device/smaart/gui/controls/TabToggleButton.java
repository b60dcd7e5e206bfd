/*
 * Toggle button for one tab in a tab bar. Its text is bound to the tab's name. Pressing it makes
 * that tab active in the tabs facade. updateStatus marks it selected only when the active tab's
 * name equals this tab's name. Both facades travel as parameters named "tabs" and "tab" and are
 * read back in linkToProperties.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.tabs.TabFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.tabs.TabsFacade;

public class TabToggleButton extends DefaultToggleButton {
    private TabsFacade tabsFacade;
    private TabFacade tabFacade;

    @DefaultListenable
    private ReadOnlyStringProperty activeTabProperty;
    @DefaultListenable
    private ReadOnlyStringProperty nameProperty;

    public TabToggleButton(VirtualDeviceFX configurationView, TabsFacade tabsFacade, TabFacade tabFacade) {
        super(configurationView, new DefaultControlParameter("tabs", tabsFacade),
                new DefaultControlParameter("tab", tabFacade));
    }

    @Override
    public void setup(VirtualDeviceFX configurationView) {
        getStyleClass().add("tabButton");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX configurationView) {
        tabsFacade = (TabsFacade) getParameters().get("tabs");
        tabFacade = (TabFacade) getParameters().get("tab");
        activeTabProperty = tabsFacade.activeTabProperty();
        nameProperty = tabFacade.nameProperty();
        // Because the text is bound, a later setText on this button throws; rename the tab through
        // its facade instead.
        textProperty().bind(tabFacade.nameProperty());

        setOnAction(event -> {
            // A ToggleButton flips its selected state before firing its action, so pressing an
            // already selected tab would deselect it. This line forces it back on.
            setSelected(true);
            tabsFacade.setActiveTab(tabFacade);
        });
    }

    @Override
    public void updateStatus() {
        String activeTabName = activeTabProperty.getValue();
        String thisTabName = nameProperty.get();

        // Tabs are matched by name: two tabs named "Main" would both show selected. Objects.equals
        // also counts two nulls as equal, so a nameless tab is selected when no tab is active.
        setSelected(Objects.equals(activeTabName, thisTabName));
    }
}
