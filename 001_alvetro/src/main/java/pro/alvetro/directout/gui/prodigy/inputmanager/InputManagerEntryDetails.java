/*
 * Shows one input-manager row: the facade's label on the left and a source badge for the same
 * facade on the right. The name text is bound, so it follows changes in the facade. The whole row
 * drops to 35% opacity whenever the badge's toBeDisabled flag is set, which happens while no
 * source is assigned.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager;

import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;

public class InputManagerEntryDetails extends StackPane {

    private final ProdigyInputManagerFacade facade;

    public InputManagerEntryDetails(ProdigyInputManagerFacade facade) {
        this.facade = facade;
        init();
    }

    private void init() {
        Label nameLabel = new Label();
        nameLabel.setFont(FontManager.getFont("Arial", 14));
        nameLabel.textProperty().bind(facade.labelProperty());
        // Long names are elided in the middle, keeping both the start and the end visible.
        nameLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        StackPane nameLabeled = new StackPane(nameLabel);
        nameLabeled.setAlignment(Pos.CENTER_LEFT);
        // Only the name pane may grow, so any extra row width goes to it rather than to the badge.
        HBox.setHgrow(nameLabeled, Priority.SOMETIMES);

        InputManagerSourceLabeled sourceLabeled = new InputManagerSourceLabeled(facade);
        // The opacity follows the badge's flag. That flag starts true, so the row starts dimmed
        // until an assigned source is seen.
        this.opacityProperty().bind(Bindings.when(sourceLabeled.toBeDisabledProperty()).then(0.35).otherwise(1.0));

        HBox root = new HBox(5, nameLabeled, sourceLabeled);
        GUIHelper.setPrefWidth(root, 300);
        getChildren().setAll(root);
    }

}
