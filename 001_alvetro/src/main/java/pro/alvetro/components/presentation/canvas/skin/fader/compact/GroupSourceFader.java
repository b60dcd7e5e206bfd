/*
 * Compact fader for a group source, with clickable mute and solo buttons and a channel name label
 * on the foreground canvas. Solo is a read-only mirror bound to the channel's solo property each
 * time the channel changes, and clicking the button calls setSolo, which writes to the channel.
 * Each mute change runs the parent's mask handling and then recolors the mute button. Button
 * colors are bound to theme properties and are unbound only while the buttons are lit red or
 * yellow.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ColorManager;

public abstract class GroupSourceFader extends MicroCompactFader<ChannelFX> {
    public static final double WIDTH = 17.5;
    public static final double HEIGHT = 302;

    /**
     * Read-only to callers; each invalidation recolors the solo button.
     */
    private ReadOnlyBooleanWrapper solo;

    public GroupSourceFader() {
        super(GroupSourceFader.class.getClassLoader().getResource("svg/faders/GroupSourceFader.svg"));
    }

    @Override
    protected void init() {
        super.init();

        // onChannelFXChanged unbinds this field, so it must exist before any channel change is
        // handled.
        solo = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSoloChanged();
            }
        };

        DrawableLayer channelName = getLayer("channel_name");
        DrawableText channelText = ((DrawableText) channelName.getElements()[0]);
        // Swaps the font family but keeps the SVG's font size; the label stays empty until a
        // channel name arrives.
        channelText.setFont(FontManager.getFont("arial-monospaced", channelText.getFont().getSize()));
        channelText.setText("");

        // The click handlers look up the mute and solo layers, so they are attached last in init.
        setDefaultListeners();
    }

    @Override
    protected void initColors() {
        super.initColors();

        ObjectProperty<Color> backFillProperty = helper.faderBackFillProperty();
        ObjectProperty<Color> strokeProperty = helper.highContrastStrokeProperty();
        // Button fill is a brighter version of the back-like color, recomputed only when the back
        // fill property changes.
        ObjectBinding<Color> brighterBinding = Bindings.createObjectBinding(() -> {
            return helper.getBackLikeColor().brighter();
        }, backFillProperty);

        StyleableDrawableElement muteBox = getStyleableElement("mute", 0);
        muteBox.fillProperty().bind(brighterBinding);
        // Binding the original fill as well lets setMuteGray restore the theme color by rebinding
        // to it.
        muteBox.originalFillProperty().bind(brighterBinding);
        muteBox.strokeProperty().bind(strokeProperty);
        muteBox.originalStrokeProperty().bind(strokeProperty);

        StyleableDrawableElement muteText = getStyleableElement("mute", 1);
        muteText.fillProperty().bind(textFillProperty);
        muteText.originalFillProperty().bind(textFillProperty);

        StyleableDrawableElement soloBox = getStyleableElement("solo", 0);
        soloBox.fillProperty().bind(brighterBinding);
        soloBox.originalFillProperty().bind(brighterBinding);
        soloBox.strokeProperty().bind(strokeProperty);
        soloBox.originalStrokeProperty().bind(strokeProperty);

        StyleableDrawableElement soloText = getStyleableElement("solo", 1);
        soloText.fillProperty().bind(textFillProperty);
        soloText.originalFillProperty().bind(textFillProperty);
    }

    protected void setDefaultListeners() {
        DrawableElement mute = getLayer("mute");
        mute.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // Only primary-button presses inside the layer count, and the toggle applies only
            // while the mute layer is visible.
            if (mute.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                boolean muted = !isMuted();
                if (mute.isVisible()) {
                    setMute(muted);
                }
            }
        });
        DrawableLayer solo = getLayer("solo");
        solo.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (solo.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                // The new state goes to the channel; the local property follows through its
                // binding.
                setSolo(!isSolo());
            }
        });
    }

    @Override
    protected void onChannelNameChanged() {
        DrawableText channel_name = (DrawableText) getLayer("channel_name").getElements()[0];
        // The label is a foreground layer, so a foreground refresh is enough.
        channel_name.setText(trimName(getChannelName()));
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    public void onMuteChanged() {
        // The parent paints the mask; this then recolors the mute button.
        super.onMuteChanged();
        if (isMuted()) {
            setMuteRed();
        } else {
            setMuteGray();
        }
    }

    @Override
    public void setMuteRed() {
        // The fill is unbound before it is set, because a bound property can't be set. If the
        // layer has a second element, the text turns white.
        DrawableLayer drawableLayer = layers.get("mute");
        DrawableElement[] elements = drawableLayer.getElements();
        DrawableShape mute = ((DrawableShape) elements[0]);
        mute.fillProperty().unbind();
        mute.setFill(ColorManager.red);

        if (elements.length > 1) {
            DrawableText text = ((DrawableText) elements[1]);
            text.fillProperty().unbind();
            text.setFill(ColorManager.white);
        }

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    public void setMuteGray() {
        // Does nothing while muted, so a direct call can't clear the red.
        if (isMuted()) {
            return;
        }
        DrawableLayer drawableLayer = layers.get("mute");
        DrawableElement[] elements = drawableLayer.getElements();
        DrawableShape mute = ((DrawableShape) elements[0]);
        // Rebinding to the original fill restores the theme color and keeps following later theme
        // changes.
        mute.fillProperty().bind(mute.originalFillProperty());

        if (elements.length > 1) {
            DrawableText text = ((DrawableText) elements[1]);
            text.fillProperty().bind(text.originalFillProperty());
        }

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    private void onSoloChanged() {
        if (isSolo()) {
            setSoloYellow();
        } else {
            setSoloGray();
        }
    }

    private void setSoloYellow() {
        DrawableLayer soloLayer = getLayer("solo");
        DrawableElement[] elements = soloLayer.getElements();
        DrawableShape solo = ((DrawableShape) elements[0]);
        solo.fillProperty().unbind();
        solo.setFill(ColorManager.soloYellow);

        if (elements.length > 1) {
            DrawableText text = ((DrawableText) elements[1]);
            text.fillProperty().unbind();
            text.setFill(ColorManager.black);
        }

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    private void setSoloGray() {
        DrawableLayer soloLayer = getLayer("solo");
        DrawableElement[] elements = soloLayer.getElements();
        DrawableShape solo = ((DrawableShape) elements[0]);
        solo.fillProperty().bind(solo.originalFillProperty());

        if (elements.length > 1) {
            DrawableText text = ((DrawableText) elements[1]);
            text.fillProperty().bind(text.originalFillProperty());
        }

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        ChannelFX channelFX = getChannelFX();
        // Unbinding first stops the previous channel from driving this fader. With a null channel
        // the last solo value and the button visibility stay as they were.
        solo.unbind();
        if (channelFX != null) {
            if (channelFX.soloProperty() != null) {
                solo.set(channelFX.isSolo());
                solo.bind(channelFX.soloProperty());

                DrawableLayer soloBtn = getLayer("solo");
                soloBtn.setAllVisible(true);
            } else {
                DrawableLayer soloBtn = getLayer("solo");
                soloBtn.setAllVisible(false);
            }
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // The buttons and the name sit on top of the parent's layers in the foreground list.
        foregroundElements.addLayers(this, "mute", "solo", "channel_name");
    }

    public ReadOnlyBooleanProperty soloProperty() {
        return solo.getReadOnlyProperty();
    }

    public void setSolo(boolean solo) {
        getChannelFX().setSolo(solo);
    }

    public boolean isSolo() {
        return solo.get();
    }
}
