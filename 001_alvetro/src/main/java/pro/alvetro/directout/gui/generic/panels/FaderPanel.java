/*
 * Builds a row of 32 channel strips, each with a phase button, a trim LED, a fader skin on a
 * shared canvas and a channel-number label, grouped in blocks of eight. The base constructor runs
 * initialize, which creates the boxes, canvas, listeners and Alt-click handlers, then populate,
 * which fills them. The channel-list constructor then creates a multiselection and calls
 * changeChannels. changeChannels detaches listeners and snapshot wrappers, lets the subclass
 * rebind through updateBindings, reattaches them and refreshes enabled state, trim mode and
 * labels. The phases, trims and faders arrays are index-aligned: column i maps to channelList
 * entry offset + i.
 */
package pro.alvetro.directout.gui.generic.panels;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Shape;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.directout.gui.prodigy.phase.FaderPhaseContainer;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public abstract class FaderPanel<H extends DeviceHome> extends RefsTabStackPane {

    protected VirtualDeviceFX virtualDeviceFX;

    protected H home;
    
    /**
     * Public no-arg constructor of the fader type, used by populate to create each fader; it stays
     * null if lookup fails.
     */
    protected Constructor<? extends RegularFader<?>> faderConstructor;

    protected final MultiselectionType multiselectionType;

    /**
     * initSnapshot reads entries offset to offset + 31 from this list, so it needs at least offset
     * + 32 entries.
     */
    protected List<? extends ChannelFX> channelList;

    /**
     * Index of the first channel shown; also shifts the number labels, so offset 32 labels the
     * columns 33 to 64.
     */
    protected int offset;
    
    protected final FaderLevelMode faderNormalMode;

    protected final double canvasHeight;

    protected Multiselection multiselection;

    /**
     * When null, updateFaders enables every column; otherwise its value is the channel count that
     * limits which columns are enabled.
     */
    protected IntegerProperty validChannelsProperty;

    protected HBox phaseBox;

    protected HBox trimBox;

    protected HBox numbersBox;

    protected CenterVirtualDeviceFXComponent canvas;

    protected FaderPhaseContainer[] phases;

    protected ProdigyTrimLed[] trims;

    protected RegularFader[] faders;

    protected BooleanProperty trim;

    /**
     * Toggled by any trim LED click; its change listener switches every fader between TRIM and the
     * normal editing mode.
     */
    protected PropertyFX trimProperty;

    protected PropertyFX labelsProperty;

    protected WeakInvalidationListener trimListener;

    protected WeakInvalidationListener labelsListener;

    /**
     * Filled in column order by initSnapshot and emptied by unwrapSnapshots, so each list holds at
     * most one facade per column while wrapped.
     */
    protected List<SnapshotFacade> phaseFacades;

    protected List<SnapshotFacade> trimFacades;

    /**
     * A single handler instance is shared by all phase shapes, so removeEventHandler in
     * unwrapSnapshots can detach exactly what initSnapshot added.
     */
    protected EventHandler<MouseEvent> phaseEventHandler;

    protected EventHandler<MouseEvent> trimEventHandler;

    public FaderPanel(H home,
                      Class<? extends RegularFader<?>> faderType,
                      MultiselectionType multiselectionType,
                      FaderLevelMode faderNormalMode,
                      double canvasHeight,
                      int channelsOffset) {
        this.home = home;
        this.offset = channelsOffset;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.trim = new SimpleBooleanProperty(false);

        // getConstructor finds only public constructors; on failure the error is logged and
        // construction continues.
        try {
            faderConstructor = faderType.getConstructor();
        } catch (NoSuchMethodException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        this.multiselectionType = multiselectionType;
        this.faderNormalMode = faderNormalMode;
        this.canvasHeight = canvasHeight;
        // initialize must run before populate, because populate adds children to the boxes and
        // canvas created there; exceptions from populate are logged rather than thrown.
        initialize();
        try {
            populate();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public FaderPanel(H home,
                      Class<? extends RegularFader<?>> faderType,
                      List<? extends ChannelFX> channelList,
                      int channelsOffset,
                      IntegerProperty validChannelsProperty,
                      MultiselectionType multiselectionType,
                      FaderLevelMode faderNormalMode,
                      String propertyPrefix,
                      double canvasHeight) {
        this(home, faderType, multiselectionType, faderNormalMode, canvasHeight, channelsOffset);
        // Runs after this(...) because it needs the canvas from initialize, and before
        // changeChannels so that the trim listener finds a non-null multiselection.
        this.multiselection = createNewMultiselection(channelList, channelsOffset);
        changeChannels(channelList, validChannelsProperty, channelsOffset, propertyPrefix);
    }

    ////////////////////
    // initialisation //
    ////////////////////

    protected void initialize() {
        phaseBox = new HBox();
        phaseBox.setMinWidth(Region.USE_PREF_SIZE);
        phaseBox.setMaxWidth(Region.USE_PREF_SIZE);
        // The same width of 1196 is used for all three boxes and the canvas, and min and max are
        // pinned to it, so the rows stay column-aligned.
        phaseBox.setPrefWidth(1196.0);
        phaseBox.setAlignment(Pos.CENTER);
        phaseBox.setTranslateX(-0.3);

        trimBox = new HBox();
        trimBox.setMinWidth(Region.USE_PREF_SIZE);
        trimBox.setMaxWidth(Region.USE_PREF_SIZE);
        trimBox.setPrefWidth(1196.0);
        trimBox.setAlignment(Pos.CENTER);
        trimBox.setTranslateX(-0.3);

        canvas = new CenterVirtualDeviceFXComponent(home.getVirtualDeviceFX());
        canvas.setRescaleChildren(false);
        canvas.setPrefSize(1196.0, this.canvasHeight);
        numbersBox = new HBox();
        numbersBox.setMinWidth(Region.USE_PREF_SIZE);
        numbersBox.setMaxWidth(Region.USE_PREF_SIZE);
        numbersBox.setPrefWidth(1196.0);
        numbersBox.setAlignment(Pos.CENTER);

        // Vertical order is phases, trims, fader canvas, a 5-pixel spacer, then channel numbers.
        VBox vBox = new VBox(phaseBox, trimBox, canvas, GUIHelper.createSpacingV(5), numbersBox);
        vBox.setAlignment(Pos.CENTER);
        getChildren().setAll(vBox);
        setPadding(new Insets(15, 0, 0, 0));

        // Clears the current selection before switching trim mode; this requires multiselection to
        // be set before trimProperty changes.
        InvalidationListener trmListener = observable -> {
            multiselection.clear();
            updateTrim();
        };
        // A WeakInvalidationListener refers to the lambda only weakly, so the lambda is also
        // passed to storeStrongReference.
        storeStrongReference(trmListener);
        this.trimListener = new WeakInvalidationListener(trmListener);
        InvalidationListener lblListener = observable -> updateLabels();
        storeStrongReference(lblListener);
        this.labelsListener = new WeakInvalidationListener(lblListener);
        this.phaseFacades = new ArrayList<>();
        this.trimFacades = new ArrayList<>();

        // On Alt-click, reads the facade from the clicked shape's user data and applies the
        // inverse of its "fully in scope set" state to every other phase facade. For example, if
        // the clicked facade is fully in scope, every other facade is set to false; the clicked
        // one is skipped here.
        phaseEventHandler = event -> {
            if (event.isAltDown()) {
                Shape source = (Shape) event.getSource();
                SnapshotFacade snapshotFacade = (SnapshotFacade) source.getUserData();
                boolean inScopeSet = !snapshotFacade.isFullyInScopeSet();
                for (SnapshotFacade phaseFacade : phaseFacades) {
                    if (phaseFacade.equals(snapshotFacade)) {
                        continue;
                    }
                    phaseFacade.setAllPropertiesTo(inScopeSet);
                }
            }
        };

        trimEventHandler = event -> {
            if (event.isAltDown()) {
                Shape source = (Shape) event.getSource();
                SnapshotFacade snapshotFacade = (SnapshotFacade) source.getUserData();
                boolean inScopeSet = !snapshotFacade.isFullyInScopeSet();
                for (SnapshotFacade trimFacade : trimFacades) {
                    if (trimFacade.equals(snapshotFacade)) {
                        continue;
                    }
                    trimFacade.setAllPropertiesTo(inScopeSet);
                }
            }
        };
    }

    ////////////////////
    // initialisation //
    ////////////////////

    protected void populate() throws Exception {
        // Fixed at 32 columns; every loop below and in unwrapSnapshots, initSnapshot and
        // updateFaders relies on these three arrays having equal length.
        phases = new FaderPhaseContainer[32];
        trims = new ProdigyTrimLed[32];
        faders = new RegularFader[32];

        for (int i = 0; i < faders.length; i++) {

            // Before columns 8, 16 and 24, each row gets a spacer and the canvas gets a Gap, so
            // all four rows keep the same 8-column grouping.
            if (i != 0 && (i % 8 == 0)) {
                phaseBox.getChildren().add(GUIHelper.createSpacingH(4));
                trimBox.getChildren().add(GUIHelper.createSpacingH(4));
                canvas.addSkins(new Gap(5, 0));
                numbersBox.getChildren().add(GUIHelper.createSpacingH(4));
            }

            FaderPhaseContainer phase = buildFaderPhaseContainer();
            // The effectively final copy lets the click handler find its own column's fader after
            // the loop variable has moved on.
            final int j = i;
            phase.getPhaseButton().setOnMouseClicked(event -> {

                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    // If this fader's channel is part of the selection, the phase of every
                    // selected channel is flipped; otherwise only this fader's phase is inverted.
                    List<ChannelFX> selectionList = multiselection.getMultiselectionService().getAllSelectedChannels(multiselection);
                    if (selectionList.contains(faders[j].getChannelFX())) {
                        for (ChannelFX c : selectionList) {
                            c.setPhase(!c.isPhase());
                        }
                    } else {
                        faders[j].setInvertedPhase(!faders[j].isInvertedPhase());
                    }

                }
            });
            phases[i] = phase;
            phaseBox.getChildren().add(phase);


            ProdigyTrimLed trimLed = buildTrimLed();

            trimLed.setOnMouseClicked(event -> {

                if (event.getButton().equals(MouseButton.PRIMARY)) {

                    // Every LED flips the one shared trimProperty, so any trim LED toggles trim
                    // mode for the whole panel; trimProperty must be set and hold a Boolean.
                    trimProperty.setValue(!(Boolean) trimProperty.getValue());
                }
            });

            trims[i] = trimLed;
            trimBox.getChildren().add(trimLed);

            RegularFader<?> fader = faderConstructor.newInstance();
            // scale every fader to the same fixed width
            fader.setScale(36.90625 / fader.getWidth());
            faders[i] = fader;

            canvas.addSkins(fader);

            // Labels are one-based: column 0 with offset 0 shows "1". A wrapping width of 37
            // roughly matches the scaled fader width.
            Text label = new Text("" + (i + offset + 1));
            label.setWrappingWidth(37);
            ObjectProperty<Color> textFill = CSSHelper.getInstance().highContrastTextFillProperty();
            // Binding to the shared fill property lets label colour follow high-contrast theme
            // changes without updating each label.
            label.fillProperty().bind(textFill);
            label.setTextAlignment(TextAlignment.CENTER);
            label.setFont(FontManager.getFont("Arial", 14));
            numbersBox.getChildren().add(label);
        }
    }

    /**
     * Factory hook called once per column by populate; subclasses can override it to supply a
     * different phase component.
     */
    protected FaderPhaseContainer buildFaderPhaseContainer() {
        return new FaderPhaseContainer(virtualDeviceFX);
    }

    protected ProdigyTrimLed buildTrimLed() {
        return new ProdigyTrimLed();
    }

    //////////////////
    // snapshotting //
    //////////////////

    protected void removeListeners() {
        // Snapshot wrappers are removed first; the null checks cover the first changeChannels
        // call, before the properties have been assigned.
        unwrapSnapshots();
        if (trimProperty != null) {
            trimProperty.valueProperty().removeListener(trimListener);
        }
        if (labelsProperty != null) {
            labelsProperty.valueProperty().removeListener(labelsListener);
        }
    }

    protected void unwrapSnapshots() {
        // Event handlers are detached while the facades are still listed; clearing the lists first
        // would lose the shapes the handlers are attached to.
        for (SnapshotFacade phaseFacade : phaseFacades) {
            phaseFacade.getShape().removeEventHandler(MouseEvent.MOUSE_CLICKED, phaseEventHandler);
        }
        for (SnapshotFacade trimFacade : trimFacades) {
            trimFacade.getShape().removeEventHandler(MouseEvent.MOUSE_CLICKED, trimEventHandler);
        }
        // Uses phases.length for both arrays, relying on phases and trims having the same size.
        for (int i = 0; i < phases.length; i++) {
            SnapshotComponentWrapper.unwrap(phases[i]);
            SnapshotComponentWrapper.unwrap(trims[i]);
        }
        phaseFacades.clear();
        trimFacades.clear();
    }

    ////////////////
    // properties //
    ////////////////

    protected abstract void updateBindings(List<? extends ChannelFX> channels, IntegerProperty validChannelsProperty,
                                           int channelsOffset, String propertyPrefix);

    protected void initListeners() {
        // Mirrors removeListeners in reverse: it wraps snapshots first, then attaches the value
        // listeners to whatever properties updateBindings left in place.
        initSnapshot();
        if (trimProperty != null) {
            trimProperty.valueProperty().addListener(trimListener);
        }
        if (labelsProperty != null) {
            labelsProperty.valueProperty().addListener(labelsListener);
        }
    }

    protected void initSnapshot() {
        for (int i = 0; i < phases.length; i++) {
            // The phase shape is wrapped with the channel's phase scope-set property and the trim
            // LED with its trim scope-set property.
            ChannelFX channelFX = channelList.get(offset + i);
            SnapshotFacade phaseWrap = SnapshotComponentWrapper.wrap(virtualDeviceFX, channelFX.getPhaseScopeSetProperty(), this, phases[i]);
            SnapshotFacade trimWrap = SnapshotComponentWrapper.wrap(virtualDeviceFX, channelFX.getTrimScopeSetProperty(), this, trims[i]);
            phaseFacades.add(phaseWrap);
            trimFacades.add(trimWrap);
        }
        for (SnapshotFacade snapshotFacade : phaseFacades) {
            snapshotFacade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, phaseEventHandler);
        }
        for (SnapshotFacade snapshotFacade : trimFacades) {
            snapshotFacade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, trimEventHandler);
        }
    }

    protected void updateTrim() {
        if (trimProperty == null) {
            return;
        }

        // equals(true) is evaluated on the property value, so a null value would throw here.
        if (trimProperty.getValue().equals(true)) {
            for (RegularFader<?> fader : faders) {
                // The null checks skip columns that populate did not reach when it stopped early.
                if (fader != null) {
                    fader.setEditingMode(FaderLevelMode.TRIM);
                    fader.getChannelFX().setMultiselectionEnabled(true);
                }
            }
        } else {
            for (RegularFader<?> fader : faders) {
                if (fader != null) {
                    fader.setEditingMode(faderNormalMode);
                    // Outside trim mode, multiselection stays enabled unless the normal mode is
                    // NONE.
                    fader.getChannelFX().setMultiselectionEnabled(faderNormalMode != FaderLevelMode.NONE);
                }
            }
        }
    }

    protected void updateFaders() {

        // -1 marks that there is no limit, so every column stays enabled.
        int limit = validChannelsProperty == null ? -1 : validChannelsProperty.get();

        for (int i = 0; i < faders.length; i++) {
            faders[i].setDisabled(true);
            trims[i].setDisable(true);
            // Column i is enabled only when i < limit - offset. For example, with offset 32 and
            // limit 40, columns 0 to 7 are enabled and 8 to 31 are disabled; a limit at or below
            // offset disables all columns.
            if (limit == -1 || i < (limit - offset)) {
                faders[i].setDisabled(false);
                trims[i].setDisable(false);
            }
        }
    }

    /**
     * Updates the labels for faders
     */
    protected abstract void updateLabels();

    //////////////
    // selector //
    //////////////

    public Multiselection createNewMultiselection(List<? extends ChannelFX> channels, int channelsOffset) {
        Wrapper<Multiselection> ms = new Wrapper<>(null);
        // Only INPUT and OUTPUT create an instance; both start with empty fader and component
        // arrays and receive the channels afterwards.
        switch (multiselectionType) {
            case INPUT:
                ms.value = new InputMultiselection(home, new RegularFader[0], canvas, new GUIComponent[0]);
                break;
            case OUTPUT:
                ms.value = new OutputMultiselection(home, new RegularFader[0], canvas, new GUIComponent[0]);
                break;
        }
        // Restricts the selection to the 32 channels from channelsOffset; subList throws if the
        // list has fewer than channelsOffset + 32 entries.
        ms.value.setChannels(channels.subList(channelsOffset, channelsOffset + 32).toArray(new ChannelFX[0]));
        return ms.value;
    }

    ////////////////////
    // public methods //
    ////////////////////

    public void setMultiselection(Multiselection multiselection) {
        // Replaces the selection used by phase clicks and the trim listener; the previous instance
        // is not disposed here.
        this.multiselection = multiselection;
    }

    public Multiselection getMultiselection() {
        return multiselection;
    }

    public RegularFader<?>[] getFaders() {
        // Returns the internal array itself, so changes made by callers affect this panel.
        return faders;
    }

    public void changeChannels(List<? extends ChannelFX> channels, IntegerProperty validChannelsProperty,
                               int channelsOffset, String propertyPrefix) {
        // The order matters: listeners are removed from the old properties before updateBindings
        // may replace them, then attached to the new ones. The three updates refresh state at once
        // instead of waiting for a property change.
        removeListeners();
        updateBindings(channels, validChannelsProperty, channelsOffset, propertyPrefix);
        initListeners();
        updateFaders();
        updateTrim();
        updateLabels();
    }

    @Override
    protected void delete() {
        // After the superclass teardown, each created fader and the multiselection are disposed.
        super.delete();
        for (RegularFader<?> fader : faders) {
            if (fader != null) {
                fader.dispose();
            }
        }
        if (multiselection != null) {
            multiselection.dispose();
        }
    }
}
