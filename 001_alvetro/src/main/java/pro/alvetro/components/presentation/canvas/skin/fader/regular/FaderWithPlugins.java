/*
 * Builds a channel strip from a RegularFader: a VBox with one spacer per plugin slot above the
 * fader pane, and a channel whose mute and style drive the fader's look. The channelFX property is
 * the single source: its listener rebinds the read-only mute and channelStyle wrappers to the
 * current channel. Their invalidated hooks then restyle the "back", "gradient" and "mask" elements
 * and request canvas refreshes. Subclasses add behaviour through init, initListeners and
 * onPickOffModeChanged, which run during construction before the first channel is applied.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.FaderData.ChannelStyle;
import pro.alvetro.domain.FX.modelFX.ChannelWithPluginsFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class FaderWithPlugins<T extends ChannelWithPluginsFX> extends RefsStackPane {
    /**
     * Six-stop gradient shown on the "gradient" element while muted; deriveColor with opacity
     * factor 0.3 keeps each stop's hue but makes it 30% as opaque.
     */
    public static final LinearGradient MUTE_GRADIENT = new LinearGradient(111.96875, 135.14902, 112.046, 766.91803, false, CycleMethod.NO_CYCLE, new Stop[]{new Stop(0.0, Color.valueOf("0xee452fff").deriveColor(1.0, 1.0, 1.0, 0.3)), new Stop(0.06708607, Color.valueOf("0xffff00ff").deriveColor(1.0, 1.0, 1.0, 0.3)), new Stop(0.27045357, Color.valueOf("0x6fe32fff").deriveColor(1.0, 1.0, 1.0, 0.3)), new Stop(0.63085401, Color.valueOf("0x6fe32fff").deriveColor(1.0, 1.0, 1.0, 0.3)), new Stop(0.87752032, Color.valueOf("0x0ac3c9ff").deriveColor(1.0, 1.0, 1.0, 0.3)), new Stop(1.0, Color.valueOf("0x0018b5fd").deriveColor(1.0, 1.0, 1.0, 0.3))});
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final RegularFader<T> fader;
    protected final int pluginsNumber;
    protected CSSHelper cssHelper;
    /**
     * Mirrors the channel's style through a binding, so it is not set directly; with no channel it
     * keeps its last value, starting at OUTPUT_STYLE.
     */
    protected ReadOnlyObjectWrapper<ChannelStyle> channelStyle;
    private final ObjectProperty<T> channelFX;
    private final ReadOnlyBooleanWrapper mute;
    protected final VBox container;

    public FaderWithPlugins(VirtualDeviceFX virtualDeviceFX, int pluginsNumber, RegularFader<T> fader) {
        this(virtualDeviceFX, pluginsNumber, fader, (T)null);
    }

    public FaderWithPlugins(VirtualDeviceFX virtualDeviceFX, int pluginsNumber, RegularFader<T> fader, T channelFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.pluginsNumber = pluginsNumber;
        this.channelFX = new SimpleObjectProperty();
        // Every replacement of the channel, including the one at the end of the constructor, goes
        // through onChannelFXChanged.
        this.channelFX.addListener((observable, oldValue, newValue) -> {
            this.onChannelFXChanged(oldValue, newValue);
        });
        this.mute = new ReadOnlyBooleanWrapper() {
            protected void invalidated() {
                FaderWithPlugins.this.onMuteChanged();
            }
        };
        this.cssHelper = CSSHelper.getInstance();
        this.channelStyle = new ReadOnlyObjectWrapper<ChannelStyle>(ChannelStyle.OUTPUT_STYLE) {
            protected void invalidated() {
                FaderWithPlugins.this.onChannelStyleChanged();
            }
        };
        // The fader gets the channel here so the pane built below already sees it; the property
        // itself stays null until setChannelFX at the end of the constructor.
        fader.setChannelFX(channelFX);
        Pane faderPane;
        if (virtualDeviceFX == null) {
            faderPane = StackComponent.createPane(fader);
        } else {
            faderPane = StackVirtualDeviceFXComponent.createPane(virtualDeviceFX, fader);
        }

        // A width of 61.1 with -1 (USE_COMPUTED_SIZE) as height fixes the strip width and lets the
        // height follow the content.
        faderPane.setPrefSize(61.1, -1.0);
        this.fader = fader;
        this.container = new VBox(1.0);

        // Spacers fill indices 0 to pluginsNumber-1 and the fader pane comes after them;
        // changePluginsNumber relies on this order.
        for(int i = 0; i < pluginsNumber; ++i) {
            this.container.getChildren().add(GUIHelper.createSpacingV(1.0));
        }

        this.container.getChildren().add(faderPane);
        this.container.setAlignment(Pos.BOTTOM_CENTER);
        // NEGATIVE_INFINITY is USE_PREF_SIZE, so neither the VBox nor this pane stretches beyond
        // its preferred size.
        this.container.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        this.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        this.getChildren().setAll(this.container);
        // These hooks run before the channel is assigned, so listeners registered in initListeners
        // also observe the first channel.
        this.init();
        this.initListeners();
        this.setChannelFX(channelFX);
    }

    protected void init() {
    }

    private void onChannelStyleChanged() {
        // Removes the channel from any multiselection before restyling the strip.
        Multiselection multiselection = this.fader.getMultiselection();
        if (multiselection != null) {
            multiselection.removeFromSelection(this.getChannelFX());
        }

        StyleableDrawableElement back = this.fader.getStyleableElement("back", 0);
        // A style other than the two handled leaves the back fill binding unchanged.
        switch(this.getChannelStyle()) {
            case OUTPUT_STYLE:
                this.setOutputChannelStyle();
                break;
            case INPUT_STYLE:
                this.setInputChannelStyle();
        }

        if (back.getContainer() != null) {
            back.getContainer().requestBackgroundRefresh();
        }

        // Both the pick-off look and the mute mask depend on the style, so they are reapplied
        // after it changes.
        this.onPickOffModeChanged();
        this.onMuteChanged();
    }

    public void setInputChannelStyle() {
        StyleableDrawableElement back = this.fader.getStyleableElement("back", 0);
        back.fillProperty().bind(this.cssHelper.faderInputFillProperty());
    }

    public void setOutputChannelStyle() {
        StyleableDrawableElement back = this.fader.getStyleableElement("back", 0);
        back.fillProperty().bind(back.originalFillProperty());
    }

    protected void onPickOffModeChanged() {
    }

    protected abstract void initListeners();

    public ObjectProperty<T> channelFXProperty() {
        return this.channelFX;
    }

    public void setChannelFX(T channelFX) {
        this.channelFX.set(channelFX);
    }

    public T getChannelFX() {
        return (T) this.channelFX.get();
    }

    public ReadOnlyObjectProperty<ChannelStyle> channelStyleProperty() {
        return this.channelStyle.getReadOnlyProperty();
    }

    public void setChannelStyle(ChannelStyle channelStyle) {
        // The style lives on the channel; the change comes back through the channelStyle binding,
        // so a channel must be set first.
        this.getChannelFX().setChannelStyle(channelStyle);
    }

    public ChannelStyle getChannelStyle() {
        return (ChannelStyle) this.channelStyle.get();
    }

    public ReadOnlyBooleanProperty muteProperty() {
        return this.mute.getReadOnlyProperty();
    }

    public boolean isMute() {
        return this.mute.get();
    }

    protected void onChannelFXChanged(T oldChannelFX, T newChannelFX) {
        // Unbinding first stops the old channel from driving mute and style; for a null channel
        // both keep their last values.
        this.mute.unbind();
        this.channelStyle.unbind();
        this.fader.setChannelFX(newChannelFX);
        if (newChannelFX != null) {
            this.mute.bind(newChannelFX.muteProperty());
            this.channelStyle.bind(newChannelFX.channelStyleProperty());
        }

    }

    protected void onMuteChanged() {
        StyleableDrawableElement back = this.fader.getStyleableElement("back", 0);
        StyleableDrawableElement gradient = this.fader.getStyleableElement("gradient", 0);
        StyleableDrawableElement mask = this.fader.getStyleableElement("mask", 0);
        // While muted, the mask takes the same fill as the back for the current style.
        if (this.isMute()) {
            gradient.setFill(MUTE_GRADIENT);
            ChannelStyle channelStyle = this.getChannelStyle();
            switch(channelStyle) {
                case OUTPUT_STYLE:
                    mask.fillProperty().bind(back.originalFillProperty());
                    break;
                case INPUT_STYLE:
                    mask.fillProperty().bind(this.cssHelper.faderInputFillProperty());
            }
        } else {
            gradient.setFill(gradient.getOriginalFill());
            mask.fillProperty().bind(mask.originalFillProperty());
        }

        // Both canvases are refreshed because the gradient and mask may sit on different ones;
        // GroupFader draws gradient in the background and mask in the realtime list.
        this.fader.getContainer().requestBackgroundRefresh();
        this.fader.getContainer().requestRealtimeRefresh();
    }

    public RegularFader<T> getFader() {
        return this.fader;
    }

    public void changePluginsNumber(int pluginsNumber) {
        // Clamps the request to the range 0 to the count given at construction; with 4 slots, a
        // request of 7 becomes 4 and -1 becomes 0, and a request of 2 hides indices 0 and 1 and
        // shows 2 and 3.
        pluginsNumber = Math.min(Math.max(0, pluginsNumber), this.pluginsNumber);

        // only the last pluginsNumber spacers stay visible, the rest are hidden
        for(int i = 0; i < this.pluginsNumber; ++i) {
            Node child = (Node)this.container.getChildren().get(i);
            child.setVisible(i >= this.pluginsNumber - pluginsNumber);
            child.setManaged(i >= this.pluginsNumber - pluginsNumber);
        }

    }

    public void dispose() {
        // Setting null runs onChannelFXChanged, which unbinds mute and style and detaches the
        // channel from the fader before the fader is disposed.
        this.setChannelFX(null);
        this.fader.dispose();
        this.getStrongReferencesSet().clear();
    }
}
