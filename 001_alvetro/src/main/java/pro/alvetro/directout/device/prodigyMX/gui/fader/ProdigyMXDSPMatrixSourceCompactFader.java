/*
 * Draws a compact fader for one matrix source channel from an SVG skin and handles its assign,
 * mute, naming and source-patch controls. The assigned flag only reflects the channel:
 * onChannelFXChanged binds it to the channel's property, and setAssigned writes to the channel, so
 * a toggle shows up here through that binding. The gain cursor and 0 dB mark appear only while
 * showGain is on, and the cursor also appears in snapshot mode. Clicks go to a scope-group path
 * (Alt held), a multiselection path or a single-fader path. Source lookups always go through bus
 * zero of the device's 64x64 matrix.
 */
package pro.alvetro.directout.device.prodigyMX.gui.fader;

import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.MicroCompactFaderMeterConfiguration;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.ProdigyMXSourcePatchGUIHelper;
import pro.alvetro.directout.device.prodigyMX.gui.utils.ProdigyMXSourceHelper;
import pro.alvetro.directout.device.prodigyMX.gui.utils.ProdigyMXSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.StringUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXDSPMatrixSourceCompactFader extends RegularFader<ProdigyMXMatrixSourceChannelFX> {

    /**
     * Read-only mirror of the channel's assigned state; it is bound, not set, once a channel is
     * attached.
     */
    private ReadOnlyBooleanWrapper assigned;

    /**
     * Local toggle that controls whether the gain cursor and 0 dB layers are shown.
     */
    private ReadOnlyBooleanWrapper showGain;

    /**
     * The one source popover currently open, kept so the next press or release can hide it.
     */
    private PopOver sourcePopOver;

    /**
     * Loads the matrix-source skin through MicroCompactFader's class loader and attaches the given
     * channel at once.
     */
    public ProdigyMXDSPMatrixSourceCompactFader(ProdigyMXMatrixSourceChannelFX channelFX) {
        super(MicroCompactFader.class.getClassLoader().getResource("svg/faders/MatrixSourceCompactFader.svg"), channelFX);
    }

    /**
     * Same skin with no channel; the assigned binding is only made once a channel is set.
     */
    public ProdigyMXDSPMatrixSourceCompactFader() {
        super(MicroCompactFader.class.getClassLoader().getResource("svg/faders/MatrixSourceCompactFader.svg"));
    }

    @Override
    protected void init() {
        // Both wrappers are built before the parent init runs, so isShowGain and isAssigned do not
        // read a null field during the rest of setup.
        assigned = new ReadOnlyBooleanWrapper(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
            }
        };
        showGain = new ReadOnlyBooleanWrapper(false) {
            @Override
            protected void invalidated() {
                super.invalidated();

                // The cursor stays visible in snapshot mode even with gain hidden, but the 0 dB
                // mark follows showGain alone. Example: show false with snapshot on leaves the
                // cursor visible and hides 0 dB.
                Boolean isShow = this.getValue();
                ProdigyMXDSPMatrixSourceCompactFader.this.getLayer("cursor").setAllVisible(isShow || isSnapshotEnabled());
                ProdigyMXDSPMatrixSourceCompactFader.this.getLayer("0db").setAllVisible(isShow);

                // Redraw only when the fader is already placed in a container; before that, the
                // new visibility is picked up when it is first drawn.
                if (ProdigyMXDSPMatrixSourceCompactFader.this.getContainer() != null) {
                    GUIComponent container = ProdigyMXDSPMatrixSourceCompactFader.this.getContainer();
                    container.requestRedraw();
                }
            }
        };
        super.init();


        this.setMeterConfiguration(new MicroCompactFaderMeterConfiguration());
        // Gain is the default editing mode, so initCursor binds the cursor to its original fill
        // unless the mode later changes to trim.
        this.setEditingMode(FaderLevelMode.GAIN);

        MenuItem labelFromSource = new MenuItem("Label From Source");
        // Renames every other selected fader of this type, then this one, to the label of its
        // patched source. Without a multiselection the item does nothing.
        labelFromSource.setOnAction(event -> {
            Multiselection multiselection = this.getMultiselection();
            if (multiselection != null) {
                List<RegularFader<?>> selectedFaders = multiselection.getMultiselectionService().getSelectedFaders(multiselection, this.getEditingMode());
                for (RegularFader<?> fader : selectedFaders) {
                    // This fader is skipped in the loop because it is renamed after it, from its
                    // own bus-zero channel.
                    if (fader == this) continue;
                    if (!(fader instanceof ProdigyMXDSPMatrixSourceCompactFader)) continue;
                    ProdigyMXDSPMatrixSourceCompactFader sourceFader = (ProdigyMXDSPMatrixSourceCompactFader) fader;
                    ProdigyMXMatrixSourceChannelFX sourceChannel = sourceFader.getProdigyMXMatrixSourceChannelFX();
                    String toSet = ProdigyMXSourceLabelSelectorHelper.getPatchedSourceLabel(sourceChannel);
                    sourceFader.setChannelName(toSet);
                }
                ChannelFX destination = this.getProdigyMXMatrixSourceChannelFX();
                String toSet = ProdigyMXSourceLabelSelectorHelper.getPatchedSourceLabel(destination);
                this.setChannelName(toSet);
            }
        });
        this.getAdditionalMenuItems().add(labelFromSource);

        // Scale and 0 dB start hidden; 0 dB only comes back when showGain turns on, and scale
        // stays hidden because showScale is empty.
        getLayer("0db").setAllVisible(false);
        getLayer("scale").setAllVisible(false);
    }

    @Override
    protected void onSnapshotEnabledChanged() {
        super.onSnapshotEnabledChanged();

        // Uses the same rule as the showGain listener, so the cursor reads the same whichever of
        // the two flags changed last.
        boolean cursorPresent = isSnapshotEnabled() || isShowGain();
        getLayer("cursor").setAllVisible(cursorPresent);

        if (getContainer() != null) {
            GUIComponent container = getContainer();
            container.requestRedraw();
        }
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        // Adds the channel's assigned and mute scope flags to the list built by the parent, which
        // is changed in place and returned.
        List<BooleanProperty> specific = super.getSpecificScopeSetProperties();
        ProdigyMXMatrixSourceChannelFX channelFX = (ProdigyMXMatrixSourceChannelFX) this.getChannelFX();
        BooleanProperty assignedScope = channelFX.getAssignedScopeSetProperty();
        specific.add(assignedScope);
        BooleanProperty muteScope = channelFX.getMuteScopeSetProperty();
        specific.add(muteScope);
        return specific;
    }

    protected void initCursor() {
        boolean visible;
        // The else branch covers a fader whose showGain wrapper is not yet built: the cursor is
        // then visible whenever there is an edited level.
        if (this.showGainProperty() != null) {
            visible = this.isShowGain() || this.isSnapshotEnabled();
        } else {
            visible = this.getEditedLevel() != null;
        }

        DrawableLayer cursor = this.getLayer("cursor");
        DrawableLayer zero = this.getLayer("0db");

        FaderLevelMode editingMode = this.getEditingMode();
        // Returns before any change if the skin lacks either layer or no mode is set, so the
        // layers keep their previous visibility.
        if (editingMode == null || cursor == null || zero == null) {
            return;
        }

        cursor.setVisible(visible);
        zero.setVisible(visible);

        StyleableDrawableElement cursorShape = getStyleableElement("cursor", 0);
        switch (editingMode) {
            case TRIM:
                // The fill must be unbound before a fixed trim colour is set, because JavaFX
                // rejects setting a bound property.
                cursorShape.fillProperty().unbind();
                cursorShape.setFill(ColorManager.trimYellow);
                break;
            case GAIN:
                // In gain mode the cursor goes back to following its skin colour, undoing any trim
                // override.
                cursorShape.fillProperty().bind(cursorShape.originalFillProperty());
                break;
            default:
                break;
        }
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        DrawableLayer sourceBtn = getLayer("s_btn");
        // The popover content is built once and reused; only the source text is refreshed on each
        // press.
        Label title = new Label("Source");
        title.setFont(FontManager.getFont("Arial Bold", 15));
        Label sourceLabel = new Label();
        VBox vBox = new VBox(10, title, sourceLabel);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPadding(new Insets(0, 10, 0, 10));
        GUIHelper.setClickAndHold(sourceBtn,
                mouseEvent -> {
                    // Hides any previous popover at once so at most one is open, then builds a
                    // fresh one for this press.
                    if (sourcePopOver != null) {
                        sourcePopOver.hide(Duration.ZERO);
                    }
                    sourcePopOver = GUIHelper.createAlvetroPopOver(vBox);
                    sourcePopOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                    ProdigyMXMatrixSourceChannelFX sourceChannel = this.getProdigyMXMatrixSourceChannelFX();
                    // The label is computed at press time, so it shows the current patch and not
                    // the one present when the listeners were set.
                    String toSet = ProdigyMXSourceHelper.computeSourceLabel(sourceChannel);
                    sourceLabel.setText(toSet);
                    // Showing is posted to the FX thread because a PopOver must be shown there.
                    ThreadHelper.moveToFXThread(() -> {
                        sourcePopOver.show(sourceBtn.getEventsTarget());
                    });
                },
                mouseEvent -> {
                    // Releasing the hold closes the popover immediately.
                    if (sourcePopOver != null) {
                        sourcePopOver.hide(Duration.ZERO);
                    }
                });
        sourceBtn.addEventHandler(MouseEvent.MOUSE_RELEASED, event -> {
            // Acts only on a primary double-click inside the source button; other releases fall
            // through untouched.
            if (!sourceBtn.intersectsEvent(event)) return;
            if (!event.getButton().equals(MouseButton.PRIMARY)) return;
            if (event.getClickCount() != 2) return;
            // The user preference picks the patch UI: GRAPHIC opens a patch panel and CONTEXT
            // opens a context menu, both at the click's screen position; any other mode does
            // nothing.
            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            ProdigyMXMatrixSourceChannelFX sourceChannel = this.getProdigyMXMatrixSourceChannelFX();
            switch (patchMode) {
                case GRAPHIC -> SourcePatchGUIHelper.showChannelFXPatchPanel(sourceChannel, event.getScreenX(), event.getScreenY());
                case CONTEXT -> ProdigyMXSourcePatchGUIHelper.showChannelFXPatchContextMenu(sourceChannel, sourceBtn.getEventsTarget(), event.getScreenX(), event.getScreenY());
                default -> {
                }
            }
        });
    }

    /**
     * Whatever channel object this fader holds, returns the bus-zero source with the same number
     * from the device's 64x64 matrix. Example: channel number 3 gives index 3 of bus zero's source
     * list.
     */
    protected ProdigyMXMatrixSourceChannelFX getProdigyMXMatrixSourceChannelFX() {
        ProdigyMXMatrixSourceChannelFX channelFX = (ProdigyMXMatrixSourceChannelFX) this.getChannelFX();
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
        ProdigyMXMatrix64x64Facade matrixFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade();
        ProdigyMXMatrix64x64BusFacade busZero = (ProdigyMXMatrix64x64BusFacade) matrixFacade.getMatrixBusses().get(0);
        int number = channelFX.getNumber();
        return (ProdigyMXMatrixSourceChannelFX) busZero.getSources().get(number);
    }

    @Override
    protected void initColors() {
        super.initColors();
        // A colour with alpha 0 is fully transparent, so binding both fill and stroke of the
        // background element to it makes the background draw nothing visible.
        SimpleObjectProperty<Color> transparent = new SimpleObjectProperty<>(new Color(0, 0, 0, 0));
        backDrawableElement.fillProperty().bind(transparent);
        backDrawableElement.originalFillProperty().bind(transparent);
        backDrawableElement.strokeProperty().bind(transparent);
        backDrawableElement.originalStrokeProperty().bind(transparent);

        StyleableDrawableElement nameLabel = getStyleableElement("channel_name", 0);
        // The name text follows the fader's text fill, and binding the original fill too makes a
        // later rebind to original keep that colour.
        nameLabel.fillProperty().bind(this.textFillProperty);
        nameLabel.originalFillProperty().bind(this.textFillProperty);
    }

    public void assignedAction(MouseEvent event) {
        // A disabled fader ignores assign clicks entirely.
        if (this.isDisabled()) {
            return;
        }

        // Alt takes precedence over multiselection. Example: Alt held on a selected fader toggles
        // the scope group, not the selection.
        boolean altDown = event.isAltDown();
        if (altDown) {
            scopeSetGroupAssignedAction();
        } else if (((ProdigyMXMatrixSourceChannelFX) this.getChannelFX()).isPartOfMultiselection() && this.getMultiselection() != null) {
            MSAssignedAction(event);
        } else {
            simpleAssignedAction();
        }
    }

    /**
     * Toggles the assignment of the current fader and of all faders in the same scope group
     */
    private void scopeSetGroupAssignedAction() {
        RegularFader<?>[] scopeSetGroup = this.getScopeSetGroup();
        if (scopeSetGroup == null) {
            return;
        }

        // The target is the inverse of this fader's state, applied to the whole group, so mixed
        // states become uniform. Example: this assigned and others not, all become unassigned.
        boolean toSet = !this.isAssigned();
        for (RegularFader<?> fader : scopeSetGroup) {
            // Only faders of this type in the group are changed; others in the group are left as
            // they are.
            if (fader instanceof ProdigyMXDSPMatrixSourceCompactFader) {
                ProdigyMXDSPMatrixSourceCompactFader sourceFader = (ProdigyMXDSPMatrixSourceCompactFader) fader;
                sourceFader.setAssigned(toSet);
            }
        }
    }

    private void MSAssignedAction(MouseEvent event) {
        // Clicks that arrive while the user is dragging the fader are ignored.
        if (this.isMovingFromUser()) {
            return;
        }

        this.singleSelection(event);//avvia la singolostazione

        //riferimenti
        Multiselection multiselection = this.getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();
        List<ChannelFX> selectionList = multiselection.getMultiselectionService().getAllSelectedChannels(multiselection);

        boolean toSet = !this.isAssigned();

        //----------------------------------ASSIGNATION---------------------------------------
        if (selectionList.contains(this.getChannelFX())) {
            for (ChannelFX channelFX : selectionList) {
                if (channelFX instanceof ProdigyMXMatrixSourceChannelFX) {
                    ProdigyMXMatrixSourceChannelFX sourceChannelFX = (ProdigyMXMatrixSourceChannelFX) channelFX;
                    sourceChannelFX.setAssigned(toSet);
                }
            }
        } else {
            // When it is not, every other fader is dropped from the multiselection, leaving this
            // fader to act alone.
            for (RegularFader<?> fader : faders) {
                if (fader != null && !Objects.equals(fader, this)) {
                    multiselection.getMultiselectionService().removeFromMultiselection(fader.getChannelFX());
                }
            }
        }
        this.setAssigned(toSet);
    }

    private void simpleAssignedAction() {
        // Goes through the channel, so the visible state changes only once the binding passes the
        // new value back.
        boolean toSet = !this.isAssigned();
        this.setAssigned(toSet);
    }

    protected void simpleMuteAction(MouseEvent event) {
        // Computed from this fader's state before any change, so all faders in the group end up
        // with the same value.
        boolean muted = !this.isMuted();

        // Alt only affects the scope group when one exists; otherwise it falls back to muting just
        // this fader.
        if (event.isAltDown() && this.getScopeSetGroup() != null) {
            for (RegularFader<?> fader : this.getScopeSetGroup()) {
                fader.setMute(muted);
            }
        } else {
            this.setMute(muted);
        }
    }

    protected void MSmuteAction(MouseEvent event) {
        if (this.isMovingFromUser()) {
            return;
        }

        this.singleSelection(event);//avvia la singolostazione

        //riferimenti
        Multiselection multiselection = this.getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();
        List<ChannelFX> selectionList = multiselection.getMultiselectionService().getAllSelectedChannels(multiselection);

        boolean muted = !this.isMuted();

        if (event.isAltDown() && this.getScopeSetGroup() != null) {
            for (RegularFader<?> fader : this.getScopeSetGroup()) {
                fader.setMute(muted);
            }
        } else {

            ProdigyMXMatrixSourceChannelFX myChannel = (ProdigyMXMatrixSourceChannelFX) this.getChannelFX();
            // Other selected channels are muted through the channel itself and this one through
            // the fader, so this fader's own setMute path runs only once.
            if (selectionList.contains(myChannel)) {
                for (ChannelFX c : selectionList) {
                    if (Objects.equals(c, myChannel)) continue;
                    c.setMute(muted);
                }
            } else {
                // As with assignment, clicking a fader outside the selection removes all other
                // faders from it.
                for (RegularFader<?> f : faders) {
                    if (f == this || f == null) continue;
                    ChannelFX channelFX = f.getChannelFX();
                    multiselection.getMultiselectionService().removeFromMultiselection(channelFX);
                }
            }
            this.setMute(muted);
        }
    }

    @Override
    public void setMuteRed() {
        StyleableDrawableElement mask = getStyleableElement("mask", 0);
        // Unbind is required before a fixed red can be set on the mask fill.
        mask.fillProperty().unbind();
        mask.fillProperty().set(ColorManager.red);
        if (this.getContainer() != null) {
            // The mask is on the realtime list, so a realtime refresh is enough to show the colour
            // change.
            this.getContainer().requestRealtimeRefresh();
        }
    }

    @Override
    public void setMuteGray() {
        StyleableDrawableElement mask = getStyleableElement("mask", 0);
        // Rebinding to the original fill restores the skin's colour and drops the red override.
        mask.fillProperty().bind(mask.originalFillProperty());
        if (this.getContainer() != null) {
            this.getContainer().requestRealtimeRefresh();
        }
    }

    @Override
    public void onMuteChanged() {
        // Maps the mute state to the mask colour: red when muted, original colour when not.
        if (this.isMuted()) {
            setMuteRed();
        } else {
            setMuteGray();
        }
    }

    protected String trimName(String name) {
        // Names are fitted to 18 characters before drawing so they fit the compact label.
        return StringUtils.fitString(name, 18);
    }

    protected void onChannelNameChanged() {
        // The first element of the channel_name layer is cast to DrawableText; the skin must keep
        // a text element there.
        DrawableText channel_name = (DrawableText) this.getLayer("channel_name").getElements()[0];
        channel_name.setText(this.trimName(this.getChannelName()));

        if (this.getContainer() != null) {
            // The name is on the foreground list, so only the foreground is refreshed.
            this.getContainer().requestForegroundRefresh();
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // Static parts go to the background list, the mute mask to the realtime list, and the
        // name, cursor and clip to the foreground list, matching the refresh each change requests.
        backgroundElements.addLayers(this, new String[]{"back", "gradient", "s_btn", "scale", "0db"});
        realtimeElements.addLayers(this, new String[]{"mask"});
        foregroundElements.addLayers(this, new String[]{"channel_name", "cursor", "clip"});
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        ProdigyMXMatrixSourceChannelFX newChannel = (ProdigyMXMatrixSourceChannelFX) this.getChannelFX();
        // With no channel the old binding is kept and nothing new is bound.
        if (newChannel == null) {
            return;
        }
        // Binding makes assigned follow the channel, so setAssigned only has to write to the
        // channel.
        this.assignedProperty().bind(newChannel.assignedProperty());
    }

    @Override
    protected void resetToDefault() {
        // Resets are ignored while the gain cursor is hidden, so a level the user cannot see is
        // not changed.
        if (!this.isShowGain()) {
            return;
        }
        super.resetToDefault();
    }

    protected DrawableText getLevelDrawableText() {
        return null;
    }

    protected DrawableText getGhostLevelDrawableText() {
        return null;
    }

    @Override
    public void showScale(boolean show) {

    }

    protected void wrapSnapshotComponents() {
        // Removes any earlier wrapping first so cursor and name are never wrapped twice.
        this.unwrapSnapshotComponents();
        if (this.getChannelFX() == null) {
            return;
        }

        // Wraps the cursor with the channel's level scope flag and the name with its label scope
        // flag; each is skipped if its flag is null.
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (ProdigyMXDSPMatrixSourceCompactFader.this.getContainer() != null) {
                    DrawableLayer cursor = ProdigyMXDSPMatrixSourceCompactFader.this.getLayer("cursor");
                    SnapshotComponentWrapper.unwrap(cursor.getEventsTarget());
                    BooleanProperty levelScopeSetProperty = ((ProdigyMXMatrixSourceChannelFX) ProdigyMXDSPMatrixSourceCompactFader.this.getChannelFX()).getLevelScopeSetProperty();
                    if (levelScopeSetProperty != null) {
                        SnapshotComponentWrapper.wrap(
                                false,
                                ProdigyMXDSPMatrixSourceCompactFader.this.getVirtualDeviceFX(),
                                levelScopeSetProperty,
                                ProdigyMXDSPMatrixSourceCompactFader.this.getContainer(),
                                cursor.getEventsTarget());
                    }

                    DrawableLayer channelName = ProdigyMXDSPMatrixSourceCompactFader.this.getLayer("channel_name");
                    SnapshotComponentWrapper.unwrap(channelName.getEventsTarget());
                    BooleanProperty labelScopeSetProperty = ((ProdigyMXMatrixSourceChannelFX) ProdigyMXDSPMatrixSourceCompactFader.this.getChannelFX()).getLabelScopeSetProperty();
                    if (labelScopeSetProperty != null) {
                        SnapshotComponentWrapper.wrap(
                                false,
                                ProdigyMXDSPMatrixSourceCompactFader.this.getVirtualDeviceFX(),
                                labelScopeSetProperty,
                                ProdigyMXDSPMatrixSourceCompactFader.this.getContainer(),
                                channelName.getEventsTarget());
                    }
                    // Once the wrapping is done the listener detaches itself, so it runs only on
                    // the first change that brings a container.
                    ProdigyMXDSPMatrixSourceCompactFader.this.containerProperty().removeListener(this);
                }
            }
        };

        // With a container present the listener runs at once; removing a listener that was never
        // added does nothing in JavaFX. Otherwise wrapping waits for the container to be set.
        if (this.getContainer() != null) {
            containerListener.invalidated(null);
        } else {
            this.containerProperty().addListener(containerListener);
        }
    }

    protected void unwrapSnapshotComponents() {
        // Null checks let this run before the skin layers exist.
        DrawableLayer cursor = this.getLayer("cursor");
        if (cursor != null) {
            SnapshotComponentWrapper.unwrap(cursor.getEventsTarget());
        }
        DrawableLayer channelName = this.getLayer("channel_name");
        if (channelName != null) {
            SnapshotComponentWrapper.unwrap(channelName.getEventsTarget());
        }
    }

    /**
     * The wrapper is returned so onChannelFXChanged can bind it to the channel.
     */
    public ReadOnlyBooleanWrapper assignedProperty() {
        return assigned;
    }

    public boolean isAssigned() {
        return assigned.get();
    }

    /**
     * Writes to the channel rather than to the bound wrapper, which cannot be set while bound.
     */
    public void setAssigned(boolean assigned) {
        ((ProdigyMXMatrixSourceChannelFX) this.getChannelFX()).setAssigned(assigned);
    }

    public ReadOnlyBooleanWrapper showGainProperty() {
        return showGain;
    }

    public boolean isShowGain() {
        return showGain.get();
    }

    /**
     * Setting the value triggers the listener that updates cursor and 0 dB visibility.
     */
    public void setShowGain(boolean showGain) {
        this.showGain.set(showGain);
    }

}
