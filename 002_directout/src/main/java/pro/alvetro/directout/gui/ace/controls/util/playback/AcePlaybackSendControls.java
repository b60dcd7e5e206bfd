/*
 * Builds the control strip for one playback send: a selector row above a rotated compact fader and
 * a mute LED. The send's channel is held in one property that is recomputed from the playback
 * facade's processing-send index, and the fader, the LED and both enabled states follow it through
 * bindings. A private mute property is rebound to each new channel's mute, so the LED colour
 * tracks the channel while clicks write to the channel directly. The border colour is a binding on
 * the shared high-contrast stroke, so theme changes restyle the panel without a rebuild. Call
 * delete when the strip is discarded to release the fader's binding.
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
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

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
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.playback.out.AcePlaybackSendSelector;
import pro.alvetro.directout.gui.ace.fader.util.AceGenericCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackSendControls extends RefsStackPane {

    /**
     * Side length of the mute LED, also taken off the total width so the fader and LED share one
     * row.
     */
    private static final double SIZE_LED = 25;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Send index handed both to the selector and to the facade lookup for the processing send.
     */
    private final int send;

    private final double width;

    private final AceGenericCompactFader fader;
    private final AcePlaybackSendSelector selector;
    /**
     * Mirrors the current channel's mute so the LED can bind to one property that never changes
     * identity.
     */
    private final BooleanProperty mute;
    private final ObjectProperty<AceChannelFX> channelFX;

    public AcePlaybackSendControls(VirtualDeviceFX virtualDeviceFX, int send, double width) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.send = send;
        this.width = width;

        this.selector = new AcePlaybackSendSelector(virtualDeviceFX, send);

        mute = new SimpleBooleanProperty(false);
        // Rebinding happens here because each change of channel must move the mute link; unbind
        // comes first since setting a bound property throws, and the reset to false leaves the LED
        // grey while no channel is selected.
        channelFX = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                final ChannelFX newChannel = get();
                mute.unbind();
                mute.set(false);
                if (newChannel != null) mute.bind(newChannel.muteProperty());
            }
        };

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

        // The processing-send value indexes one list made of the output channels, then phones 1,
        // then phones 2; with 8 outputs and 2 phones-1 channels, index 9 picks the second phones-1
        // channel. A negative or too-large index yields null. Only the processing-send property is
        // a dependency, so the lookup reruns only when that index changes.
        channelFX.bind(Bindings.createObjectBinding(() -> {
            int processingSend = playbackModeFacade.getProcessingSend(send);

            AceChannelFX channelFX = null;
            if (processingSend >= 0) {
                List<AceOutputChannelFX> outputChannels = new ArrayList<>();
                outputChannels.addAll(theFacade.getOutputChannels());
                outputChannels.addAll(theFacade.getPhones1());
                outputChannels.addAll(theFacade.getPhones2());

                if (processingSend < outputChannels.size()) channelFX = outputChannels.get(processingSend);
            }
            return channelFX;
        }, playbackModeFacade.processingSendProperty(send)));

        GUIHelper.setPrefWidth(selector, width);

        fader = new AceGenericCompactFader();
        fader.channelFXProperty().bind(channelFX);
        fader.showGainProperty().bind(Bindings.isNotNull(channelFX));
        StackComponent<AceGenericCompactFader> stackComponent = StackComponent.createPane(fader);

        // The fader is drawn upright and then turned 90 degrees, so its length runs along the
        // width left beside the LED and its thickness keeps the fader's own aspect ratio: 75
        // pixels of length on a fader 30 wide and 150 tall gives 75 * 30 / 150 = 15.
        double horizontalFaderWidth = width - SIZE_LED;
        double horizontalFaderHeight = horizontalFaderWidth * fader.getWidth() / fader.getHeight();
        // Width and height are passed swapped because the group rotation turns this upright size
        // into the horizontal size.
        stackComponent.setPrefSize(horizontalFaderHeight, horizontalFaderWidth);
        Group group = new Group(stackComponent);
        group.setRotate(90);

        StackPane faderContainer = new StackPane(group);
        faderContainer.disableProperty().bind(Bindings.isNull(channelFX));
        GUIHelper.setPrefSize(faderContainer, horizontalFaderWidth, horizontalFaderHeight);
        faderContainer.setTranslateX(-17);
        faderContainer.setTranslateY(3);

        OnOffLed muteLed = new OnOffLed(SIZE_LED);
        muteLed.removeStandardTextListener();
        muteLed.setShowText(true);
        muteLed.setText("M");
        // A click flips the channel's own mute; the LED then follows through the mute binding
        // instead of being set here. Clicks with no channel do nothing.
        muteLed.setOnMouseClicked((MouseEvent event) -> {
            AceChannelFX currentChannel = channelFX.get();
            if (currentChannel == null) return;

            boolean toSet = !currentChannel.isMute();
            currentChannel.setMute(toSet);
        });
        ((Rectangle) muteLed.getLedShape()).fillProperty().bind(Bindings.when(mute).then(Led.red).otherwise(Led.gray));
        muteLed.disableProperty().bind(Bindings.isNull(channelFX));

        HBox hBox = new HBox(faderContainer, muteLed);

        VBox vBox = new VBox(7.5, selector, hBox);
        vBox.setAlignment(Pos.TOP_CENTER);
        getChildren().setAll(vBox);

        setPrefSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
        // Negative infinity is the USE_PREF_SIZE constant, so the panel never grows past its
        // preferred size.
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

        // CSS Binding
        final CSSHelper cssHelper = CSSHelper.getInstance();
        this.styleProperty().bind(
                Bindings.createStringBinding(
                        () -> {
                            Color color = cssHelper.getHighContrastStroke();

                            Color derived = color.deriveColor(0, 1, 1, 0.35);

                            // Locale.ROOT keeps a decimal point in the rgba opacity on locales
                            // that use a comma; the opacity is printed with one decimal place, so
                            // the 0.35 factor is rounded to a single digit.
                            String rgbString = String.format(Locale.ROOT, "rgba(%d, %d, %d, %.1f)",
                                    (int) Math.round(derived.getRed() * 255),
                                    (int) Math.round(derived.getGreen() * 255),
                                    (int) Math.round(derived.getBlue() * 255),
                                    derived.getOpacity());

                            return "-fx-border-width: 1; -fx-border-radius: 1; -fx-border-color: " + rgbString + ";";
                        },
                        cssHelper.highContrastStrokeProperty()
                )
        );
    }

    /**
     * The binding is dropped before the fader's channel is cleared, since a bound property cannot
     * be set.
     */
    public void delete() {
        if (fader != null) {
            fader.channelFXProperty().unbind();
            fader.setChannelFX(null);
            fader.dispose();
        }
    }
}
