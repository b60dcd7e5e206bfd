/*
 * A microphone input fader skin that adds phantom power ("48v") and pad toggles to the regular
 * fader. After each channel change, two read-only wrappers are bound to the channel's phantom and
 * pad values. Each change to either wrapper recolours its toggle layer, and a pad change also
 * recomputes the level text. Primary-button presses on a toggle flip the channel value for this
 * fader, for the scope set group when Alt is held, or across the multiselection. In snapshot mode,
 * Alt-clicks copy this channel's scope-set flags to the group instead. In gain mode with pad on,
 * the pad offset is folded into level conversions.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import java.net.URL;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.ObservableSet;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFXWithMicValues;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class MicrophonicRegularFader<C extends ChannelFXWithMicValues> extends RegularFader<C> {

    /**
     * One horizontal position and one font serve both the meter and gain scale labels, and both
     * scales are placed on the right.
     */
    private static final int LABELS_X = 75;
    private static final Font FONT = FontManager.getFont("Verdana", 25);

    /**
     * Mirrors of the channel's phantom and pad values, created in init(). The setters below write
     * to the channel, and these wrappers pick the change up only through the binding made in
     * onChannelFXChanged().
     */
    private ReadOnlyBooleanWrapper phantom, pad;

    public MicrophonicRegularFader(URL SVGFile, C channelFXWithMicValues) {
        super(SVGFile, channelFXWithMicValues);
    }
    public MicrophonicRegularFader(C channelFXWithMicValues) {
        // Loads the microphone fader graphic from the class path. The layer names looked up in
        // this class ("48v", "pad", "level", "scale", "dbfs", "channel_back", "channel_name")
        // refer to this graphic.
        this(MicrophonicRegularFader.class.getClassLoader().getResource("svg/faders/MICInputFader.svg"), channelFXWithMicValues);
    }
    public MicrophonicRegularFader() {
        // A null channel is accepted: onChannelFXChanged() unbinds the wrappers and stops before
        // binding anything.
        this(null);
    }

    @Override
    protected void init() {
        super.init();
        // invalidated() runs whenever the wrapper's value becomes invalid, from set() or from a
        // bound source, so repainting follows every channel-side change without a separate
        // listener.
        this.phantom = new ReadOnlyBooleanWrapper(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onPhantomChanged();
            }
        };
        this.pad = new ReadOnlyBooleanWrapper(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onPadChanged();
            }
        };
        // Both toggle layers are added to the base class's excluded element set.
        ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        DrawableLayer phant = getLayer("48v");
        DrawableLayer pad = getLayer("pad");
        excludedElements.add(phant);
        excludedElements.add(pad);

        meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        meterScale.setMeterLabelsX(LABELS_X);
        meterScale.setMeterFont(FONT);
        gainScale.setGainScalePosition(ScalePosition.RIGHT);
        gainScale.setGainLabelsX(LABELS_X);
        gainScale.setGainFont(FONT);
    }


    public ReadOnlyBooleanProperty phantomPropery() {
        return phantom.getReadOnlyProperty();
    }
    public boolean isPhantom() {
        return phantom.get();
    }
    /**
     * Writes to the channel, not to the wrapper. isPhantom() reflects the new value once the bound
     * channel property changes.
     */
    public void setPhantom(boolean enabled) {
        getChannelFX().setPhantom(enabled);
    }
    public ReadOnlyBooleanWrapper padProperty() {
        return pad;
    }
    public boolean isPad() {
        return pad.get();
    }
    public void setPad(boolean enabled) {
        getChannelFX().setPad(enabled);
    }

    /**
     * In gain editing mode with pad engaged, the pad offset is added to the level. For example, an
     * offset of 20 and a level of -10 give 10, and getEditingDbLevelFromPad(10) turns it back into
     * -10. Every other case uses the base conversion.
     */
    @Override
    public double getEditingDbPadFromLevel(double level) {
        if(getEditingMode().equals(FaderLevelMode.GAIN)) {
            if (isPad()) {
                return level + getChannelFX().getLevelConfiguration().getPadOffset();
            } else {
                return super.getEditingDbPadFromLevel(level);
            }
        } else {
            return super.getEditingDbPadFromLevel(level);
        }
    }
    /**
     * Inverse of getEditingDbPadFromLevel: subtracts the same pad offset under the same gain-mode
     * and pad conditions, so a round trip returns the starting level.
     */
    @Override
    public double getEditingDbLevelFromPad(double pad) {
        if(getEditingMode().equals(FaderLevelMode.GAIN)) {
            if (isPad()) {
                return pad - getChannelFX().getLevelConfiguration().getPadOffset();
            } else {
                return super.getEditingDbLevelFromPad(pad);
            }
        } else {
            return super.getEditingDbLevelFromPad(pad);
        }
    }
    /**
     * Same pad-offset rule as the editing conversion, but gated on the visualization mode rather
     * than the editing mode.
     */
    @Override
    public double getVisualizedDbPadFromLevel(double level) {
        if(getVisualizationMode().equals(FaderLevelMode.GAIN)) {
            if (isPad()) {
                return level + getChannelFX().getLevelConfiguration().getPadOffset();
            } else {
                return super.getVisualizedDbPadFromLevel(level);
            }
        } else {
            return super.getVisualizedDbPadFromLevel(level);
        }
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        C channelFX = getChannelFX();
        // Unbinding comes first because set() on a bound property throws. It also detaches the
        // previous channel even when the new one is null; in that case the wrappers keep their
        // last values.
        this.phantom.unbind();
        this.pad.unbind();
        if(channelFX == null) {
            return;
        }
        // The value is set and then bound, so the wrapper holds the new channel's state and
        // follows its later changes.
        this.phantom.set(channelFX.isPhantom());
        phantom.bind(channelFX.phantomProperty());
        this.pad.set(channelFX.isPad());
        this.pad.bind(channelFX.padProperty());
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        DrawableElement phant = getLayer("48v");
        DrawableElement pad =  getLayer("pad");
        // Normal-mode handlers act only on primary-button presses whose position lies within the
        // toggle layer itself.
        phant.addEventHandler(MouseEvent.MOUSE_PRESSED, (event) -> {
            if(phant.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                phantomAction(event);
            }
        });
        pad.addEventHandler(MouseEvent.MOUSE_PRESSED, (event) -> {
            if(pad.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                padAction(event);
            }
        });
    }

    @Override
    protected void setSnapshotListeners() {
        super.setSnapshotListeners();
        DrawableElement phant = getLayer("48v");
        // Snapshot mode: an Alt + primary click on the 48v layer copies this channel's phantom
        // scope-set flag to every microphone channel in the scope set group. Null faders and
        // channels without microphone values are skipped.
        phant.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            if(phant.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()) {
                C channelFX = getChannelFX();
                BooleanProperty scopeSetProperty = channelFX.getPhantomScopeSetProperty();
                for(RegularFader<?> f : getScopeSetGroup()) {
                    if(f != null) {
                        ChannelFX refChannel = f.getChannelFX();
                        if(refChannel instanceof ChannelFXWithMicValues castChannel) {
                            BooleanProperty refScopeSetProperty = castChannel.getPhantomScopeSetProperty();
                            boolean toSet = scopeSetProperty.get();
                            refScopeSetProperty.set(toSet);
                        }
                    }
                }
            }
        });
        DrawableElement pad =  getLayer("pad");
        // The same flag propagation as for 48v, applied to the pad scope-set flag.
        pad.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            if(pad.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()) {
                C channelFX = getChannelFX();
                BooleanProperty scopeSetProperty = channelFX.getPadScopeSetProperty();
                for(RegularFader<?> f : getScopeSetGroup()) {
                    if(f != null) {
                        ChannelFX refChannel = f.getChannelFX();
                        if(refChannel instanceof ChannelFXWithMicValues castChannel) {
                            BooleanProperty refScopeSetProperty = castChannel.getPadScopeSetProperty();
                            boolean toSet = scopeSetProperty.get();
                            refScopeSetProperty.set(toSet);
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends the phase, trim, pad and phantom scope-set flags to the base list. This relies on
     * the base method returning a modifiable list.
     */
    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();
        C channelFX = getChannelFX();
        scopeSetProperties.add(channelFX.getPhaseScopeSetProperty());
        scopeSetProperties.add(channelFX.getTrimScopeSetProperty());
        scopeSetProperties.add(channelFX.getPadScopeSetProperty());
        scopeSetProperties.add(channelFX.getPhantomScopeSetProperty());
        return scopeSetProperties;
    }

    @Override
    protected void wrapSnapshotComponents() {
        super.wrapSnapshotComponents();
        // Without a channel there are no domain elements to wrap, so only the base wrapping
        // happens.
        if(getChannelFX() == null) {
            return;
        }
        // Wrapping needs a container, so it is deferred until one is set
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // Runs once a container exists. Each target is unwrapped before being wrapped, so
                // repeated calls leave at most one wrapper per layer. Only visible layers with a
                // domain element get wrapped, and the listener removes itself after its first
                // successful run.
                if (getContainer() != null) {
                    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                    C channelFX = getChannelFX();
                    DrawableLayer phant = getLayer("48v");
                    SnapshotComponentWrapper.unwrap(phant.getEventsTarget());
                    DrawableLayer pad = getLayer("pad");
                    SnapshotComponentWrapper.unwrap(pad.getEventsTarget());
                    if (phant.isVisible() && !Objects.isNull(channelFX.getPhantomComponentDomainElementFX())) {
                        SnapshotComponentWrapper.wrap(false, virtualDeviceFX, channelFX.getPhantomComponentDomainElementFX(), getContainer(), phant.getEventsTarget());
                    }
                    if (pad.isVisible() && !Objects.isNull(channelFX.getPadComponentDomainElementFX())) {
                        SnapshotComponentWrapper.wrap(false, virtualDeviceFX, channelFX.getPadComponentDomainElementFX(), getContainer(), pad.getEventsTarget());
                    }
                    containerProperty().removeListener(this);
                }
            }
        };
        // If a container is already present, the listener body runs immediately; the null argument
        // is never read.
        if (getContainer() != null) {
            containerListener.invalidated(null);
        } else {
            containerProperty().addListener(containerListener);
        }
    }

    @Override
    protected void unwrapSnapshotComponents() {
        super.unwrapSnapshotComponents();
        // Removes the wrappers that wrapSnapshotComponents() may have placed on the two toggle
        // layers.
        SnapshotComponentWrapper.unwrap(getLayer("pad").getEventsTarget());
        SnapshotComponentWrapper.unwrap(getLayer("48v").getEventsTarget());
    }

    /**
     * Ignored while disabled. The multiselection path is taken only when the channel is flagged as
     * part of one and a multiselection object exists.
     */
    private void phantomAction(MouseEvent event) {
        if(isDisabled()) {
            return;
        }
        if(getChannelFX().isPartOfMultiselection() && getMultiselection() != null) {
            MSPhantomAction(event);
        } else {
            simplePhantomAction(event);
        }
    }
    private void padAction(MouseEvent event) {
        if(isDisabled()) {
            return;
        }
        if(getChannelFX().isPartOfMultiselection() && getMultiselection() != null) {
            MSPadAction(event);
        } else {
            simplePadAction(event);
        }
    }
    /**
     * The new value is computed once from this fader's own state, so every fader in the group gets
     * the same value. For example, with this fader off and a peer on, both end up on. With Alt,
     * only microphone faders whose 48v layer is visible change, and this fader is included only if
     * it is in the group.
     */
    private void simplePhantomAction(MouseEvent event) {
        boolean toSet = !isPhantom();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof MicrophonicRegularFader<?> micFader && f.getLayer("48v").isVisible()) {
                    micFader.setPhantom(toSet);
                }
            }
        } else if (getLayer("48v").isVisible()) {
            setPhantom(toSet);
        }
    }
    /**
     * Pad counterpart of simplePhantomAction, with the same rules applied to the "pad" layer.
     */
    private void simplePadAction(MouseEvent event) {
        boolean toSet = !isPad();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof MicrophonicRegularFader<?> micFader && f.getLayer("pad").isVisible()) {
                    micFader.setPad(toSet);
                }
            }
        } else if (getLayer("pad").isVisible()) {
            setPad(toSet);
        }
    }
    /**
     * Skipped while the fader is being moved by the user. The order is: Alt spreads the value over
     * the scope set group; then, if this channel is selected, the other selected microphone
     * channels get it; otherwise every other fader is removed from the multiselection. This
     * channel is set last, regardless of layer visibility.
     */
    private void MSPhantomAction(MouseEvent event) {
        if(isMovingFromUser()) {
            return;
        }
        boolean toSet = !isPhantom();
        Multiselection multiselection = getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();
        MultiselectionService multiselectionService = multiselection.getMultiselectionService();
        List<ChannelFX> selectionList = multiselectionService.getSelectedChannels(multiselection, getEditingMode());
        if(event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof MicrophonicRegularFader<?> micFader && f.getLayer("48v").isVisible()) {
                    micFader.setPhantom(toSet);
                }
            }
        }
        if(selectionList.contains(getChannelFX())) {
            for(ChannelFX c : selectionList) {
                if(!c.equals(getChannelFX()) && c instanceof ChannelFXWithMicValues micChannel) {
                    micChannel.setPhantom(toSet);
                }
            }
        } else {
            // This channel is outside the selection: drop the other faders from it
            for(RegularFader<?> f : faders) {
                if(f != this && f != null) {
                    multiselectionService.removeFromMultiselection(f.getChannelFX());
                }
            }
        }
        setPhantom(toSet);
    }
    /**
     * Pad counterpart of MSPhantomAction, following the same order.
     */
    private void MSPadAction(MouseEvent event) {
        if(isMovingFromUser()) {
            return;
        }
        boolean toSet = !isPad();
        Multiselection multiselection = getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();
        MultiselectionService multiselectionService = multiselection.getMultiselectionService();
        List<ChannelFX> selectionList = multiselectionService.getSelectedChannels(multiselection, getEditingMode());
        if(event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof MicrophonicRegularFader<?> micFader && f.getLayer("pad").isVisible()) {
                    micFader.setPad(toSet);
                }
            }
        }
        if(selectionList.contains(getChannelFX())) {
            for(ChannelFX c : selectionList) {
                if(!c.equals(getChannelFX()) && c instanceof ChannelFXWithMicValues micChannel) {
                    micChannel.setPad(toSet);
                }
            }
        } else {
            for(RegularFader<?> f : faders) {
                if(f != this && f != null) {
                    multiselectionService.removeFromMultiselection(f.getChannelFX());
                }
            }
        }
        setPad(toSet);
    }

    private void onPhantomChanged() {
        // The layer's first element is the button shape and its second is the label. On, the fills
        // are unbound and forced to orange on black. Off, they are rebound to the graphic's
        // original fills. Unbinding must precede setFill, which would throw on a bound property.
        DrawableShape phant = (DrawableShape) getLayer("48v").getElements()[0];
        DrawableText text = (DrawableText) getLayer("48v").getElements()[1];
        if(isPhantom()) {
            phant.fillProperty().unbind();
            phant.setFill(ColorManager.orange);
            text.fillProperty().unbind();
            text.setFill(ColorManager.black);
        } else {
            phant.fillProperty().bind(phant.originalFillProperty());
            text.fillProperty().bind(text.originalFillProperty());
        }
        GUIComponent container = getContainer();
        if(container != null){
            container.requestForegroundRefresh();
        }
    }
    /**
     * Same recolouring as onPhantomChanged, in light blue and white. The level text is recomputed
     * because the pad offset changes the displayed gain-mode value.
     */
    private void onPadChanged() {
        DrawableShape pad = (DrawableShape) getLayer("pad").getElements()[0];
        DrawableText text = (DrawableText) getLayer("pad").getElements()[1];
        if(isPad()) {
            pad.fillProperty().unbind();
            pad.setFill(ColorManager.lightBlue);
            text.fillProperty().unbind();
            text.setFill(ColorManager.white);
        } else {
            pad.fillProperty().bind(pad.originalFillProperty());
            text.fillProperty().bind(text.originalFillProperty());
        }
        computeLevelText();
        GUIComponent container = getContainer();
        if(container != null){
            container.requestForegroundRefresh();
        }
    }


    @Override
    protected DrawableText getLevelDrawableText() {
        // The level readout is the second element of the "level" layer. This skin has no ghost
        // level text and returns null for it.
        return (DrawableText) getLayer("level").getElements()[1];
    }
    @Override
    protected DrawableText getGhostLevelDrawableText() {
        return null;
    }

    @Override
    public void showScale(boolean show) {
        // While the user drags the fader, the scale is kept visible whatever is requested. The
        // scale and dbfs layers are always opposite, and the channel name layers toggle only when
        // the channel name is shown.
        if(isMovingFromUser()) {
            show = true;
        }
        getLayer("scale").setVisible(show);
        getLayer("dbfs").setVisible(!show);
        if(isChannelNameVisible()) {
            getLayer("channel_back").setVisible(!show);
            getLayer("channel_name").setVisible(!show);
        }
        GUIComponent container = getContainer();
        if(container != null){
            container.requestForegroundRefresh();
            container.requestBackgroundRefresh();
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // This skin's layers are registered in the three canvas lists before the base class adds
        // its own: static parts to the background, mask and peak to the realtime list, and toggles
        // and readouts to the foreground.
        backgroundElements.addLayers(this, "back", "gradient", "0db", "scale", "dbfs", "channel_back", "channel_name");
        realtimeElements.addLayers(this, "mask", "peak");
        foregroundElements.addLayers(this, "48v", "pad", "cursor", "level", "clip", "peak_label");
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }
}
