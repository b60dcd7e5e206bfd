/*
 * A compact fader for Ace channels built on RegularFader, drawn from an SVG template and spread
 * over background, realtime and foreground canvas lists. The showGain property shows or hides the
 * cursor and 0 dB layers and asks the container to redraw. Mute state is shown by painting the
 * realtime mask layer red or binding it back to its original fill. Mute clicks reach the scope-set
 * group when Alt is held, and otherwise the multiselection. A context menu item sets channel names
 * from patched source labels, and a double-click on the source button opens a patch panel or a
 * patch context menu, depending on a preference. Snapshot wrapping of the cursor and channel name
 * waits until the fader has a container.
 */
package pro.alvetro.directout.gui.ace.fader.util;

import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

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
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.gui.ace.sourcepatch.AceSourcePatchGUIHelper;
import pro.alvetro.directout.gui.ace.util.AceSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.StringUtils;

public class AceGenericCompactFader extends RegularFader<AceChannelFX> {
    /**
     * Starts as true; its invalidation hook shows or hides the cursor and 0db layers together.
     */
    private BooleanProperty showGain;


    /**
     * Loads the SVG template as a resource through MicroCompactFader's class loader; the
     * no-argument constructor uses the same template.
     */
    public AceGenericCompactFader(AceChannelFX channelFX) {
        super((MicroCompactFader.class.getClassLoader().getResource("svg/faders/MatrixSourceCompactFader.svg")), channelFX);
    }

    public AceGenericCompactFader() {
        super((MicroCompactFader.class.getClassLoader().getResource("svg/faders/MatrixSourceCompactFader.svg")));
    }

    @Override
    protected void init() {
        // Assigned before super.init(), since initCursor and onSnapshotEnabledChanged dereference
        // it and would throw if reached while the field is still null.
        showGain = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();

                Boolean isShow = this.getValue();

                getLayer("cursor").setAllVisible(isShow);
                getLayer("0db").setAllVisible(isShow);

                // A redraw is only requested once the fader is attached to a container; before
                // that, the layer visibility is simply stored.
                if (getContainer() != null) {
                    GUIComponent container = getContainer();
                    container.requestRedraw();
                }
            }
        };
        super.init();

        // The fader starts in GAIN editing mode, which initCursor maps to the cursor's original
        // fill.
        this.setMeterConfiguration(new MicroCompactFaderMeterConfiguration());
        this.setEditingMode(FaderLevelMode.GAIN);

        // Copies the patched source label onto this fader and the other selected faders
        MenuItem labelFromSource = new MenuItem("Label From Source");
        // Does nothing without a multiselection. Selected faders are fetched for the current
        // editing mode, and this fader and any non-Ace faders are skipped in the loop. Each
        // remaining fader gets the label patched to its own channel, not this one's. This fader is
        // handled last.
        labelFromSource.setOnAction(event -> {
            Multiselection multiselection = getMultiselection();
            if (multiselection != null) {
                List<RegularFader<?>> selectedFaders = multiselection.getMultiselectionService().getSelectedFaders(multiselection, getEditingMode());
                for (RegularFader<?> fader : selectedFaders) {
                    if (fader == this || !(fader instanceof AceGenericCompactFader)) {
                        continue;
                    }
                    AceGenericCompactFader sourceFader = (AceGenericCompactFader) fader;
                    AceChannelFX sourceChannel = sourceFader.getChannelFX();
                    String toSet = AceSourceLabelSelectorHelper.getPatchedSourceLabel(sourceChannel);
                    sourceFader.setChannelName(toSet);
                }

                ChannelFX destination = getChannelFX();
                String toSet = AceSourceLabelSelectorHelper.getPatchedSourceLabel(destination);
                this.setChannelName(toSet);
            }
        });
        getAdditionalMenuItems().add(labelFromSource);

        // The scale layer stays hidden because showScale is overridden as a no-op.
        getLayer("0db").setAllVisible(true);
        getLayer("scale").setAllVisible(false);

    }

    @Override
    protected void onSnapshotEnabledChanged() {
        super.onSnapshotEnabledChanged();
        // Only the cursor follows showGain here; the 0db layer keeps whatever visibility it
        // already has.
        getLayer("cursor").setAllVisible(isShowGain());
        if (getContainer() != null) {
            GUIComponent container = getContainer();
            container.requestRedraw();
        }
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        // Appends the channel's mute scope-set property to the base list, so getChannelFX() must
        // be non-null when this runs.
        List<BooleanProperty> specific = super.getSpecificScopeSetProperties();
        AceChannelFX channelFX = getChannelFX();
        BooleanProperty muteScope = channelFX.getMuteScopeSetProperty();
        specific.add(muteScope);
        return specific;
    }

    protected void initCursor() {
        boolean visible = this.isShowGain();
        DrawableLayer cursor = getLayer("cursor");
        DrawableLayer zero = getLayer("0db");
        FaderLevelMode editingMode = this.getEditingMode();
        // Leaves the cursor untouched until the editing mode and both layers exist.
        if (editingMode == null || cursor == null || zero == null) {
            return;
        }
        cursor.setVisible(visible);
        zero.setVisible(visible);
        StyleableDrawableElement cursorShape = this.getStyleableElement("cursor", 0);
        // In TRIM mode the fill is unbound first, because JavaFX rejects a set on a bound
        // property. GAIN rebinds the fill to the original fill, which undoes the yellow. Other
        // modes keep whatever fill is current.
        switch (editingMode) {
            case TRIM -> {
                cursorShape.fillProperty().unbind();
                cursorShape.setFill(ColorManager.trimYellow);
            }
            case GAIN -> {
                cursorShape.fillProperty().bind(cursorShape.originalFillProperty());
            }
        }
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        DrawableLayer sourceBtn = getLayer("s_btn");
        // Reacts only to an exact double-click with the primary button inside the layer's hit
        // area, so a triple-click is ignored.
        sourceBtn.addEventHandler(MouseEvent.MOUSE_RELEASED, event -> {

            if (!sourceBtn.intersectsEvent(event)) {
                return;
            }
            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }
            if (event.getClickCount() != 2) {
                return;
            }

            // The preference is read on every click, so a change takes effect without rebuilding
            // the fader. A mode other than GRAPHIC or CONTEXT opens nothing.
            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            AceChannelFX sourceChannel = getChannelFX();

            switch (patchMode) {
                case GRAPHIC: {
                    SourcePatchGUIHelper.showChannelFXPatchPanel(sourceChannel, event.getScreenX(), event.getScreenY());
                    break;
                }
                case CONTEXT: {
                    AceSourcePatchGUIHelper.showChannelFXPatchContextMenu(sourceChannel, sourceBtn.getEventsTarget(), event.getScreenX(), event.getScreenY());
                    break;
                }
            }
        });
    }


    @Override
    protected void initColors() {
        super.initColors();
        // Binding both the current and the original colours to a fully transparent value keeps the
        // background invisible, even where other code rebinds current to original.
        SimpleObjectProperty<Color> transparent = new SimpleObjectProperty<>(new Color(0, 0, 0, 0));
        backDrawableElement.fillProperty().bind(transparent);
        backDrawableElement.originalFillProperty().bind(transparent);
        backDrawableElement.strokeProperty().bind(transparent);
        backDrawableElement.originalStrokeProperty().bind(transparent);

        StyleableDrawableElement nameLabel = getStyleableElement("channel_name", 0);
        // The channel name colour follows textFillProperty through both its current and original
        // fill.
        nameLabel.fillProperty().bind(textFillProperty);
        nameLabel.originalFillProperty().bind(textFillProperty);
    }

    /**
     * The new state is the inverse of this fader's own state and goes to every member of the
     * group. For example, if this fader is unmuted and a group member is muted, both end up muted,
     * so mixed states converge.
     */
    protected void simpleMuteAction(MouseEvent event) {
        boolean muted = !isMuted();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> fader : this.getScopeSetGroup()) {
                fader.setMute(muted);
            }
        } else {
            setMute(muted);
        }
    }

    protected void MSmuteAction(MouseEvent event) {
        // Ignored while the user is moving the fader. singleSelection(event) runs before the
        // selection is read, so the list reflects its outcome.
        if (this.isMovingFromUser()) {
            return;
        }
        singleSelection(event);

        Multiselection multiselection = this.getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();
        List<ChannelFX> selectionList = multiselection.getMultiselectionService().getAllSelectedChannels(multiselection);

        boolean muted = !isMuted();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> fader : this.getScopeSetGroup()) {
                fader.setMute(muted);
            }
        } else {
            AceChannelFX myChannel = this.getChannelFX();
            // If this channel is part of the selection, every other selected channel takes the
            // same new state. Otherwise the channels of all other faders are removed from the
            // multiselection, so only this fader is muted.
            if (selectionList.contains(myChannel)) {
                for (ChannelFX c : selectionList) {
                    if (Objects.equals(c, myChannel)) {
                        continue;
                    }
                    c.setMute(muted);
                }
            } else {
                for (RegularFader<?> f : faders) {
                    if (f != this && f != null) {
                        ChannelFX channelFX = f.getChannelFX();
                        multiselection.getMultiselectionService().removeFromMultiselection(channelFX);
                    }
                }
            }
            this.setMute(muted);
        }

    }

    @Override
    public void setMuteRed() {
        StyleableDrawableElement mask = getStyleableElement("mask", 0);
        // Unbinding comes before the set; a realtime refresh is requested because the mask is
        // registered in the realtime list in assignLayersToCanvas.
        mask.fillProperty().unbind();
        mask.fillProperty().set(ColorManager.red);

        if (this.getContainer() != null) {
            this.getContainer().requestRealtimeRefresh();
        }
    }

    @Override
    public void setMuteGray() {
        StyleableDrawableElement mask = getStyleableElement("mask", 0);
        // Rebinding to the original fill both clears the red and keeps the mask tracking later
        // style changes.
        mask.fillProperty().bind(mask.originalFillProperty());

        if (this.getContainer() != null) {
            this.getContainer().requestRealtimeRefresh();
        }
    }

    @Override
    public void onMuteChanged() {
        // Routes every mute change to one of the two mask painters above.
        if (isMuted()) {
            setMuteRed();
        } else {
            setMuteGray();
        }
    }


    protected String trimName(String name) {
        // Caps the displayed name with a limit of 18 passed to StringUtils.fitString; the stored
        // channel name itself is unchanged.
        return StringUtils.fitString(name, 18);
    }

    protected void onChannelNameChanged() {
        // Assumes the first element of the channel_name layer is a DrawableText; a foreground
        // refresh is requested because that layer is registered in the foreground list.
        DrawableText channel_name = (DrawableText) getLayer("channel_name").getElements()[0];
        channel_name.setText(trimName(getChannelName()));
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // Static parts go to the background, the mute mask to realtime, and the name, cursor and
        // clip to the foreground. These layers are registered before the base class's own
        // assignment runs.
        backgroundElements.addLayers(this, "back", "gradient", "s_btn", "scale", "0db");
        realtimeElements.addLayers(this, "mask");
        foregroundElements.addLayers(this, "channel_name", "cursor", "clip");
        // The source button starts hidden; toggleSourceBtn is the way to show it.
        getLayer("s_btn").setAllVisible(false);
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }

    protected DrawableText getLevelDrawableText() {
        // Returns null: this fader supplies no level text element, and likewise no ghost level
        // text below.
        return null;
    }

    protected DrawableText getGhostLevelDrawableText() {
        return null;
    }

    @Override
    public void showScale(boolean show) {
    }

    protected void wrapSnapshotComponents() {
        // Unwrapping first means a repeated call does not leave earlier wrappers on the targets.
        unwrapSnapshotComponents();

        if (getChannelFX() == null) {
            return;
        }

        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // Runs its work only once a container exists. Each target is wrapped only if its
                // scope-set property is non-null. The listener then removes itself, so it fires
                // once per wrap call.
                if (getContainer() != null) {
                    DrawableLayer cursor = getLayer("cursor");
                    SnapshotComponentWrapper.unwrap(cursor.getEventsTarget());
                    BooleanProperty levelScopeSetProperty = ((AceChannelFX) getChannelFX()).getLevelScopeSetProperty();
                    if (levelScopeSetProperty != null) {
                        SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), levelScopeSetProperty, getContainer(), cursor.getEventsTarget());
                    }

                    DrawableLayer channelName = getLayer("channel_name");
                    SnapshotComponentWrapper.unwrap(channelName.getEventsTarget());
                    BooleanProperty labelScopeSetProperty = ((AceChannelFX) getChannelFX()).getLabelScopeSetProperty();
                    if (labelScopeSetProperty != null) {
                        SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), labelScopeSetProperty, getContainer(), channelName.getEventsTarget());
                    }

                    AceGenericCompactFader.this.containerProperty().removeListener(this);
                }
            }
        };

        if (this.getContainer() != null) {
            // With a container already present the work runs at once; the null argument is not
            // read. Removing a listener that was never added has no effect in JavaFX.
            containerListener.invalidated(null);
        } else {
            this.containerProperty().addListener(containerListener);
        }
    }

    protected void unwrapSnapshotComponents() {
        DrawableLayer cursor = getLayer("cursor");
        // The null checks let this run before the layers have been created.
        if (cursor != null) {
            SnapshotComponentWrapper.unwrap(cursor.getEventsTarget());
        }

        DrawableLayer channelName = getLayer("channel_name");
        if (channelName != null) {
            SnapshotComponentWrapper.unwrap(channelName.getEventsTarget());
        }
    }

    public BooleanProperty showGainProperty() {
        return showGain;
    }

    public boolean isShowGain() {
        return showGain.get();
    }

    public void setShowGain(boolean showGain) {
        this.showGain.set(showGain);
    }

    public void toggleSourceBtn(boolean toggle) {

        DrawableLayer sourceBtn = getLayer("s_btn");
        // Shows or hides every element of the source button layer and marks the layer disabled.
        sourceBtn.setAllVisible(toggle);
        sourceBtn.setDisabled(true);
    }
}
