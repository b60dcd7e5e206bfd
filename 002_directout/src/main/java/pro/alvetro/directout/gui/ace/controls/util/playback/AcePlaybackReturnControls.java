/*
 * Builds the control strip for one playback return: a return selector, a mute LED, and a compact
 * fader turned a quarter turn. The playback mode's processing-return index picks a channel from
 * the input channels followed by the generator channels. The fader binds to that channel, showing
 * gain and choosing its editing mode from whether the channel has a level or a trim value. A local
 * mute property mirrors the channel's mute to colour the LED. Fader and LED are disabled while no
 * channel is selected, and the border follows the high-contrast stroke.
 */
package pro.alvetro.directout.gui.ace.controls.util.playback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.playback.in.AcePlaybackReturnSelector;
import pro.alvetro.directout.gui.ace.fader.util.AceGenericCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackReturnControls extends RefsStackPane {

    private static final double SIZE_LED = 25.0;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Playback return slot. It is passed to the selector and used to look up the processing-return
     * value.
     */
    private final int processingReturn;
    private final double width;

    private final AceGenericCompactFader fader;
    private final AcePlaybackReturnSelector selector;

    /**
     * Mirror of the selected channel's mute state, false while no channel is selected. It drives
     * the LED fill.
     */
    private final BooleanProperty mute;
    /**
     * Channel selected by the processing-return index, or null when the index is negative or out
     * of range.
     */
    private final ObjectProperty<AceChannelFX> channelFX;

    public AcePlaybackReturnControls(VirtualDeviceFX virtualDeviceFX, int processingReturn, double width) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.processingReturn = processingReturn;
        this.width = width;

        this.selector = new AcePlaybackReturnSelector(virtualDeviceFX, processingReturn);

        // mute property
        mute = new SimpleBooleanProperty(false);

        // init channel FX
        channelFX = new SimpleObjectProperty<AceChannelFX>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();

                ChannelFX newChannel = get();
                // Unbinding comes before set(false) because a bound property cannot be set. The
                // new channel is then bound if present.
                mute.unbind();
                mute.set(false);
                if (newChannel != null) {
                    mute.bind(newChannel.muteProperty());
                }
            }
        };
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        // Example: with 16 input channels, index 17 yields the second generator. The binding
        // depends only on processingReturnProperty, so it is not re-evaluated when the channel
        // lists change.
        channelFX.bind(Bindings.createObjectBinding(() -> {
            int currentReturn = playbackModeFacade.getProcessingReturn(processingReturn);
            AceChannelFX channelFX = null;
            if (currentReturn >= 0) {
                List<AceInputChannelFX> inputChannels = new ArrayList<>();
                // generators are indexed after the input channels
                inputChannels.addAll(theFacade.getInputChannels());
                inputChannels.addAll(theFacade.getGeneratorsChannels());
                if (currentReturn < inputChannels.size()) {
                    channelFX = inputChannels.get(currentReturn);
                }
            }
            return channelFX;
        }, playbackModeFacade.processingReturnProperty(processingReturn)));

        // === COMPOSE SELECTOR & DISPLAY AREA ===
        // prepare selector
        GUIHelper.setPrefWidth(selector, width);
        // prepare fader
        fader = new AceGenericCompactFader();
        fader.channelFXProperty().bind(channelFX);
        // fader gain is shown only if the channel has a level or trim value
        fader.showGainProperty().bind(Bindings.createBooleanBinding(() -> {
            AceChannelFX channel = channelFX.get();
            return channel != null && (channel.getLevelValue() != null || channel.getTrimValue() != null);
        }, channelFX));
        // editing mode - choose the display mode level based on setup
        fader.editingModeProperty().bind(Bindings.createObjectBinding(() -> {
            // Level is checked before trim, so a channel with both edits in GAIN mode. A channel
            // with neither gets MUTE, the same as no channel.
            AceChannelFX channel = channelFX.get();
            if (channel == null) {
                return FaderLevelMode.MUTE;
            } else if (channel.getLevelValue() != null) {
                return FaderLevelMode.GAIN;
            } else if (channel.getTrimValue() != null) {
                return FaderLevelMode.TRIM;
            } else {
                return FaderLevelMode.MUTE;
            }
        }, channelFX));
        StackComponent<AceGenericCompactFader> stackComponent = StackComponent.createPane(fader);
        // The strip width minus the LED gives the fader's on-screen length. The other side keeps
        // the fader's aspect ratio. Example: width 125 and a 40 by 200 fader give 100 by 20.
        double horizontalFaderWidth = width - SIZE_LED;
        double horizontalFaderHeight = horizontalFaderWidth * fader.getWidth() / fader.getHeight();
        // Width and height are swapped here because the group below is rotated 90 degrees.
        stackComponent.setPrefSize(horizontalFaderHeight, horizontalFaderWidth);
        Group group = new Group(stackComponent);
        group.setRotate(90);
        StackPane faderContainer = new StackPane(group);
        faderContainer.disableProperty().bind(Bindings.isNull(channelFX));
        GUIHelper.setPrefSize(faderContainer, horizontalFaderWidth, horizontalFaderHeight);
        // Fixed pixel offset that does not scale with width.
        faderContainer.setTranslateY(3);
        // prepare mute LED
        OnOffLed muteLed = new OnOffLed(SIZE_LED);
        muteLed.removeStandardTextListener();
        muteLed.setShowText(true);
        muteLed.setText("M");
        // Clicking toggles mute on the model channel. The LED colour then follows through the mute
        // binding. With no channel the click is ignored.
        muteLed.setOnMouseClicked(event -> {
            AceChannelFX currentChannel = channelFX.get();
            if (currentChannel == null) {
                return;
            }
            boolean toSet = !currentChannel.isMute();
            currentChannel.setMute(toSet);
        });
        muteLed.getLedShape().fillProperty().bind(Bindings.when(mute).then(Led.red).otherwise(Led.gray));
        muteLed.disableProperty().bind(Bindings.isNull(channelFX));
        // compose
        HBox hBox = new HBox(muteLed, faderContainer);
        VBox vBox = new VBox(7.5, selector, hBox);
        vBox.setAlignment(Pos.TOP_CENTER);
        getChildren().setAll(vBox);
        // -1 asks for the computed preferred size. The negative-infinity maximum keeps the pane at
        // its preferred size instead of growing.
        setPrefSize(-1, -1);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        // style
        CSSHelper cssHelper = CSSHelper.getInstance();
        // Border colour is the high-contrast stroke at 35 percent of its opacity. RGB channels are
        // scaled to 0-255, and Locale.ROOT keeps a dot as the decimal separator in the CSS.
        styleProperty().bind(Bindings.createStringBinding(() -> {
            Color color = cssHelper.getHighContrastStroke();
            Color derived = color.deriveColor(0.0, 1.0, 1.0, 0.35);
            String rgbString = String.format(Locale.ROOT, "rgba(%d, %d, %d, %.1f)",
                    (int) Math.round(derived.getRed() * 255),
                    (int) Math.round(derived.getGreen() * 255),
                    (int) Math.round(derived.getBlue() * 255),
                    derived.getOpacity()
            );
            return "-fx-border-width: 1; -fx-border-radius: 1; -fx-border-color: " + rgbString + ";";
        }, cssHelper.highContrastStrokeProperty()));
    }

    /**
     * Unbinds the fader from the channel and disposes it. The showGain and editingMode bindings,
     * the mute mirror and the style binding are left in place.
     */
    public void delete() {
        if (fader != null) {
            fader.channelFXProperty().unbind();
            fader.dispose();
        }
    }

}
