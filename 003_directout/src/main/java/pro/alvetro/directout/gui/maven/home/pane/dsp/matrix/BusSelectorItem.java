/*
 * Builds one row of the bus selector: a label reading "#number - name" above a thin horizontal
 * fader. The row is built empty in the constructor and tied to a bus by changeBindings, which
 * rebinds both the label and the fader to that bus's master channel.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.matrix;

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
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;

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
        theLabel.setFont(FontManager.getFont("Arial", 14.0));
        theLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        // The same width serves as the left spacer and as the amount taken off the label's maximum
        // width, so the label never overlaps the spacer.
        final double SPACING = 12.5;

        // The label sits in its own StackPane after the spacer, and the HBox grows vertically to
        // take the space above the fader.
        HBox hBox = new HBox(GUIHelper.createSpacingH(SPACING), new StackPane(theLabel));
        VBox.setVgrow(hBox, Priority.ALWAYS);

        //noinspection unchecked
        theLabel.maxWidthProperty().bind(
                Bindings.subtract(hBox.widthProperty(), SPACING)
        );

        theFader = new MicroHorizontalCompactFader();
        // The fader is wrapped in a StackComponent whose width follows this item's width, giving a
        // bar spanning the row.
        theComponent = StackComponent.createPane(theFader);
        //noinspection unchecked
        theComponent.prefWidthProperty().bind(widthProperty());
        // A fixed preferred height of 3 keeps the fader a thin strip under the label.
        theComponent.setPrefHeight(3.0);

        VBox content = new VBox(hBox, theComponent);

        getChildren().setAll(content);
    }

    public void changeBindings(MavenMatrix64x64BusFacade busFacade) {
        MavenMatrixMasterChannelFX master = busFacade.getMaster();
        // The number is zero-based and shown plus one, e.g. number 0 with name "Out" reads "#1 -
        // Out". Binding again replaces any earlier binding, so changeBindings can be called
        // repeatedly.
        theLabel.textProperty()
                .bind(Bindings.concat("#",
                        Bindings.add(master.numberProperty(), 1),
                        " - ",
                        master.labelProperty())
                );

        // The fader is pointed at the same master channel that feeds the label.
        theFader.setChannelFX(master);
    }
}
