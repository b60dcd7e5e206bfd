/*
 * Draws and drives a fader for a DSP matrix master channel, adding a solo button with a "solo
 * disabled" overlay, a phase-invert button, spill and channel-strip windows, and a latency menu
 * entry. The private solo wrapper is bound to the channel's solo property, and each invalidation
 * recolours the button. The device's phase GUI property is watched through a weak listener that
 * calls onPhaseChanged to show, hide or tint the phase button. Mouse handlers on the named layers
 * write changes back to the channel or open windows through LayoutManager. onChannelFXChanged
 * rebinds solo, the overlay and the phase listener whenever the channel is replaced.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader;

import java.util.Arrays;
import java.util.List;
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
import javafx.beans.property.SimpleObjectProperty;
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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMatrixBusGroup;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp.ProdigyMPDspChannelStripBuildingElement;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.PluginLatencyDisplay;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMPDSPMatrixMasterFader extends DSPMatrixMasterFader<ProdigyMPMatrixMasterChannelFX> implements PluginLatencyDisplay {
    /**
     * Holds the real phase listener strongly, so the WeakInvalidationListener registered on the
     * device property is not garbage-collected while this fader lives, while the property itself
     * does not keep the fader reachable.
     */
    protected InvalidationListener phaseStrongListener;
    protected WeakInvalidationListener phaseWeakListener;
    /**
     * Mirror of the channel's solo flag; callers see it read-only through soloProperty, and
     * setSolo writes to the channel, whose change flows back here through the binding made in
     * onChannelFXChanged.
     */
    private ReadOnlyBooleanWrapper solo;

    public ProdigyMPDSPMatrixMasterFader(ProdigyMPMatrixMasterChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigyMPDSPMatrixMasterFader() {
        super();
    }

    @Override
    protected void init() {
        // Created before super.init() because onChannelFXChanged dereferences solo without a null
        // check. onSoloChanged reads the value through isSolo(), which revalidates the wrapper so
        // the next change fires invalidated again.
        solo = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSoloChanged();
            }
        };
        super.init();
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
        DrawableLayer soloBtn = getLayer("solo");
        DrawableLayer soloDisabled = getLayer("soloDisabled");
        // The solo layers are excluded elements; the back-layer double-click handler calls
        // checkExcludedElements before opening the spill window.
        ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        excludedElements.add(soloBtn);
        excludedElements.add(soloDisabled);
        // Refresh the container when the solo disabled overlay or the solo button's fill color changes.
        InvalidationListener refreshListener = observable -> {
            GUIComponent container = getContainer();
            if (container != null) {
                container.requestBackgroundRefresh();
                container.requestForegroundRefresh();
            }
        };
        // setSoloYellow and setSoloGray change this fill and soloDisabled visibility follows the
        // solo bus, so both need a repaint of the container when they change.
        StyleableDrawableElement soloShape = getStyleableElement("solo", 0);
        soloShape.fillProperty().addListener(refreshListener);
        soloDisabled.allVisibleProperty().addListener(refreshListener);
    }

    @Override
    protected void initColors() {
        super.initColors();
        // Bind the solo button and solo disabled overlay colors to the fader colors
        ObjectProperty<Color> backFillProperty = helper.faderBackFillProperty();
        ObjectProperty<Color> strokeProperty = helper.highContrastStrokeProperty();
        ObjectBinding<Color> brighterBinding = Bindings.createObjectBinding(
                () -> helper.getBackLikeColor().brighter(), backFillProperty);
        ObjectBinding<Color> opaqueBinding = Bindings.createObjectBinding(
                () -> helper.getBackLikeColor().deriveColor(1, 1, 1, 0.85), backFillProperty);
        StyleableDrawableElement soloBox = getStyleableElement("solo", 0);
        // Fill and originalFill get the same binding so setSoloGray, which rebinds fill to
        // originalFill, restores this themed colour after solo turns off.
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

    private void onSoloChanged() {
        if (isSolo()) {
            setSoloYellow();
        } else {
            setSoloGray();
        }
    }

    /**
     * Fill must be unbound before setFill, because JavaFX rejects setting a bound property. The
     * text element at index 1 is optional and is turned black for contrast against yellow.
     */
    private void setSoloYellow() {
        DrawableLayer soloLayer = getLayer("solo");
        DrawableElement[] elements = soloLayer.getElements();
        DrawableShape solo = (DrawableShape) elements[0];
        solo.fillProperty().unbind();
        solo.setFill(ColorManager.soloYellow);
        if (elements.length > 1) {
            DrawableText text = (DrawableText) elements[1];
            text.fillProperty().unbind();
            text.setFill(ColorManager.black);
        }
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * Undoes setSoloYellow by rebinding fill to the original colours set up in initColors. Only a
     * foreground refresh is requested because the solo layers are assigned to the foreground
     * canvas.
     */
    private void setSoloGray() {
        DrawableLayer soloLayer = getLayer("solo");
        DrawableElement[] elements = soloLayer.getElements();
        DrawableShape solo = (DrawableShape) elements[0];
        solo.fillProperty().bind(solo.originalFillProperty());
        if (elements.length > 1) {
            DrawableText text = (DrawableText) elements[1];
            text.fillProperty().bind(text.originalFillProperty());
        }
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        DrawableLayer back = getLayer("back");
        // Opens the spill window only for a primary double click on the back layer, outside
        // excluded elements, in an external window, and only while selected-channel protection is
        // off in the preferences.
        back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroPreferencesFacade alvetroPreferencesFacade = AlvetroPreferencesFacade.getInstance();
            if (back.intersectsEvent(event) && checkExcludedElements(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2 && isExternalWindow() && !alvetroPreferencesFacade.isDoSelectedChannelProtection()) {
                openSpillWindow();
            }
        });
        DrawableLayer mBtn = getLayer("m_btn");
        if (mBtn != null) {
            mBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (mBtn.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                    // A primary double click on m_btn opens the DSP channel strip for this
                    // channel, cast to ProdigyMPDspChannelFX, owned by the container's window.
                    LayoutManager.openWindow(new ProdigyMPDspChannelStripBuildingElement((ProdigyMPDspChannelFX) getChannelFX()), getContainer().getScene().getWindow());
                }
            });
        }
        DrawableLayer pBtn = getLayer("p_btn");
        if (pBtn != null) {
            pBtn.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
                // The same device GUI property that onPhaseChanged uses to show the button gates
                // the press here; any exception while reading it counts as active, so the press is
                // still handled.
                Boolean phaseActive;
                try {
                    String phaseProperty = getChannelFX().getPhasePropertyName();
                    phaseActive = (Boolean) getVirtualDeviceFX().getGuiProperty(phaseProperty).getValue(Boolean.class);
                } catch (Exception e) {
                    phaseActive = true;
                }
                if (pBtn.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && phaseActive) {
                    phaseAction(event);
                }
            });
        }

        DrawableLayer spill = getLayer("spill");
        spill.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (spill.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                // The Task's call() runs openSpillWindow and blocks on its Future off the FX
                // thread. onSucceeded then runs on the FX thread and pins the returned stage; if
                // the task fails, the stage is not pinned.
                Service<StageWithShortcut> service = new Service<StageWithShortcut>() {
                    protected Task<StageWithShortcut> createTask() {
                        return new Task<StageWithShortcut>() {
                            @Override
                            protected StageWithShortcut call() throws Exception {
                                return openSpillWindow().get();
                            }
                        };
                    }
                };
                service.setOnSucceeded(workerEvent -> {
                    StageWithShortcut stage = service.getValue();
                    stage.setPinned(true);
                });
                service.start();
            }
        });

        DrawableLayer soloBtn = getLayer("solo");
        // Toggling goes through the channel; the button colour changes only when the channel's
        // solo property propagates back into the wrapper.
        soloBtn.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (soloBtn.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                setSolo(!isSolo());
            }
        });
    }

    /**
     * Resolves the bus facade to open. The channel number indexes the matrix's bus list, and a bus
     * found in the bus-group map is replaced by that group's gain bus; an ungrouped bus maps to
     * null and is opened as is.
     */
    private Future<StageWithShortcut> openSpillWindow() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        ProdigyMPMatrixMasterChannelFX channelFX = getChannelFX();
        // The master's matrix number is a flat number; the bus is looked up in the 8x8 or 16x4
        // matrix it belongs to.
        ProdigyMPMatrixFacade matrixFacade = dspFacade.getEasyMatrixFacadeFromFlatNumber(channelFX.getMatrixNumber());
        ProdigyMPMatrixBusFacade busFacade = matrixFacade.getMatrixBusses().get(channelFX.getNumber());
        // A bus that belongs to a stereo or LCR group opens the group's gain bus.
        ProdigyMPMatrixBusGroup busGroup = matrixFacade.getBusGroups().get(busFacade);
        if (busGroup != null) {
            busFacade = busGroup.getGainBus();
        }
        return LayoutManager.openWindow(busFacade, getContainer().getScene().getWindow());
    }

    /**
     * Disabled faders ignore phase presses. The multiselection path runs only when the channel is
     * flagged as multiselected and a Multiselection object is present.
     */
    private void phaseAction(MouseEvent event) {
        if (isDisabled()) {
            return;
        }
        if (getChannelFX().isPartOfMultiselection() && getMultiselection() != null) {
            MSInvertedPhaseAction(event);
        } else {
            simpleInvertedPhaseAction(event);
        }
    }

    /**
     * The new value comes from this fader alone and is applied as is. With Alt held and this fader
     * currently not inverted, every matrix master fader in the scope set with a visible p_btn
     * becomes inverted, including this one and any that were already inverted.
     */
    private void simpleInvertedPhaseAction(MouseEvent event) {
        boolean invertedPhase = !isInvertedPhase();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof DSPMatrixMasterFader && f.getLayer("p_btn").isVisible()) {
                    f.setInvertedPhase(invertedPhase);
                }
            }
        } else {
            if (getLayer("p_btn").isVisible()) {
                setInvertedPhase(invertedPhase);
            }
        }
    }

    /**
     * Returns while the user is moving the fader. singleSelection runs first, then the toggled
     * value is computed from this fader's state.
     */
    private void MSInvertedPhaseAction(MouseEvent event) {
        if (isMovingFromUser()) {
            return;
        }
        singleSelection(event);

        Multiselection multiselection = getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();
        List<ChannelFX> selectionList = multiselection.getMultiselectionService().getAllSelectedChannels(multiselection);
        boolean invertedPhase = !isInvertedPhase();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof DSPMatrixMasterFader && f.getLayer("p_btn").isVisible()) {
                    f.setInvertedPhase(invertedPhase);
                }
            }
        } else {
            // When this channel is in the selection, the other selected channels get the value
            // through ChannelFX.setPhase and this fader sets its own afterwards. Otherwise every
            // other non-null fader's channel is removed from the multiselection, leaving this
            // fader to act alone.
            if (selectionList.contains(getChannelFX())) {
                for (ChannelFX c : selectionList) {
                    if (c.equals(getChannelFX())) {
                        continue;
                    }
                    c.setPhase(invertedPhase);
                }
            } else {
                for (RegularFader<?> f : faders) {
                    if (!(f == this) && f != null) {
                        ChannelFX toRemove = f.getChannelFX();
                        MultiselectionService service = multiselection.getMultiselectionService();
                        service.removeFromMultiselection(toRemove);
                    }
                }
            }
            setInvertedPhase(invertedPhase);
        }
    }

    @Override
    protected void wrapSnapshotComponents() {
        super.wrapSnapshotComponents();
        if (getChannelFX() == null) {
            return;
        }
        // Wait for the container to exist if it is currently null
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (getContainer() != null) {
                    DrawableLayer phase = getLayer("p_btn");
                    SnapshotComponentWrapper.unwrap(phase.getEventsTarget());
                    SnapshotComponentWrapper.wrap(false,
                            getVirtualDeviceFX(),
                            getChannelFX().getPhaseScopeSetProperty(),
                            getContainer(),
                            phase.getEventsTarget());
                    containerProperty().removeListener(this);
                }
            }
        };
        if (getContainer() != null) {
            containerListener.invalidated(null);
        } else {
            containerProperty().addListener(containerListener);
        }
    }

    @Override
    protected void unwrapSnapshotComponents() {
        // Mirrors wrapSnapshotComponents by unwrapping the phase button's events target after the
        // superclass unwraps its own components.
        super.unwrapSnapshotComponents();
        SnapshotComponentWrapper.unwrap(getLayer("p_btn").getEventsTarget());
    }

    @Override
    protected void setSnapshotListeners() {
        // An Alt primary click on the phase button copies this channel's phase scope-set flag to
        // every non-null fader in the scope set group, including this one.
        super.setSnapshotListeners();
        DrawableLayer phase = getLayer("p_btn");
        phase.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (phase.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()) {
                BooleanProperty phaseScope = getChannelFX().getPhaseScopeSetProperty();
                for (RegularFader<?> fader : getScopeSetGroup()) {
                    if (fader != null) {
                        fader.getChannelFX().getPhaseScopeSetProperty().set(phaseScope.get());
                    }
                }
            }
        });
    }

    @Override
    protected void onChannelFXChanged() {
        // Solo and the overlay are unbound first so the previous channel's and device's properties
        // stop driving them; with a null channel they stay unbound.
        super.onChannelFXChanged();
        ProdigyMPMatrixMasterChannelFX channelFX = getChannelFX();
        solo.unbind();
        DrawableLayer soloDisabled = getLayer("soloDisabled");
        soloDisabled.allVisibleProperty().unbind();
        if (channelFX != null) {
            if (phaseWeakListener != null) {
                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);

                // Inside this branch, which runs once phaseWeakListener was created by an earlier
                // initPhaseListener call, the overlay is visible whenever the solo bus is disabled
                // or not active.
                soloDisabled.allVisibleProperty().bind(Bindings.or(soloFacade.soloBusEnableProperty().not(), soloFacade.soloBusActiveProperty().not()));

                String phaseProperty = channelFX.getPhasePropertyName();
                PropertyFX guiProperty = virtualDeviceFX.getGuiProperty(phaseProperty);
                guiProperty.valueProperty().removeListener(phaseWeakListener);
            }
            initPhaseListener();
            solo.set(channelFX.isSolo());
            solo.bind(channelFX.soloProperty());
        }
    }

    /**
     * The same strong and weak listener instances are reused across channel changes. The direct
     * invalidated(null) call syncs the button with the current property value without waiting for
     * a change.
     */
    protected void initPhaseListener() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        String property = getChannelFX().getPhasePropertyName();
        SimpleObjectProperty<?> flexPhase = virtualDeviceFX.getGuiProperty(property).valueProperty();
        if (phaseStrongListener == null) {
            phaseStrongListener = observable -> onPhaseChanged();
        }
        if (phaseWeakListener == null) {
            phaseWeakListener = new WeakInvalidationListener(phaseStrongListener);
        }
        flexPhase.addListener(phaseWeakListener);
        phaseStrongListener.invalidated(null);
    }

    /**
     * phaseValue falls back to false when there is no channel or device. The layer is hidden only
     * when phaseValue and inversion are both false; for example, a channel whose property reads
     * false but is inverted keeps the button visible so it can be turned off.
     */
    protected void onPhaseChanged() {
        StyleableDrawableElement phaseBtn = getStyleableElement("p_btn", 0);
        StyleableDrawableElement dash = getStyleableElement("p_btn", 1);
        boolean phaseValue;
        if (getChannelFX() == null) {
            phaseValue = false;
        } else {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            if (virtualDeviceFX == null) {
                phaseValue = false;
            } else {
                String property = getChannelFX().getPhasePropertyName();
                PropertyFX guiProperty = virtualDeviceFX.getGuiProperty(property);
                phaseValue = (boolean) guiProperty.getValue(Boolean.class);
            }
        }
        DrawableLayer phaseLayer = getLayer("p_btn");
        if (phaseBtn == null) {
            return;
        }
        phaseLayer.setAllVisible(true);
        if (phaseValue || isInvertedPhase()) {
        } else {
            phaseLayer.setAllVisible(false);
        }
        // Inverted shows the themed fill with the dash; non-inverted unbinds fill to force gray
        // and hides the dash.
        if (isInvertedPhase()) {
            phaseBtn.fillProperty().bind(phaseBtn.originalFillProperty());
            dash.setAllVisible(true);
        } else {
            phaseBtn.fillProperty().unbind();
            phaseBtn.setFill(ColorManager.gray);
            dash.setAllVisible(false);
        }
        if (getContainer() != null) {
            getContainer().requestBackgroundRefresh();
        }
    }

    /**
     * Adds a separator followed by the latency item for this channel's number to the fader's
     * context menu.
     */
    protected List<MenuItem> buildOptionalMenuItems() {
        int number = getChannelFX().getNumber();
        return Arrays.asList(new SeparatorMenuItem(), buildLatencyItem(number));
    }

    /**
     * Latency in samples for matrix master number from the DSP facade: flat matrix numbers
     * divisible by 4 are 8x8 matrices, the others belong to a 16x4 matrix.
     */
    public int computeLatency(int number) {
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX());
        int matrixNumber = getChannelFX().getMatrixNumber();
        // For example, matrix number 8 queries the 8x8 table with index 2, while matrix number 5
        // is passed unchanged to the 16x4 lookup; number is forwarded untouched in both cases.
        if (matrixNumber % 4 == 0) {
            return dspFacade.getLatencySmpMtxMaster8(matrixNumber / 4, number);
        }
        return dspFacade.getLatencySmpMtxMaster16(matrixNumber, number);
    }

    /**
     * Exposes the read-only side of the wrapper, so only the channel binding can change it.
     */
    public ReadOnlyBooleanProperty soloProperty() {
        return solo.getReadOnlyProperty();
    }

    /**
     * Writes only to the channel, so it requires a channel; the local state and button update
     * through the binding made in onChannelFXChanged.
     */
    public void setSolo(boolean solo) {
        getChannelFX().setSolo(solo);
    }

    public boolean isSolo() {
        return solo.get();
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        // Relies on the superclass returning a modifiable list, since the phase scope-set flag is
        // appended to it.
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();
        scopeSetProperties.add(getChannelFX().getPhaseScopeSetProperty());
        return scopeSetProperties;
    }

    /**
     * Always true for this fader, enabling spill behaviour in the superclass.
     */
    protected boolean hasSpill() {
        return true;
    }

    /**
     * Always true, enabling custom panels in the superclass.
     */
    protected boolean hasCustomPanels() {
        return true;
    }

    /**
     * Spills the given channels into the container through SpillUtils.
     */
    protected void createFloatingObject(ChannelFX... channels) {
        SpillUtils.spillChannels(getContainer(), channels);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList background, CanvasElementsList realTime, CanvasElementsList foreground) {
        // The solo layers go to the foreground list, which is why solo recolouring only requests a
        // foreground refresh.
        super.assignLayersToCanvas(background, realTime, foreground);
        foreground.addLayers(this, "solo", "soloDisabled");
    }
}
