/*
 * Draws and drives a matrix master fader strip for a Maven DSP device, adding a solo button, a
 * phase-invert button and spill and strip windows to the inherited DSP matrix master fader. The
 * solo wrapper is bound to the channel's solo property in onChannelFXChanged, and each
 * invalidation recolors the solo layer. The phase button's look follows a device GUI property,
 * named by the channel, through a weak listener attached in initPhaseListener. Mouse handlers on
 * named layers open windows, toggle solo, or flip phase for this fader, its multiselection or its
 * scope-set group.
 */
package pro.alvetro.directout.gui.maven.fader;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.ObservableSet;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.DSPMatrixMasterFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrixStereoConfig;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.maven.stage.strip.dsp.MavenDspChannelStripBuildingElement;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.PluginLatencyDisplay;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class MavenMatrixMasterFader extends DSPMatrixMasterFader<MavenMatrixMasterChannelFX> implements PluginLatencyDisplay {

    /**
     * Kept in a field so the listener wrapped by phaseWeakListener stays strongly reachable while
     * the fader lives; a WeakInvalidationListener alone would let it be garbage collected and
     * phase updates would stop.
     */
    protected InvalidationListener phaseStrongListener;
    protected WeakInvalidationListener phaseWeakListener;
    /**
     * Local mirror of the channel's solo state: it is bound to the channel's soloProperty and is
     * never set by the button directly, so the button colour changes only after the channel
     * reports the change.
     */
    private ReadOnlyBooleanWrapper solo;

    public MavenMatrixMasterFader(MavenMatrixMasterChannelFX channelFX) {
        super(channelFX);
    }

    public MavenMatrixMasterFader() {
    }

    @Override
    protected void init() {
        // Built before super.init() because onChannelFXChanged dereferences solo without a null
        // check, so the wrapper must exist before any such call.
        solo = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Runs on every invalidation, whether from set or from the bound channel property,
                // and repaints the solo button yellow or gray.
                onSoloChanged();
            }
        };
        super.init();
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
        DrawableLayer soloBtn = getLayer("solo");
        DrawableLayer soloDisabled = getLayer("soloDisabled");
        // Both solo layers are registered as excluded elements, which the back layer's
        // double-click handler consults through checkExcludedElements.
        ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        excludedElements.add(soloBtn);
        excludedElements.add(soloDisabled);
        // Requests both redraws because the solo layers sit in the foreground list while the back
        // fill changes affect background drawing; before the fader is attached to a container
        // there is nothing to redraw, so it is skipped.
        InvalidationListener refreshListener = observable -> {
            GUIComponent container = getContainer();
            if (container != null) {
                container.requestBackgroundRefresh();
                container.requestForegroundRefresh();
            }
        };
        // Redraws when setSoloYellow or setSoloGray changes the fill, or when the solo-bus state
        // shows or hides the disabled overlay.
        StyleableDrawableElement soloShape = getStyleableElement("solo", 0);
        soloShape.fillProperty().addListener(refreshListener);
        soloDisabled.allVisibleProperty().addListener(refreshListener);
    }

    @Override
    protected void initColors() {
        super.initColors();
        ObjectProperty<Color> backFillProperty = helper.faderBackFillProperty();
        ObjectProperty<Color> strokeProperty = helper.highContrastStrokeProperty();
        // Both bindings depend on backFillProperty, so they recompute when the theme's back fill
        // changes; deriveColor(1, 1, 1, 0.85) keeps hue, saturation and brightness and scales
        // opacity, so a fully opaque back colour gives an overlay at 85% opacity.
        ObjectBinding<Color> brighterBinding = Bindings.createObjectBinding(() -> helper.getBackLikeColor().brighter(), backFillProperty);
        ObjectBinding<Color> opaqueBinding = Bindings.createObjectBinding(() -> helper.getBackLikeColor().deriveColor(1, 1, 1, 0.85), backFillProperty);
        StyleableDrawableElement soloBox = getStyleableElement("solo", 0);
        // Fill and originalFill are bound together so that setSoloGray, which rebinds fill to
        // originalFill, returns to this brighter colour after the yellow solo state.
        soloBox.fillProperty().bind(brighterBinding);
        soloBox.originalFillProperty().bind(brighterBinding);
        soloBox.strokeProperty().bind(strokeProperty);
        soloBox.originalStrokeProperty().bind(strokeProperty);
        StyleableDrawableElement soloText = getStyleableElement("solo", 1);
        soloText.fillProperty().bind(textFillProperty);
        soloText.originalFillProperty().bind(textFillProperty);
        StyleableDrawableElement disableBox = getStyleableElement("soloDisabled", 0);
        disableBox.fillProperty().bind(opaqueBinding);
        disableBox.originalFillProperty().bind(opaqueBinding);
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        DrawableLayer back = getLayer("back");
        // A primary double-click on the back opens the spill window only in an external window and
        // only while selected-channel protection is off; other clicks fall through to inherited
        // handlers.
        back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            if (back.intersectsEvent(event) && checkExcludedElements(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2
                    && isExternalWindow() && !preferencesFacade.isDoSelectedChannelProtection()) {
                openSpillWindow();
            }
        });
        DrawableLayer mBtn = getLayer("m_btn");
        if (mBtn != null) {
            mBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (mBtn.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                    // The DSP strip window is opened over the fader's own window, so the fader
                    // must already be in a container with a scene.
                    MavenDspChannelStripBuildingElement buildingElement = new MavenDspChannelStripBuildingElement((MavenDspChannelFX) getChannelFX());
                    LayoutManager.openWindow(buildingElement, getContainer().getScene().getWindow());
                }
            });
        }
        DrawableLayer pBtn = getLayer("p_btn");
        if (pBtn != null) {
            pBtn.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
                Boolean phaseActive;
                // if the phase property can't be read, the button stays usable
                try {
                    phaseActive = (Boolean) getVirtualDeviceFX().getGuiProperty(getChannelFX().getPhasePropertyName()).getValue();
                } catch (Exception e) {
                    phaseActive = true;
                }
                // Pressed rather than clicked, so the toggle happens on the first press;
                // phaseActive false means the device property is off and the press does nothing.
                if (pBtn.intersectsEvent(event)
                        && event.getButton().equals(MouseButton.PRIMARY)
                        && phaseActive) {
                    phaseAction(event);
                }
            });
        }
        DrawableLayer spill = getLayer("spill");
        spill.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (spill.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                // The Task blocks on the window future away from the FX application thread;
                // onSucceeded runs on the FX thread and pins the new stage. If the task fails, no
                // handler runs and the stage is left unpinned.
                Service<StageWithShortcut> service = new Service<StageWithShortcut>() {
                    @Override
                    protected Task<StageWithShortcut> createTask() {
                        return new Task<StageWithShortcut>() {
                            @Override
                            protected StageWithShortcut call() throws Exception {
                                return openSpillWindow().get();
                            }
                        };
                    }
                };
                service.setOnSucceeded(succeeded -> {
                    StageWithShortcut value = service.getValue();
                    value.setPinned(true);
                });
                service.start();
            }
        });
        DrawableLayer soloBtn = getLayer("solo");
        // Writes the toggled value to the channel; the button repaints only when the bound solo
        // wrapper receives the new value.
        soloBtn.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (soloBtn.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                setSolo(!isSolo());
            }
        });
    }

    /**
     * Chooses which matrix bus window to open from the channel number and the stereo config of its
     * pair. Example: channel 5 reads stereo config 5 / 2 = 2; if that pair is STEREO the bus at (5
     * / 2) * 2 = 4 opens, otherwise bus 5.
     */
    private Future<StageWithShortcut> openSpillWindow() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        MavenMatrixMasterChannelFX channelFX = (MavenMatrixMasterChannelFX) getChannelFX();
        MavenMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
        int busNumber = channelFX.getNumber();
        // Integer division maps each pair of channel numbers to one stereo config entry, so
        // channels 4 and 5 both read entry 2.
        int modeCode = busNumber / 2;
        MavenMatrixStereoConfig busStereoConfig = matrixFacade.getStereoConfigs().get(modeCode);
        MavenData.BussingMode bussingMode = busStereoConfig.getBussingMode();
        MavenMatrix64x64BusFacade busFacade;
        // a stereo pair opens the bus of its even-numbered channel
        if (Objects.equals(bussingMode, MavenData.BussingMode.STEREO)) {
            busFacade = matrixFacade.getMatrixBusses().get((busNumber / 2) * 2);
        } else {
            busFacade = matrixFacade.getMatrixBusses().get(busNumber);
        }
        return LayoutManager.openWindow(busFacade, getContainer().getScene().getWindow());
    }

    /**
     * Does nothing when the fader is disabled; otherwise a channel in an active multiselection
     * takes the multiselection path and every other case flips only this fader or its scope-set
     * group.
     */
    private void phaseAction(MouseEvent event) {
        if (isDisabled()) {
            return;
        }
        MavenMatrixMasterChannelFX channelFX = (MavenMatrixMasterChannelFX) getChannelFX();
        if (channelFX.isPartOfMultiselection() && getMultiselection() != null) {
            MSInvertedPhaseAction(event);
        } else {
            simpleInvertedPhaseAction(event);
        }
    }

    private void simpleInvertedPhaseAction(MouseEvent event) {
        // The new state is computed once from this fader, so an Alt-press sets every group member
        // to the same value instead of flipping each one; for example, if this fader is not
        // inverted, all matching members become inverted.
        boolean invertedPhase = !isInvertedPhase();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                // Only matrix master faders whose phase button is visible are changed, so group
                // members without a shown phase button keep their state.
                if (f instanceof DSPMatrixMasterFader && f.getLayer("p_btn").isVisible()) f.setInvertedPhase(invertedPhase);
            }
        } else {
            if (getLayer("p_btn").isVisible()) {
                setInvertedPhase(invertedPhase);
            }
        }
    }

    /**
     * Returns early while the user is moving the fader. Otherwise it applies the new phase to
     * every selected channel, or, when this channel is not selected, shrinks the multiselection to
     * this fader before flipping only itself.
     */
    private void MSInvertedPhaseAction(MouseEvent event) {
        if (isMovingFromUser()) {
            return;
        }
        // Runs before the selection is read, so the list and fader array below reflect any
        // selection change the event causes.
        singleSelection(event);
        Multiselection multiselection = getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();
        MultiselectionService multiselectionService = multiselection.getMultiselectionService();
        List<ChannelFX> selectionList = multiselectionService.getAllSelectedChannels(multiselection);
        boolean invertedPhase = !isInvertedPhase();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof DSPMatrixMasterFader && f.getLayer("p_btn").isVisible()) f.setInvertedPhase(invertedPhase);
            }
        } else {
            if (selectionList.contains(getChannelFX())) {
                for (ChannelFX c : selectionList) {
                    // This fader's own channel is skipped here because setInvertedPhase below sets
                    // it, so it is not written twice.
                    if (c.equals(getChannelFX())) continue;
                    c.setPhase(invertedPhase);
                }
            } else { //This channel is not among the selected ones: drop the other faders from the multiselection
                for (RegularFader<?> f : faders) {
                    // The fader array can hold null slots, and this fader must stay in the
                    // multiselection, so both are skipped.
                    if (f == this || f == null) continue;
                    multiselectionService.removeFromMultiselection(f.getChannelFX());
                }
            }
            setInvertedPhase(invertedPhase);
        }

    }

    @Override
    protected void wrapSnapshotComponents() {
        super.wrapSnapshotComponents();
        if (getChannelFX() == null) return;
        // One-shot listener: it wraps the phase button's event target with the snapshot wrapper
        // once a container exists, then removes itself from containerProperty so later container
        // changes do not wrap again.
        InvalidationListener containerListener = new InvalidationListener() {
            @Override public void invalidated(Observable observable) {
                if (getContainer() != null) {
                    DrawableLayer phase = getLayer("p_btn");
                    // Unwrapping first keeps the target from being wrapped twice when this runs
                    // again for the same button.
                    SnapshotComponentWrapper.unwrap(phase.getEventsTarget());
                    SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), getChannelFX().getPhaseScopeSetProperty(), getContainer(), phase.getEventsTarget());
                    MavenMatrixMasterFader.this.containerProperty().removeListener(this);
                }
            }
        };
        // If the container already exists the wrap happens immediately, called with a null
        // observable; otherwise it waits for the container to be set.
        if (getContainer() != null) containerListener.invalidated(null);
        else containerProperty().addListener(containerListener);
    }

    @Override
    protected void unwrapSnapshotComponents() {
        super.unwrapSnapshotComponents();
        // The phase button is unwrapped here because wrapSnapshotComponents wrapped it in addition
        // to the inherited components.
        DrawableLayer pBtn = getLayer("p_btn");
        SnapshotComponentWrapper.unwrap(pBtn.getEventsTarget());
    }

    @Override
    protected void setSnapshotListeners() {
        super.setSnapshotListeners();
        DrawableLayer phase = getLayer("p_btn");
        phase.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // An Alt-click in snapshot mode copies this channel's phase scope-set flag to every
            // non-null fader in the scope-set group, so the whole group ends up with the same
            // flag.
            if (phase.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()){
                BooleanProperty phaseScope = getChannelFX().getPhaseScopeSetProperty();
                for (RegularFader<?> fader : getScopeSetGroup()) {
                    if (fader != null) {
                        ChannelFX channelFX = fader.getChannelFX();
                        boolean toSet;
                        toSet = phaseScope.get();
                        channelFX.getPhaseScopeSetProperty().set(toSet);
                    }
                }
            }
        });
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        MavenMatrixMasterChannelFX channelFX = (MavenMatrixMasterChannelFX) getChannelFX();
        // Bindings to the previous channel are released first; when the new channel is null, solo
        // keeps its last value and the disabled overlay keeps its last visibility, unbound.
        solo.unbind();
        DrawableLayer soloDisabled = getLayer("soloDisabled");
        soloDisabled.allVisibleProperty().unbind();
        if (channelFX != null) {
            VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
            MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
            MavenSoloFacade soloFacade = theFacade.getSoloFacade();
            // The disabled overlay is shown whenever the device's solo bus is either not enabled
            // or not active, and is hidden only when both are true.
            soloDisabled.allVisibleProperty().bind(Bindings.or(soloFacade.soloBusEnableProperty().not(), soloFacade.soloBusActiveProperty().not()));
            // Removing the listener before initPhaseListener adds it again keeps it from being
            // registered twice on the same property.
            if (phaseWeakListener != null) {
                String phaseString = channelFX.getPhasePropertyName();
                PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(phaseString);
                phaseProperty.valueProperty().removeListener(phaseWeakListener);
            }
            initPhaseListener();
            // The value is set before binding so onSoloChanged repaints the button for the new
            // channel at once.
            solo.set(channelFX.isSolo());
            solo.bind(channelFX.soloProperty());
        }
    }

    /**
     * Creates the strong and weak listener pair once and reuses it for every channel, attaches it
     * to the device property named by the channel, then calls it directly so the button reflects
     * the current value without waiting for a change. Requires a non-null channel and device.
     */
    protected void initPhaseListener() {
        if (phaseStrongListener == null) phaseStrongListener = observable -> onPhaseChanged();
        if (phaseWeakListener == null) phaseWeakListener = new WeakInvalidationListener(phaseStrongListener);
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMatrixMasterChannelFX channelFX = (MavenMatrixMasterChannelFX) getChannelFX();
        String phaseString = channelFX.getPhasePropertyName();
        PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(phaseString);
        phaseProperty.valueProperty().addListener(phaseWeakListener);
        phaseStrongListener.invalidated(null);
    }

    /**
     * Derives the phase button's look from the device property and the fader's inverted state.
     * Without a channel or device, the property value counts as false. The whole layer is hidden
     * only when the property is false and the fader is not inverted.
     */
    protected void onPhaseChanged() {
        StyleableDrawableElement phaseBtn = getStyleableElement("p_btn", 0);
        StyleableDrawableElement dash = getStyleableElement("p_btn", 1);
        MavenMatrixMasterChannelFX channelFX = (MavenMatrixMasterChannelFX) getChannelFX();
        boolean phaseValue;
        if (channelFX == null) {
            phaseValue = false;
        } else {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            if (virtualDeviceFX == null) {
                phaseValue = false;
            } else {
                String phaseString = channelFX.getPhasePropertyName();
                PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(phaseString);
                phaseValue = phaseProperty.getValue(Boolean.class);
            }
        }
        DrawableLayer phaseLayer = getLayer("p_btn");
        // If the button shape is missing nothing is changed, not even the layer visibility.
        if (phaseBtn == null) return;
        phaseLayer.setAllVisible(true);
        if (!phaseValue) {
            if (!isInvertedPhase()) {
                phaseLayer.setAllVisible(false);
            }
        }
        // Inverted phase shows the themed fill and the dash; normal phase unbinds the fill so it
        // can be set to gray, and hides the dash.
        if (isInvertedPhase()) {
            phaseBtn.fillProperty().bind(phaseBtn.originalFillProperty());
            dash.setAllVisible(true);
        } else {
            phaseBtn.fillProperty().unbind();
            phaseBtn.setFill(ColorManager.gray);
            dash.setAllVisible(false);
        }
        if (getContainer() != null) getContainer().requestBackgroundRefresh();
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
        // Element 0 must be a DrawableShape, and an optional element 1 must be a DrawableText,
        // matching the order read through getStyleableElement in initColors.
        DrawableShape solo = (DrawableShape) elements[0];
        // A bound JavaFX property cannot be set, so the fill is unbound before the fixed yellow is
        // applied; setSoloGray rebinds it.
        solo.fillProperty().unbind();
        solo.setFill(ColorManager.soloYellow);
        if (elements.length > 1) {
            DrawableText text = (DrawableText) elements[1];
            text.fillProperty().unbind();
            text.setFill(ColorManager.black);
        }
        if (getContainer() != null) getContainer().requestForegroundRefresh();
    }

    private void setSoloGray() {
        DrawableLayer soloLayer = getLayer("solo");
        DrawableElement[] elements = soloLayer.getElements();
        DrawableShape solo = (DrawableShape) elements[0];
        // Rebinding to the original fill brings back the theme colours bound in initColors, so
        // later theme changes apply again.
        solo.fillProperty().bind(solo.originalFillProperty());
        if (elements.length > 1) {
            DrawableText text = (DrawableText) elements[1];
            text.fillProperty().bind(text.originalFillProperty());
        }
        if (getContainer() != null) getContainer().requestForegroundRefresh();
    }

    protected List<MenuItem> buildOptionalMenuItems() {
        int number = getChannelFX().getNumber();
        // The context menu gains a separator and a latency entry for this channel's number.
        return Arrays.asList(new SeparatorMenuItem(), buildLatencyItem(number));
    }

    @Override
    public int computeLatency(int number) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        // Latency is read from the device's DSP facade for the 64-channel matrix master with the
        // given number.
        return dspFacade.getLatencySmpMtxMaster64(number);
    }

    public ReadOnlyBooleanProperty soloProperty() {
        // Callers get a read-only view, so only the channel binding can change the solo state.
        return solo.getReadOnlyProperty();
    }

    public void setSolo(boolean solo) {
        // Goes through the channel; isSolo reflects the change only after the bound wrapper
        // receives the new value.
        getChannelFX().setSolo(solo);
    }

    public boolean isSolo() {
        return solo.get();
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();
        // Adds the phase scope-set flag to the list from the superclass, which must therefore
        // return a mutable list.
        scopeSetProperties.add(getChannelFX().getPhaseScopeSetProperty());
        return scopeSetProperties;
    }

    protected boolean hasSpill() {
        return true;
    }

    protected boolean hasCustomPanels() {
        return true;
    }

    protected void createFloatingObject(ChannelFX... channels) {
        // Spilled channels are placed in this fader's container by SpillUtils.
        SpillUtils.spillChannels(getContainer(), channels);
    }

    @Override public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // The solo and disabled overlay layers are drawn in the foreground, which is why the solo
        // repaint methods request a foreground refresh.
        foregroundElements.addLayers(this, "solo", "soloDisabled");
    }
}
