/*
 * Shows, for one output channel of the first output type, a number and label for the input patched
 * to it, and keeps both current. The constructor resolves that output and the device's patch map.
 * init then builds the two buttons from the map's current entry, and initListeners follows later
 * map changes and opens a channel popup on click. The number is the input's position in the first
 * input type's complete list, plus one.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls.rack;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.WeakMapChangeListener;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiBridge.gui.controls.MadiBridgeChannelPopup;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ReadOnlyPatch extends HBox {

    private final static Font NUMBER = FontManager.getFont("Arial", 9);
    private final static Font TEXT = FontManager.getFont("Arial", 9);

    /**
     * The output this control tracks; the map listener compares change keys against it with
     * equals.
     */
    private final ChannelOutFX fixexOut;
    private final ObservableMap<ChannelOutFX, ChannelInFX> patches;
    private VirtualDeviceFX virtualDeviceFX;
    private Button patchNumber;
    private Button channelLabel;
    private IntegerProperty channelProperty;
    /**
     * Kept in a field so the listener stays strongly reachable while this control lives, since the
     * map holds it only through a weak wrapper.
     */
    private MapChangeListener<ChannelOutFX, ChannelInFX> channelOutFXChannelInFXMapChangeListener;

    public ReadOnlyPatch(VirtualDeviceFX virtualDeviceFX, int channel) {
        this.virtualDeviceFX = virtualDeviceFX;
        // Throws if channel is outside the first output type's complete list.
        fixexOut = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(channel);
        // Shows the input patched now (0 and no label when none is) and follows the changes.
        channelProperty = new SimpleIntegerProperty();
        patches = virtualDeviceFX.getDirectOut().getPatches();
        init();
        initListeners();
    }

    private void init() {
        patchNumber = new Button();
        // Mouse transparency lets clicks fall through to this box, whose handler opens the popup.
        patchNumber.setMouseTransparent(true);
        patchNumber.setFocusTraversable(false);

        channelLabel = new Button();
        channelLabel.setMouseTransparent(true);
        channelLabel.setFocusTraversable(false);

        // Concatenating with an empty string turns the integer into text, so 3 shows as "3".
        patchNumber.textProperty().bind(Bindings.concat(channelProperty, ""));
        patchNumber.setFont(NUMBER);
        channelLabel.setFont(TEXT);
        patchNumber.setStyle("-fx-color:  rgb(0,81,102);-fx-text-fill: white");
        channelLabel.setStyle("-fx-color:  rgb(0,81,102);-fx-text-fill: white");

        ChannelInFX inFX = patches.get(fixexOut);
        // indexOf returns -1 when nothing is patched (inFX is null) or the input is not in the
        // list, so the number shows 0. The third input in the list shows 3.
        channelProperty.set(virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().indexOf(inFX) + 1);
        if (inFX != null) {
            channelLabel.textProperty().bind(inFX.labelProperty());
        }
        channelLabel.setMaxSize(60, 15);
        channelLabel.setMinSize(60, 15);
        channelLabel.setPrefSize(60, 15);
        patchNumber.setMaxSize(20, 15);
        patchNumber.setPrefSize(20, 15);
        patchNumber.setMinSize(20, 15);

        getChildren().add(patchNumber);
        getChildren().add(channelLabel);

    }


    private void initListeners() {
        setOnMouseClicked(event -> {
            new MadiBridgeChannelPopup(virtualDeviceFX, virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().indexOf(fixexOut)).show(this);
        });

        channelOutFXChannelInFXMapChangeListener = (MapChangeListener.Change<? extends ChannelOutFX, ? extends ChannelInFX> change) -> {
            ChannelInFX newInFX = (ChannelInFX) change.getValueAdded();
            // Skips changes that have no key before the equals test.
            if (change.getKey() == null) {
                return;
            }
            if (change.getKey().equals(fixexOut)) {

                if (newInFX == null) {
                    channelProperty.set(0);
                    // The property must be unbound first, because setting the text of a bound
                    // property throws.
                    channelLabel.textProperty().unbind();
                    channelLabel.setText("");
                } else {
                    int index = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().indexOf(newInFX);
                    channelProperty.set(index + 1);
                    channelLabel.textProperty().unbind();
                    channelLabel.textProperty().bind(newInFX.labelProperty());
                }

            }
        };

        // Only changes made after this call are seen; the starting state came from init.
        patches.addListener((MapChangeListener<? super ChannelOutFX, ? super ChannelInFX>) new WeakMapChangeListener(channelOutFXChannelInFXMapChangeListener));
    }

}
