/*
 * Abstract tab pane that shows two network-interface panels, for indices 0 and 1, side by side
 * with 5 px spacing; the subclass creates them through getNICConfigurationPanel.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;

public abstract class BasicNetInterfacesConfigurationPanel extends RefsTabStackPane {
    private final BasicNICConfigurationPanel[] panels;

    public BasicNetInterfacesConfigurationPanel() {
        // The abstract factory runs inside this constructor, before any subclass fields are
        // assigned.
        panels = new BasicNICConfigurationPanel[]{
                getNICConfigurationPanel(0),
                getNICConfigurationPanel(1)
        };
        HBox content = new HBox(5, panels);
        getChildren().setAll(content);
    }

    protected abstract BasicNICConfigurationPanel getNICConfigurationPanel(int index);

    public BasicNICConfigurationPanel[] getPanels() {
        // Returns the same array the pane holds, not a copy.
        return panels;
    }
}
