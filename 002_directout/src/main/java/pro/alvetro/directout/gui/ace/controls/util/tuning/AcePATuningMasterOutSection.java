/*
 * Builds a strip of four rotated compact faders for one master output, with an optional gear
 * button that opens a destination panel in a popover. Each fader shows whatever channel the
 * matching selector in that panel picks, and the selector channels reach the faders through
 * bindings. When the GUI is not fixed, a fader with no channel collapses, and the shared present
 * flag turns false once none of the four has a channel, which collapses the whole fader column.
 * dispose unbinds and releases the faders and the panel.
 */
package pro.alvetro.directout.gui.ace.controls.util.tuning;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.PopOver;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out.AcePATuningMasterOutDestinationSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningMasterOutSection extends RefsStackPane {

    private AcePATuningMasterOutDestinationPanel destinationPanel;
    /**
     * Always four entries, one per selector index 0 to 3 of the destination panel; set to null by
     * dispose.
     */
    private Fader<?>[] outFaders;
    /**
     * Starts true and follows the faders' channels only when the GUI is not fixed; otherwise it
     * stays true.
     */
    private BooleanProperty present;

    public static final double GAP = 2;

    public AcePATuningMasterOutSection(VirtualDeviceFX virtualDeviceFX, int masterOut, double width, double height) {
        // Defaults: the gear button is shown and every fader stays visible whatever its channel.
        this(virtualDeviceFX, masterOut, width, height, true, true);
    }

    public AcePATuningMasterOutSection(VirtualDeviceFX virtualDeviceFX, int masterOut,
                                       double width, double height, boolean showSettings, boolean fixedGUI) {
        setPrefSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
        // Min and max follow the preferred size, which is computed from the children, so parent
        // layouts can neither stretch nor squeeze the section.
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);

        outFaders = new Fader[4];

        destinationPanel = new AcePATuningMasterOutDestinationPanel(virtualDeviceFX, masterOut);
        present = new SimpleBooleanProperty(true);

        HBox root = new HBox(7.5);
        getChildren().setAll(root);

        if (showSettings) {
            Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
            glyph.setFontSize(22);
            Button button = new Button("", glyph);
            StackPane stackPane = new StackPane(button);
            // Each click builds a fresh PopOver around the same panel and hands the panel the
            // popup and its button, so the panel knows its current owner.
            button.setOnMouseClicked(event -> {
                PopOver pop = GUIHelper.createAlvetroPopOver(destinationPanel);
                destinationPanel.setOwnerPopup(pop, button);
                pop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                pop.setAnimated(false);
                pop.show(button);
            });

            root.getChildren().add(stackPane);
        }

        VBox vBox = new VBox(GAP);
        vBox.setAlignment(Pos.CENTER);
        for (int i = 0; i < outFaders.length; i++) {
            MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
            fader.setShowLabel(true);
            fader.setRotate(90);
            // Index i must exist in the panel's selector array, so the panel needs at least four
            // selectors.
            AcePATuningMasterOutDestinationSelector selector = destinationPanel.getSelectors()[i];
            fader.channelFXProperty().bind(selector.theChannelProperty());
            BooleanBinding channelOk = Bindings.isNotNull(fader.channelFXProperty());
            outFaders[i] = fader;

            StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> pane = StackComponent.createPane(fader, virtualDeviceFX);
            pane.setPrefWidth(width);
            // Splits the height over four rows after taking out three gaps; for example, height
            // 100 gives (100 - 2*3) / 4 = 23.5 per row.
            pane.setPrefHeight((height - (GAP * (outFaders.length - 1))) / 4);
            vBox.getChildren().add(pane);

            if (!fixedGUI) {
                // hide faders without an assigned channel
                fader.allVisibleProperty().bind(channelOk);
                // An unmanaged pane takes no space in the VBox, so the remaining faders close up.
                pane.managedProperty().bind(channelOk);
            }
        }

        root.getChildren().add(vBox);

        // The extractor makes the list fire an update whenever any fader's channel changes, which
        // lets the binding below recompute; a plain list would react only to adds and removes.
        ObservableList<Fader<?>> fadersObs = FXCollections.observableArrayList(fader -> new Observable[]{fader.channelFXProperty()});
        fadersObs.setAll(outFaders);
        if (!fixedGUI) {
            present.bind(Bindings.createBooleanBinding(() -> {
                for (Fader<?> fader : fadersObs) {
                    if (fader.getChannelFX() != null)
                        return true;
                }
                return false;
            }, fadersObs));
        }
        // With present false, the fader column is dropped from layout, leaving only the gear
        // button if it is shown.
        vBox.managedProperty().bind(present);
    }

    public BooleanProperty presentProperty() {
        return present;
    }

    public boolean isPresent() {
        return present.get();
    }

    public void dispose() {
        for (Fader<?> fader : outFaders) {
            // Unbinding first detaches the fader from its selector before the fader is disposed.
            fader.channelFXProperty().unbind();
            fader.dispose();
        }
        outFaders = null;
        if (!Objects.isNull(destinationPanel)) {
            destinationPanel.dispose();
            destinationPanel = null;
        }
    }
}
