/*
 * Shows and changes which input of the first input type feeds one output of the first output type.
 * A number button shows the patched input's 1-based number (0 for none), up and down buttons step
 * through 0 to 8 with wrap-around, and a label button shows the patched input's label. Each step
 * writes the new patch to the DirectOutFX and calls update(). Clicking the number or the label
 * opens MadiBridgeChannelPopup for this output instead. A weak listener on the patches map keeps
 * the number and label in step with patch changes from any source, including this control's own
 * buttons.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.WeakMapChangeListener;
import javafx.css.PseudoClass;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeChannelSelector extends VBox {

    public static final GUIHelper.AlvetroStyleClass MADI_BRIDGE_BUTTON = GUIHelper.AlvetroStyleClass.MADI_BRIDGE_BUTTON;
    private final ChannelOutFX channelOut;
    private final DirectOutFX directOutFX;

    private VirtualDeviceFX virtualDeviceFX;

    private Button upButton;
    private Button downButton;
    private Button channelNumber;
    private VBox box;
    /**
     * Holds the 1-based number of the patched input, or 0 when none is patched. The number
     * button's text is bound to it.
     */
    private IntegerProperty channel;

    private Button currentChannelLabel;

    /**
     * Kept in a field because the map holds only a weak wrapper. Without this strong reference the
     * listener could be garbage-collected and stop firing while the control is still shown.
     */
    private MapChangeListener<ChannelOutFX, ChannelInFX> channelOutFXChannelInFXMapChangeListener;

    public MadiBridgeChannelSelector(VirtualDeviceFX virtualDeviceFX, int channel) {
        this.virtualDeviceFX = virtualDeviceFX;
        // init() sets the input patched now. The constructor's channel argument
        // is the output index, not this property.
        this.channel = new SimpleIntegerProperty(1);
        this.channelOut = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(channel);
        this.directOutFX = virtualDeviceFX.getDirectOut();
        init();
        initListeners();
    }

    private void init() {

        upButton = new Button("▲");
        downButton = new Button("▼");
        currentChannelLabel = new Button();

        upButton.setFocusTraversable(false);
        downButton.setFocusTraversable(false);
        currentChannelLabel.setFocusTraversable(false);

        upButton.setTextAlignment(TextAlignment.CENTER);
        downButton.setTextAlignment(TextAlignment.CENTER);

        upButton.setMinSize(34, 30);
        upButton.setMaxSize(34, 30);
        upButton.setPrefSize(34, 30);

        downButton.setMinSize(34, 30);
        downButton.setMaxSize(34, 30);
        downButton.setPrefSize(34, 30);

        currentChannelLabel.setMaxSize(94, 25);
        currentChannelLabel.setPrefSize(94, 25);
        currentChannelLabel.setMinSize(94, 25);

        upButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("arrowButton"), true);
        downButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("arrowButton"), true);

        GUIHelper.addStyleClass(upButton, MADI_BRIDGE_BUTTON);
        GUIHelper.addStyleClass(downButton, MADI_BRIDGE_BUTTON);
        GUIHelper.addStyleClass(currentChannelLabel, MADI_BRIDGE_BUTTON);

        box = new VBox();

        //channel
        ObservableMap<ChannelOutFX, ChannelInFX> patches = virtualDeviceFX.getDirectOut().getPatches();
        // Shows the input patched now (0 and no label when none is, as the map listener does); the
        // device's routing is left as it is.
        ChannelInFX inFX = patches.get(channelOut);
        // indexOf gives -1 for a null or unlisted input, which the +1 turns into 0.
        channel.set(virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().indexOf(inFX) + 1);
        if (inFX != null) {
            currentChannelLabel.textProperty().bind(inFX.labelProperty());
        }

        //channelNumber button
        channelNumber = new Button();
        // Bindings.concat turns the integer into text, so every channel.set also updates the
        // number shown.
        channelNumber.textProperty().bind(Bindings.concat("", channel));
        channelNumber.setFocusTraversable(false);
        channelNumber.setPrefSize(60, 60);
        channelNumber.setMaxSize(60, 60);
        channelNumber.setMinSize(60, 60);

        channelNumber.pseudoClassStateChanged(PseudoClass.getPseudoClass("channelNumber"), true);

        GUIHelper.addStyleClass(channelNumber, MADI_BRIDGE_BUTTON);

        box.getChildren().add(upButton);
        box.getChildren().add(downButton);

        getChildren().add(new HBox(new StackPane(channelNumber), box));
        getChildren().add(currentChannelLabel);

        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setPrefSize(94, 85);
    }

    private void initListeners() {

        channelNumber.setOnMouseClicked(event -> {
            // The popup receives this output's index, looked up again from the output list on each
            // click.
            new MadiBridgeChannelPopup(virtualDeviceFX, virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().indexOf(channelOut)).show(channelNumber);
        });

        currentChannelLabel.setOnMouseClicked(event -> {
            new MadiBridgeChannelPopup(virtualDeviceFX, virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().indexOf(channelOut)).show(currentChannelLabel);
        });

        upButton.setOnAction(event -> {
            int currentNumber = channel.get();
            // Up wraps 8 to 0: currentNumber becomes -1, channel becomes 0 and the patch is
            // cleared. Otherwise, for example, 3 becomes 4 and input index 3 is patched.
            if (currentNumber == 8) {
                currentNumber = -1;
            }
            channel.set(currentNumber + 1);

            if (currentNumber == -1) {
                directOutFX.setPatch(channelOut, null);
            } else {
                int currentChannel = channel.get() - 1;
                ChannelInFX newIn = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(currentChannel);
                directOutFX.setPatch(channelOut, newIn);
            }

            directOutFX.update();
        });

        downButton.setOnAction(event -> {
            int currentNumber = channel.get();
            // Down wraps 0 to 8: 0 is treated as 9, so channel becomes 8 and input index 7 is
            // patched. From 1 it goes to 0, which gives index -1 and clears the patch.
            if (currentNumber == 0) {
                currentNumber = 9;
            }
            channel.set(currentNumber - 1);

            int currentChannel = channel.get() - 1;

            if (currentChannel == -1) {
                directOutFX.setPatch(channelOut, null);
            } else {
                ChannelInFX inFX = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(currentChannel);
                directOutFX.setPatch(channelOut, inFX);
            }

            directOutFX.update();
        });

        channelOutFXChannelInFXMapChangeListener = change -> {
            // getValueAdded is null both when the entry is removed and when it is set to null;
            // both cases show 0 with an empty label.
            ChannelInFX newInFX = change.getValueAdded();
            // Changes with a null key are dropped before equals is called on the key.
            if (change.getKey() == null) return;
            if (change.getKey().equals(channelOut)) {
                if (newInFX == null) {
                    channel.set(0);

                    // The label must be unbound before setText, because setting a bound JavaFX
                    // property throws.
                    currentChannelLabel.textProperty().unbind();
                    currentChannelLabel.setText("");
                } else {
                    int index = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().indexOf(newInFX);
                    // Same -1 to 0 mapping as in init(): an input missing from the list shows as
                    // 0.
                    channel.set(index + 1);

                    currentChannelLabel.textProperty().unbind();
                    currentChannelLabel.textProperty().bind(newInFX.labelProperty());
                }
            }
        };

        // Registered after init() has set the starting number and label, so only later patch
        // changes reach the listener.
        directOutFX.getPatches().addListener(new WeakMapChangeListener<>(channelOutFXChannelInFXMapChangeListener));


    }
}
