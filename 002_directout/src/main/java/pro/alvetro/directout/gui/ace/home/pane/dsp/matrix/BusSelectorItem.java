/*
 * A compact selector row: a left-aligned label "#number - label" above a 3-pixel-high horizontal
 * fader. The layout is built once in the constructor. changeBindings points the label and fader at
 * a bus's master channel, so a single item can be reused for different busses.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.matrix;

import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;

public class BusSelectorItem extends RefsStackPane {

    private Label theLabel;
    private MicroHorizontalCompactFader theFader;
    private StackComponent<MicroHorizontalCompactFader> theComponent;

    public BusSelectorItem() {
        init();
    }

    private void init() {
        theLabel = new Label("-");
        StackPane.setAlignment(theLabel, Pos.CENTER_LEFT);
        theLabel.setTextAlignment(TextAlignment.JUSTIFY);
        theLabel.setFont(FontManager.getFont("Arial", 14));
        theLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        // The label's maximum width is the row width minus this left spacing. Long labels are
        // shortened with an ellipsis in the middle rather than overflowing.
        final double SPACING = 12.5;
        HBox hBox = new HBox(
                GUIHelper.createSpacingH(SPACING),
                new StackPane(
                        theLabel
                )
        );
        VBox.setVgrow(hBox, Priority.ALWAYS);
        theLabel.maxWidthProperty().bind(hBox.widthProperty().subtract(SPACING));

        theFader = new MicroHorizontalCompactFader();
        theComponent = StackComponent.createPane(theFader);
        // The fader follows this item's width, and its height is kept at 3 pixels.
        theComponent.prefWidthProperty().bind(widthProperty());
        theComponent.setPrefHeight(3);

        VBox content = new VBox(
                hBox,
                theComponent
        );

        getChildren().setAll(
                content
        );
    }

    public void changeBindings(AceMatrix64x64BusFacade busFacade) {
        AceMatrixMasterChannelFX master = busFacade.getMaster();
        // The stored number is zero-based, so number 0 shows as "#1 - " followed by the label.
        // Binding again replaces any earlier binding on the text.
        theLabel.textProperty().bind(Bindings.concat("#", Bindings.add(master.numberProperty(), 1), " - ", master.labelProperty()));
        theFader.setChannelFX(master);
    }
}
