/*
 * A tab pane whose only content is one fixed text label.
 */
package pro.alvetro.directout.device.andiamo3.gui;

import javafx.scene.control.Label;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;

public class DummyPanel extends TabStackPane
{
    public DummyPanel(Andiamo3Home home)
    {
        getChildren().add(new Label("Culo"));
    }
}
