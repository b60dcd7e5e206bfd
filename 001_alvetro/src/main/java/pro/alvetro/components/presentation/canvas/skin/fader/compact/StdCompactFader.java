/*
 * An abstract compact channel fader built from the standard compact fader SVG. It adds phantom and
 * pad indicators, a hover selection highlight and a disabled overlay. The phantom and pad flags
 * are read-only wrappers bound to the channel's own properties when the channel is an input or
 * facade mic channel. Their changes, like microphonic changes, recolour the presence and pad
 * shapes: orange or light blue while the channel is microphonic and the flag is set, otherwise the
 * original fill derived in initColors from the fader mask colour. Each visual change asks the
 * container, if any, for a foreground refresh.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.FacadeMicChannelFX;
import pro.alvetro.domain.utils.ColorManager;

public abstract class StdCompactFader<T extends ChannelFX> extends CompactFader<T> {

    private final ReadOnlyBooleanWrapper phantomProperty;
    private final ReadOnlyBooleanWrapper padProperty;
    private final BooleanProperty selectionEnabledProperty;

    public StdCompactFader() {
        super(StdCompactFader.class.getClassLoader().getResource("svg/faders/StdCompactFader.svg"));

        // The overlays start hidden; hover and the disabled state turn selection and disable back
        // on.
        getLayer("selection").setVisible(false);
        getLayer("peak").setVisible(false);
        getLayer("disable").setVisible(false);

        // Turning selection on or off clears the highlight; while off, hover does nothing and
        // intersectsEvent reports no hit.
        selectionEnabledProperty = new SimpleBooleanProperty(this, "selectionEnabled", true) {
            @Override
            protected void invalidated() {
                onSelectionEnabledChanged();
            }
        };

        phantomProperty = new ReadOnlyBooleanWrapper(this, "phantom", false) {
            @Override
            protected void invalidated() {
                onPhantomChanged();
            }
        };

        padProperty = new ReadOnlyBooleanWrapper(this, "pad", false) {
            @Override
            protected void invalidated() {
                onPadChanged();
            }
        };

        setListeners();
    }

    public StdCompactFader(T channelFX) {
        this();
        setChannelFX(channelFX);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        ChannelFX channelFX = getChannelFX();
        if (channelFX instanceof ChannelInFX channelInFX) {
            // Both wrappers are unbound first because a bound property cannot be set, then seeded
            // with the current values and rebound to the new channel.
            phantomProperty.unbind();
            padProperty.unbind();

            phantomProperty.set(channelInFX.isPhantom());
            padProperty.set(channelInFX.isPad());

            phantomProperty.bind(channelInFX.phantomProperty());
            padProperty.bind(channelInFX.padProperty());

            // Explicit calls are needed because setting a property to its current value fires no
            // invalidation, and the colours must still match the new channel.
            onPhantomChanged();
            onPadChanged();
        } else if (channelFX instanceof FacadeMicChannelFX micChannelFX) {
            phantomProperty.unbind();
            padProperty.unbind();

            phantomProperty.set(micChannelFX.isPhantom());
            padProperty.set(micChannelFX.isPad());

            phantomProperty.bind(micChannelFX.phantomProperty());
            padProperty.bind(micChannelFX.padProperty());

            onPhantomChanged();
            onPadChanged();
        }
    }

    /**
     * Callers get a read-only view; a write goes through setPhantomEnabled to the channel and
     * comes back through the binding.
     */
    public ReadOnlyBooleanProperty phantomPropery() {
        return phantomProperty.getReadOnlyProperty();
    }

    public boolean isPhantomEnabled() {
        return phantomProperty.get();
    }

    /**
     * The channel must be a ChannelInFX for the cast; the wrapper then updates through its
     * binding.
     */
    public void setPhantomEnabled(boolean enabled) {
        ((ChannelInFX) getChannelFX()).setPhantom(enabled);
    }

    public ReadOnlyBooleanWrapper padProperty() {
        return padProperty;
    }

    public boolean isPadEnabled() {
        return padProperty.get();
    }

    /**
     * Same cast rule as setPhantomEnabled; the pad state reaches padProperty only through its
     * binding.
     */
    public void setPadEnabled(boolean enabled) {
        ((ChannelInFX) getChannelFX()).setPad(enabled);
    }


    public BooleanProperty selectionEnabledProperty() {
        return selectionEnabledProperty;
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabledProperty.set(enabled);
    }

    public boolean isSelectionEnabled() {
        return selectionEnabledProperty.get();
    }

    private void setListeners() {
        DrawableElement back = getLayer("back");
        DrawableElement selection = getLayer("selection");

        // Hover highlight: show the selection layer while the mouse is over the back layer
        back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
            if (!isSelectionEnabled()) {
                return;
            }
            // Visibility follows whether the pointer is inside the back layer, so moving out of it
            // clears the highlight.
            selection.setVisible(back.intersectsEvent(event));
            getContainer().requestForegroundRefresh();
        });
    }

    @Override
    protected void onMicrophonicChanged() {
        // Both indicators depend on isMicrophonic(), so they are recoloured whenever it changes.
        super.onMicrophonicChanged();

        onPadChanged();
        onPhantomChanged();
    }

    private void onSelectionEnabledChanged() {
        getLayer("selection").setVisible(false);
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    protected void onDisabledChanged() {
        super.onDisabledChanged();
        // The disable overlay mirrors isDisabled() and is refreshed in the foreground only when a
        // container is attached.
        getLayer("disable").setVisible(isDisabled());
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }


    @Override
    public boolean intersectsEvent(double sceneX, double sceneY) {
        // With selection disabled, the fader reports no hit for any point.
        if (!isSelectionEnabled()) {
            return false;
        }

        return super.intersectsEvent(sceneX, sceneY);
    }

    @Override
    public void setAllVisible(boolean visible) {
        super.setAllVisible(visible);
        // The overlays are hidden again after the superclass applies the new visibility, so a
        // visibility reset never leaves them showing.
        getLayer("selection").setVisible(false);
        getLayer("peak").setVisible(false);
        getLayer("disable").setVisible(false);
    }


    private void onPhantomChanged() {
        DrawableShape phant = (DrawableShape) layers.get("presence").getElements()[0];
        if (isMicrophonic() && isPhantomEnabled()) {
            // The fill is unbound before the highlight colour is set; otherwise it is rebound to
            // the original fill, so later theme changes still show through.
            phant.fillProperty().unbind();
            phant.setFill(ColorManager.orange);
        } else {
            phant.fillProperty().bind(phant.originalFillProperty());
        }

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    private void onPadChanged() {
        // Same rule as the presence shape: light blue only while microphonic with pad set,
        // otherwise the original fill.
        DrawableShape pad = (DrawableShape) layers.get("pad").getElements()[0];
        if (isMicrophonic() && isPadEnabled()) {
            pad.fillProperty().unbind();
            pad.setFill(ColorManager.lightBlue);
        } else {
            pad.fillProperty().bind(pad.originalFillProperty());
        }

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // Static art goes to the background, meter parts to the realtime list, and indicators and
        // overlays to the foreground.
        backgroundElements.addLayers(this, "back", "gradient");
        realtimeElements.addLayers(this, "mask", "peak");
        foregroundElements.addLayers(this, "presence", "pad", "mute", "clip", "selection", "disable");
    }

    @Override
    protected void initColors() {
        super.initColors();

        StyleableDrawableElement phant = getStyleableElement("presence", 0);
        // The presence colour is the fader mask fill with its brightness multiplied by 1.2, so a
        // brightness of 0.5 becomes 0.6, and it is recomputed whenever faderMaskFillProperty
        // changes.
        ObjectBinding<Color> brighterBinding = Bindings.createObjectBinding(() -> helper.getFaderMaskFill().deriveColor(1, 1, 1.2, 1), faderMaskFillProperty);
        phant.fillProperty().bind(brighterBinding);
        // Fill and original fill share a binding, so rebinding fill to the original fill in
        // onPhantomChanged restores the same colour.
        phant.originalFillProperty().bind(brighterBinding);

        StyleableDrawableElement mute = getStyleableElement("mute", 0);
        mute.fillProperty().bind(faderMaskFillProperty);
        // Mute and pad bind both fills to the mask fill for the same reason, so onPadChanged can
        // fall back to it.
        mute.originalFillProperty().bind(faderMaskFillProperty);

        StyleableDrawableElement pad = getStyleableElement("pad", 0);
        pad.fillProperty().bind(faderMaskFillProperty);
        pad.originalFillProperty().bind(faderMaskFillProperty);

    }


}
