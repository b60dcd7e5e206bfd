/*
 * Draws a compact fader for a matrix source channel from an SVG layout and adds this fader's own
 * buttons and states. The assigned flag is read from the channel through a binding and written
 * back to the channel. Assignment and mute clicks follow the Alt-key scope-set group, the
 * multiselection, or just this fader. Pressing and holding the "s_btn" layer shows the computed
 * source label in a popover, and a double click opens the source patch panel or context menu
 * chosen in the preferences. Layers are split across background, realtime and foreground canvases
 * so that mute and name changes refresh only their own canvas.
 */
package pro.alvetro.directout.gui.maven.fader;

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
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.gui.maven.sourcepatch.MavenSourcePatchGUIHelper;
import pro.alvetro.directout.gui.maven.util.MavenSourceHelper;
import pro.alvetro.directout.gui.maven.util.MavenSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.StringUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenDSPMatrixSourceCompactFader extends RegularFader<MavenMatrixSourceChannelFX>{

    /**
     * Bound to the channel's assigned property in onChannelFXChanged. setAssigned writes to the
     * channel, and the new value reaches this wrapper through that binding.
     */
    private ReadOnlyBooleanWrapper assigned;
    /**
     * Controls the visibility of the gain cursor and the 0 dB mark. In snapshot mode the cursor
     * stays visible even when this flag is false.
     */
    private ReadOnlyBooleanWrapper showGain;

    /**
     * Keeps a reference to the open popover so that a new press, or a release, can hide it at
     * once.
     */
    private PopOver sourcePopOver;

    public MavenDSPMatrixSourceCompactFader(MavenMatrixSourceChannelFX channelFX) {
        super(MicroCompactFader.class.getClassLoader().getResource("svg/faders/MatrixSourceCompactFader.svg"), channelFX);
    }

    public MavenDSPMatrixSourceCompactFader () {
        super(MicroCompactFader.class.getClassLoader().getResource("svg/faders/MatrixSourceCompactFader.svg"));
    }

    @Override
    protected void init() {
        assigned = new ReadOnlyBooleanWrapper(false){
            @Override
            protected void invalidated() {
                super.invalidated();
            }
        };

        showGain = new ReadOnlyBooleanWrapper(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                Boolean isShow = getValue();
                // The cursor follows the gain flag or snapshot mode, while the 0 dB mark follows
                // only the gain flag.
                getLayer("cursor").setAllVisible(isShow || isSnapshotEnabled());
                getLayer("0db").setAllVisible(isShow);

                // A redraw is requested only when the fader is attached to a container.
                if (getContainer() != null) {
                    GUIComponent container = getContainer();
                    container.requestRedraw();
                }
            }
        };

        // Both wrappers are created before the inherited init runs. initCursor also checks for a
        // null showGain, so it copes with being called before the wrapper exists.
        super.init();
        this.setMeterConfiguration(new MicroCompactFaderMeterConfiguration());

        // Starting in GAIN mode makes initCursor bind the cursor fill to its original colour
        // instead of the trim colour.
        this.setEditingMode(FaderLevelMode.GAIN);

        MenuItem labelFromSource = new MenuItem("Label From Source");
        labelFromSource.setOnAction(event -> {

            // The item only acts when the fader has a multiselection. Each other selected fader of
            // this type takes the label of its patched source, and then this fader is relabelled
            // the same way.
            Multiselection multiselection = getMultiselection();
            if (multiselection != null) {
                List<RegularFader<?>> selectedFaders = multiselection.getMultiselectionService().getSelectedFaders(multiselection, this.getEditingMode());
                for (RegularFader<?> fader : selectedFaders) {
                    if (fader == this) continue;
                    if (!(fader instanceof MavenDSPMatrixSourceCompactFader)) {
                        continue;
                    }
                    MavenDSPMatrixSourceCompactFader sourceFader = (MavenDSPMatrixSourceCompactFader)fader;
                    MavenMatrixSourceChannelFX sourceChannel = sourceFader.getAceMatrixSourceChannelFX();
                    String toSet = MavenSourceLabelSelectorHelper.getPatchedSourceLabel(sourceChannel);
                    sourceFader.setChannelName(toSet);
                }
                ChannelFX destination = getAceMatrixSourceChannelFX();
                String toSet = MavenSourceLabelSelectorHelper.getPatchedSourceLabel(destination);
                setChannelName(toSet);
            }
        });
        this.getAdditionalMenuItems().add(labelFromSource);

        // The 0 dB mark and the scale start hidden. The showGain wrapper shows the 0 dB mark again
        // when it turns true.
        getLayer("0db").setAllVisible(false);

        getLayer("scale").setAllVisible(false);


    }

    @Override
    protected void onSnapshotEnabledChanged() {
        super.onSnapshotEnabledChanged();
        boolean cursorPresent = isSnapshotEnabled() || isShowGain();
        this.getLayer("cursor").setAllVisible(cursorPresent);
        if (getContainer() != null) {
            GUIComponent container = getContainer();
            container.requestRedraw();
        }
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        // Adds the channel's assigned and mute scope-set flags to the inherited list, so these
        // states take part in scope-set handling.
        List<BooleanProperty> specific = super.getSpecificScopeSetProperties();
        MavenMatrixSourceChannelFX channelFX = (MavenMatrixSourceChannelFX)this.getChannelFX();
        BooleanProperty assignedScope = channelFX.getAssignedScopeSetProperty();
        specific.add(assignedScope);
        BooleanProperty muteScope = channelFX.getMuteScopeSetProperty();
        specific.add(muteScope);
        return specific;
    }

    protected void initCursor() {
        boolean visible;
        // If the showGain wrapper is not built yet, visibility falls back to whether an edited
        // level exists.
        if (showGainProperty() != null) {
            visible = (isShowGain() || isSnapshotEnabled());
        } else {
            visible = getEditedLevel() != null;
        }
        DrawableLayer cursor = this.getLayer("cursor");
        DrawableLayer zero = getLayer("0db");
        FaderLevelMode editingMode = this.getEditingMode();
        // Nothing changes when there is no editing mode or either layer is missing, so the
        // visibility flags are left untouched in those cases.
        if (editingMode == null) return;
        if (cursor == null || zero == null) return;
        cursor.setVisible(visible);
        zero.setVisible(visible);

        StyleableDrawableElement cursorShape = getStyleableElement("cursor", 0);

        switch (editingMode) {
            case TRIM:
                // TRIM unbinds the fill so the fixed trim colour can be set. GAIN rebinds it to
                // the original fill, and any other mode keeps the current fill.
                cursorShape.fillProperty().unbind();
                cursorShape.setFill(ColorManager.trimYellow);
                break;
            case GAIN:
                cursorShape.fillProperty().bind(cursorShape.originalFillProperty());
                break;
        }
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        DrawableLayer sourceBtn = getLayer("s_btn");

        // The popover content is built once per listener setup. Only the label text is refreshed
        // on each press.
        Label title = new Label("Source");
        title.setFont(FontManager.getFont("Arial Bold", 15));
        Label sourceLabel = new Label();

        VBox vBox = new VBox(10, title, sourceLabel);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPadding(new Insets(0, 10, 0, 10));
        
        // The first callback runs on press-and-hold and the second on release. Any popover still
        // open is hidden immediately before a new one is created.
        GUIHelper.setClickAndHold(sourceBtn,
                (mouseEvent) -> {
                    if (sourcePopOver != null) {
                        sourcePopOver.hide(Duration.ZERO);
                    }
                    sourcePopOver = GUIHelper.createAlvetroPopOver(vBox);
                    sourcePopOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);


                    MavenMatrixSourceChannelFX sourceChannel = getAceMatrixSourceChannelFX();
                    // The source label is recomputed on every press, so the popover shows the
                    // current patch.
                    String toSet = MavenSourceHelper.computeSourceLabel(sourceChannel);
                    sourceLabel.setText(toSet);

                    ThreadHelper.moveToFXThread(() -> {
                        sourcePopOver.show(sourceBtn.getEventsTarget());
                    });
                },
                (mouseEvent) -> {
                    if (sourcePopOver != null) {
                        sourcePopOver.hide(Duration.ZERO);
                    }
        });

        // Acts only on a primary-button double click inside the source button. Each guard returns
        // early, so a single click or a different button does nothing here.
        sourceBtn.addEventHandler(MouseEvent.MOUSE_RELEASED, (event) -> {
            //check intersection
            if (!sourceBtn.intersectsEvent(event)) return;
            //check for primary button
            if (!event.getButton().equals(MouseButton.PRIMARY)) return;
            //check for double click
            if (!(event.getClickCount() == 2)) return;

            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            MavenMatrixSourceChannelFX sourceChannel = getAceMatrixSourceChannelFX();

            // The preference chooses between the graphic patch panel at the mouse position and a
            // context menu anchored on the button. Any other mode does nothing.
            switch (patchMode) {
                case GRAPHIC:
                    SourcePatchGUIHelper.showChannelFXPatchPanel(sourceChannel, event.getScreenX(), event.getScreenY());
                    break;
                case CONTEXT:
                    MavenSourcePatchGUIHelper.showChannelFXPatchContextMenu(sourceChannel, sourceBtn.getEventsTarget(), event.getScreenX(), event.getScreenY());
                    break;
                default:
                    break;
            }
        });

    }

    /**
     * Finds the channel with the same number among the sources of the first bus of the device's
     * 64x64 matrix. For example, a fader whose channel number is 5 works on source 5 of bus 0.
     */
    protected MavenMatrixSourceChannelFX getAceMatrixSourceChannelFX () {
        MavenMatrixSourceChannelFX channelFX = (MavenMatrixSourceChannelFX)this.getChannelFX();
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenMatrix64x64Facade matrixFacade = theFacade.getDspFacade().getMatrix64x64Facade();

        int number = channelFX.getNumber();
        return (MavenMatrixSourceChannelFX) (((MavenMatrix64x64BusFacade) matrixFacade.getMatrixBusses().get(0)).getSources().get(number));
    }

    @Override
    protected void initColors() {
        super.initColors();
        // All four background fill and stroke properties are bound to a fully transparent colour,
        // so the fader's back shape is not painted.
        SimpleObjectProperty<Color> transparent = new SimpleObjectProperty<>(new Color(0.0, 0.0, 0.0, 0.0));
        backDrawableElement.fillProperty().bind(transparent);
        backDrawableElement.originalFillProperty().bind(transparent);
        backDrawableElement.strokeProperty().bind(transparent);
        backDrawableElement.originalStrokeProperty().bind(transparent);


        StyleableDrawableElement nameLabel = getStyleableElement("channel_name", 0);
        // The channel name text takes its colour from textFillProperty for both the current and
        // the original fill.
        nameLabel.fillProperty().bind(textFillProperty);
        nameLabel.originalFillProperty().bind(textFillProperty);
    }

    /**
     * Toggles the assignment of the current channel, routed either to the scope set group, to the multiselection or to this channel only.
     */
    public void assignedAction(MouseEvent event) {
        // Don`t work anythink if is disabled
        if (this.isDisabled()) return;
        // Alt takes priority: it toggles the whole scope-set group. Otherwise the multiselection
        // path is used only when the channel is part of a multiselection and the fader has one. In
        // all other cases only this fader is toggled.
        boolean altDown = event.isAltDown();
        if (altDown) {
            scopeSetGroupAssignedAction();
        } else if(((MavenMatrixSourceChannelFX)this.getChannelFX()).isPartOfMultiselection() && this.getMultiselection() != null)
            MSAssignedAction(event);
        else simpleAssignedAction();
    }

    private void scopeSetGroupAssignedAction() {
        RegularFader<?>[] scopeSetGroup = this.getScopeSetGroup();
        if (scopeSetGroup == null) return;
        // The new value is the inverse of this fader's state and is applied to every source fader
        // in the group. Faders of other types are skipped.
        boolean toSet = !isAssigned();
        for (RegularFader<?> fader : scopeSetGroup) {
            if (fader instanceof MavenDSPMatrixSourceCompactFader) {
                MavenDSPMatrixSourceCompactFader sourceFader = (MavenDSPMatrixSourceCompactFader) fader;
                sourceFader.setAssigned(toSet);
            }
        }
    }

    private void MSAssignedAction(MouseEvent event) {
        //block to select channels while anyone is moving
        if (this.isMovingFromUser()) return;
        singleSelection(event);

        Multiselection multiselection = this.getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();

        List<ChannelFX> selectionList = multiselection
                .getMultiselectionService()
                .getAllSelectedChannels(multiselection);

        // If this channel is in the selection, every selected matrix source channel gets the new
        // value. Otherwise the other faders are removed from the multiselection. In both cases
        // this fader is set last.
        boolean toSet = !this.isAssigned();

        //do assign to multiple faders if this fader also in multi selection
        if(selectionList.contains(this.getChannelFX())) {
            for (ChannelFX channelFX : selectionList) {
                if (channelFX instanceof MavenMatrixSourceChannelFX) {
                    MavenMatrixSourceChannelFX sourceChannelFX = (MavenMatrixSourceChannelFX) channelFX;
                    sourceChannelFX.setAssigned(toSet);
                }
            }
        }
        else {
            for(RegularFader<?> fader: faders) {
                if (fader != null){
                    if(!Objects.equals(fader, this)) {
                        multiselection.getMultiselectionService().removeFromMultiselection(fader.getChannelFX());
                    }
                }
            }
        }
        this.setAssigned(toSet);
    }

    private void simpleAssignedAction() {
        boolean toSet = !this.isAssigned();
        this.setAssigned(toSet);
    }

    protected void simpleMuteAction(MouseEvent event) {
        // With Alt and a scope-set group, every fader in the group is set to the inverse of this
        // fader's mute state, whatever its type.
        boolean muted = !this.isMuted();
        if (event.isAltDown() && this.getScopeSetGroup() != null) {
            for (RegularFader<?> fader: this.getScopeSetGroup()) {
                fader.setMute(muted);
            }
        } else {
            this.setMute(muted);
        }
    }

    protected void MSmuteAction(MouseEvent event) {
        if (this.isMovingFromUser()) return;
        singleSelection(event);

        Multiselection multiselection = this.getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();

        List<ChannelFX> selectionList = multiselection
                .getMultiselectionService()
                .getAllSelectedChannels(multiselection);

        boolean muted = !this.isMuted();

        if (event.isAltDown() && this.getScopeSetGroup() != null) {
            for (RegularFader<?> fader: this.getScopeSetGroup()) {
                fader.setMute(muted);
            }
        } else {
            //if channel in multiselection ---> mute channels in this multiselection
            MavenMatrixSourceChannelFX myChannel = (MavenMatrixSourceChannelFX) this.getChannelFX();
            // The loop skips this fader's own channel because that channel is muted once at the
            // end of the method.
            if (selectionList.contains(myChannel)) {
                for (ChannelFX c: selectionList) {
                    if (Objects.equals(c, myChannel)) continue;
                    c.setMute(muted);
                }
            } else {
                //otherwise ---> clear multiselection
                for (RegularFader<?> f:faders){
                    // When this channel is outside the selection, every other non-null fader is
                    // removed from the multiselection before this fader is muted.
                    if (f != this){
                        if (f != null){
                            ChannelFX channelFX = f.getChannelFX();
                            multiselection.getMultiselectionService().removeFromMultiselection(channelFX);
                        }
                    }
                }
            }
            this.setMute(muted);
        }
    }

    @Override
    public void setMuteRed() {
        StyleableDrawableElement mask = this.getStyleableElement("mask", 0);
        // The fill is unbound so the red colour is kept. setMuteGray rebinds it to the original
        // fill. Only the realtime canvas, which holds the mask, is refreshed.
        mask.fillProperty().unbind();
        mask.fillProperty().set(ColorManager.red);
        if (getContainer() != null) {
            getContainer().requestRealtimeRefresh();
        }
    }

    @Override
    public void setMuteGray() {
        StyleableDrawableElement mask = this.getStyleableElement("mask", 0);
        mask.fillProperty().bind(mask.originalFillProperty());
        if (getContainer() != null) {
            getContainer().requestRealtimeRefresh();
        }
    }

    @Override
    public void onMuteChanged() {
        if (this.isMuted()) {
            setMuteRed();
        } else {
            setMuteGray();
        }
    }

    protected String trimName(String name) {
        // Fits the channel name into 18 characters before it is drawn.
        return StringUtils.fitString(name, 18);
    }

    protected void onChannelNameChanged() {
        // Expects the first element of the channel_name layer to be a DrawableText.
        DrawableText channel_name = (DrawableText) getLayer("channel_name").getElements()[0];
        channel_name.setText(trimName(getChannelName()));
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements,
                                     CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {

        // Static parts go to the background, the mute mask to the realtime canvas, and the name,
        // cursor and clip to the foreground. This matches the realtime and foreground refreshes
        // requested elsewhere.
        backgroundElements.addLayers(this, "back", "gradient", "s_btn", "scale", "0db");
        realtimeElements.addLayers(this, "mask");
        foregroundElements.addLayers(this, "channel_name", "cursor", "clip");
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        MavenMatrixSourceChannelFX newChannel = (MavenMatrixSourceChannelFX)this.getChannelFX();
        if (newChannel == null) return;
        // Each new channel replaces the previous binding. When the channel becomes null the method
        // returns before binding, so the previous binding remains.
        assignedProperty().bind(newChannel.assignedProperty());
    }

    @Override
    protected void resetToDefault() {
        // A reset to default only happens while gain is shown.
        if (!isShowGain()) return;
        super.resetToDefault();
    }

    protected DrawableText getLevelDrawableText() {
        // Returns null, so this fader supplies no level text, and the same holds for the ghost
        // level text below.
        return null;
    }

    protected DrawableText getGhostLevelDrawableText() {
        return null;
    }

    @Override
    public void showScale(boolean show) {
        //no scale on csf
    }

    protected void wrapSnapshotComponents() {
        // Existing wrappers are removed first so that repeated calls do not stack them. Nothing is
        // wrapped when there is no channel.
        unwrapSnapshotComponents();
        if (this.getChannelFX() == null) return;
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // Wrapping needs the container, so the listener waits for it and removes itself
                // after its first run with one. The cursor is wrapped with the level scope-set
                // flag and the name with the label scope-set flag, each only when that flag is not
                // null.
                if (getContainer() != null)  {
                    DrawableLayer cursor = MavenDSPMatrixSourceCompactFader.this.getLayer("cursor");
                    SnapshotComponentWrapper.unwrap(cursor.getEventsTarget());
                    BooleanProperty levelScopeSetProperty = ((MavenMatrixSourceChannelFX)getChannelFX()).getLevelScopeSetProperty();
                    if (levelScopeSetProperty != null)
                        SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), levelScopeSetProperty, getContainer(), cursor.getEventsTarget());
                    DrawableLayer channelName = MavenDSPMatrixSourceCompactFader.this.getLayer("channel_name");
                    SnapshotComponentWrapper.unwrap(channelName.getEventsTarget());
                    BooleanProperty labelScopeSetProperty = ((MavenMatrixSourceChannelFX) getChannelFX()).getLabelScopeSetProperty();
                    if (labelScopeSetProperty != null)
                        SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), labelScopeSetProperty, getContainer(), channelName.getEventsTarget());
                    containerProperty().removeListener(this);
                }
            }
        };
        if (this.getContainer() != null) containerListener.invalidated(null);
        else containerProperty().addListener(containerListener);
    }

    protected void unwrapSnapshotComponents() {
        // Null checks allow this to run when the layers are absent.
        DrawableLayer cursor = getLayer("cursor");
        if (cursor != null)
            SnapshotComponentWrapper.unwrap(cursor.getEventsTarget());
        DrawableLayer channelName = getLayer("channel_name");
        if (channelName != null)
            SnapshotComponentWrapper.unwrap(channelName.getEventsTarget());
    }

    public ReadOnlyBooleanWrapper assignedProperty() {
        return assigned;
    }

    public boolean isAssigned() {
        return assigned.get();
    }

    public void setAssigned(boolean assigned) {
        ((MavenMatrixSourceChannelFX) this.getChannelFX()).setAssigned(assigned);
    }

    public ReadOnlyBooleanWrapper showGainProperty() {
        return showGain;
    }

    public boolean isShowGain() {
        return showGain.get();
    }

    public void toggleSourceBtn(boolean toggle) {
        DrawableLayer sourceBtn = getLayer("s_btn");
        // Shows or hides every element of the source button according to the argument.
        sourceBtn.setAllVisible(toggle);
        sourceBtn.setDisabled(true);
    }



}
