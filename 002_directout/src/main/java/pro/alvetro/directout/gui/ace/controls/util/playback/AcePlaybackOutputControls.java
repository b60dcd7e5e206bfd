/*
 * Builds the control strip for one playback output: a processing-out selector, a compact fader
 * turned a quarter turn, and a mute LED. The playback mode's processing-out index for this output
 * picks a channel from the output channels, then phones 1, then phones 2. The fader binds to that
 * channel, and a local mute property mirrors the channel's mute to colour the LED. Fader and LED
 * are disabled while no channel is selected. The border colour follows the high-contrast stroke.
 * delete releases the fader.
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
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.playback.out.AcePlaybackProcessingOutSelector;
import pro.alvetro.directout.gui.ace.fader.util.AceGenericCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackOutputControls extends RefsStackPane {

    /**
     * LED diameter. It is also subtracted from the given width to size the fader.
     */
    private static final double SIZE_LED = 25.0;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Playback output index. It is passed to the selector and used to look up the processing-out
     * value.
     */
    private final int output;
    private final double width;

    private final AceGenericCompactFader fader;
    private final AcePlaybackProcessingOutSelector selector;

    /**
     * Mirror of the selected channel's mute state, false while no channel is selected. It drives
     * the LED fill.
     */
    private final BooleanProperty mute;
    /**
     * Channel selected by the processing-out index, or null when the index is negative or out of
     * range.
     */
    private final ObjectProperty<AceChannelFX> channelFX;

    public AcePlaybackOutputControls(VirtualDeviceFX virtualDeviceFX, int output, double width) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.output = output;
        this.width = width;

        this.selector = new AcePlaybackProcessingOutSelector(virtualDeviceFX, output);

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
        // Example: with 8 output channels and 2 phones 1 channels, index 9 yields the second
        // phones 1 channel. The binding depends only on processingOutProperty(output), so it is
        // not re-evaluated when the channel lists change.
        channelFX.bind(Bindings.createObjectBinding(() -> {
            int processingOutput = playbackModeFacade.getProcessingOut(output);
            AceChannelFX channelFX = null;
            if (processingOutput >= 0) {
                // The combined list is rebuilt on every evaluation. Its order defines what each
                // processing-out index means.
                List<AceOutputChannelFX> outputChannels = new ArrayList<>();
                outputChannels.addAll(theFacade.getOutputChannels());
                outputChannels.addAll(theFacade.getPhones1());
                outputChannels.addAll(theFacade.getPhones2());
                if (processingOutput < outputChannels.size()) {
                    channelFX = outputChannels.get(processingOutput);
                }
            }
            return channelFX;
        }, playbackModeFacade.processingOutProperty(output)));

        // === COMPOSE SELECTOR & DISPLAY AREA ===
        // prepare selector
        GUIHelper.setPrefWidth(selector, width);
        // prepare fader
        fader = new AceGenericCompactFader();
        fader.channelFXProperty().bind(channelFX);
        // fader gain is shown whenever a channel is assigned
        fader.showGainProperty().bind(Bindings.isNotNull(channelFX));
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
        // Fixed pixel offsets that do not scale with width.
        faderContainer.setTranslateX(-17);
        faderContainer.setTranslateY(3);
        // prepare mute LED
        OnOffLed muteLed = new OnOffLed(SIZE_LED);
        muteLed.removeStandardTextListener();
        muteLed.setShowText(true);
        muteLed.setText("M");
        // Clicking toggles mute on the model channel. The LED colour then follows through the mute
        // binding rather than being set here. With no channel the click is ignored.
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
        HBox hBox = new HBox(faderContainer, muteLed);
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
        // scaled to 0-255, so a component of 1.0 becomes 255. Locale.ROOT keeps a dot as the
        // decimal separator in the CSS.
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
     * Unbinds the fader from the channel and disposes it. Bindings to the selector, mute and style
     * are left in place.
     */
    public void delete() {
        if (fader != null) {
            fader.channelFXProperty().unbind();
            fader.dispose();
        }
    }

}
