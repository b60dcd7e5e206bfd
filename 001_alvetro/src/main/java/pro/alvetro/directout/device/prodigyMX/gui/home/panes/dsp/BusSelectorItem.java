/*
 * A compact row that shows a matrix bus master as "#n - label" above a thin horizontal fader. The
 * constructor builds the row with a "-" placeholder. changeBindings then points both the text and
 * the fader at one bus facade's master, and it can be called again to switch buses.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp;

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
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;

public class BusSelectorItem extends RefsStackPane {
    private Label theLabel;
    private MicroHorizontalCompactFader theFader;
    private StackComponent<MicroHorizontalCompactFader> theComponent;

    public BusSelectorItem() {
        init();
    }

    private void init(){
        theLabel = new Label("-");
        StackPane.setAlignment(theLabel, Pos.CENTER_LEFT);
        theLabel.setTextAlignment(TextAlignment.JUSTIFY);
        theLabel.setFont(FontManager.getFont("Arial",14.0));
        theLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        // Width of the blank spacer on the left of the label, also subtracted from the label's
        // maximum width below.
        final double SPACING = 12.5;
        HBox hBox = new HBox(GUIHelper.createSpacingH(SPACING),new StackPane(theLabel));
        VBox.setVgrow(hBox, Priority.ALWAYS);

        // The label can use the row width minus the spacer. For example, a 170 wide row leaves
        // 157.5; longer text is cut in the middle with an ellipsis.
        theLabel.maxWidthProperty().bind(Bindings.subtract(hBox.widthProperty(), SPACING));

        theFader = new MicroHorizontalCompactFader();
        theComponent = StackComponent.createPane(theFader);
        // The fader always spans the full item width and is 3 high.
        theComponent.prefWidthProperty().bind(widthProperty());
        theComponent.setPrefHeight(3.0);
        final VBox content = new VBox(hBox, theComponent);
        getChildren().setAll(content);
        // wide enough for a "#64 - " number and a short master label
        setPrefWidth(170.0);
    }

    public void changeBindings(ProdigyMXMatrix64x64BusFacade busFacade) {
        ProdigyMXMatrixMasterChannelFX master = busFacade.getMaster();
        // A new bind replaces any earlier one, so switching buses leaves no stale text. The master
        // number is zero-based and shown plus one, so number 0 reads "#1 - " followed by the
        // label.
        theLabel.textProperty().bind(Bindings.concat("#", Bindings.add(master.numberProperty(), 1), " - ", master.labelProperty()));
        theFader.setChannelFX(master);
    }
}
