/*
 * Lays out a 32-slot channel strip as four rows: phase buttons, trim LEDs, a canvas of faders, and
 * channel-number labels, with a spacer after every eighth slot. The constructor builds the slots
 * once through initialize and populate. changeChannels later points the slots at a window of
 * channels. It detaches listeners and snapshot wrappers, calls the subclass's updateBindings,
 * reattaches them, and then refreshes enabled state, trim mode and labels. Trim mode and phase
 * inversion can act on every channel in the shared Multiselection. delete disposes the faders and
 * the multiselection and drops the strong references that keep the weak listeners alive.
 */
package pro.alvetro.directout.gui.generic.panels;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableStringValue;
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
     * Public no-arg constructor of the fader class. It stays null if the lookup fails, and then
     * buildFader cannot create faders.
     */
    protected Constructor<? extends RegularFader<?>> faderConstructor;
    protected final MultiselectionType multiselectionType;
    protected List<? extends ChannelFX> channelList;
    /**
     * Set only at construction and used to map slot i to channel offset + i in initSnapshot and
     * updateFaders; the label numbers come from the channelsOffset property instead.
     */
    protected int offset;
    protected IntegerProperty channelsOffset;
    protected final FaderLevelMode faderNormalMode;
    protected final double canvasHeight;

    protected Multiselection multiselection;

    protected IntegerProperty validChannelsProperty;
    protected HBox phaseBox;
    protected HBox trimBox;
    protected HBox numbersBox;
    protected CenterVirtualDeviceFXComponent canvas;
    /**
     * Each of these arrays has 32 entries filled by populate, and index i refers to the same slot
     * in all three.
     */
    protected FaderPhaseContainer[] phases;
    protected ProdigyTrimLed[] trims;
    protected RegularFader[] faders;

    protected BooleanProperty trim;
    protected PropertyFX trimProperty;
    protected PropertyFX labelsProperty;

    /**
     * Weak wrappers around lambdas that are held strongly through storeStrongReference. The
     * observed properties therefore do not keep this panel alive, while the panel keeps the
     * lambdas from being collected.
     */
    protected WeakInvalidationListener trimListener;
    protected WeakInvalidationListener labelsListener;

    /**
     * Snapshot wrappers exist only for slots that map to an existing channel. These lists can be
     * shorter than 32, and their positions need not match slot indexes.
     */
    protected List<SnapshotFacade> phaseFacades;
    protected List<SnapshotFacade> trimFacades;

    protected EventHandler<MouseEvent> phaseEventHandler;
    protected EventHandler<MouseEvent> trimEventHandler;

    /**
     * This constructor assigns neither multiselection nor channelList. Both must be supplied
     * before changeChannels runs or a trim LED is clicked.
     */
    public FaderPanel(H home,
                      Class<? extends RegularFader<?>> faderType,
                      MultiselectionType multiselectionType,
                      FaderLevelMode faderNormalMode,
                      double canvasHeight,
                      int channelsOffset) {
        this.home = home;
        this.offset = channelsOffset;
        this.channelsOffset = new SimpleIntegerProperty(channelsOffset);
        virtualDeviceFX = home.getVirtualDeviceFX();
        trim = new SimpleBooleanProperty(false);
        try {
            // On failure the error is only logged and faderConstructor remains null.
            faderConstructor = faderType.getConstructor();
        }
        catch (NoSuchMethodException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        this.multiselectionType = multiselectionType;
        this.faderNormalMode = faderNormalMode;
        this.canvasHeight = canvasHeight;
        // initialize and populate run from the constructor, so any overrides run before subclass
        // field initializers and must not depend on them.
        initialize();
        // Errors while building the slots are logged rather than thrown, which can leave later
        // array entries null.
        try {
            populate();
        }
        catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public FaderPanel(H audioDevice,
                      Class<? extends RegularFader<?>> faderType,
                      List<? extends ChannelFX> channelList,
                      int channelsOffset,
                      IntegerProperty validChannelsProperty,
                      MultiselectionType multiselectionType,
                      FaderLevelMode faderNormalMode,
                      String propertyPrefix,
                      double canvasHeight) {
        this(audioDevice, faderType, multiselectionType, faderNormalMode, canvasHeight, channelsOffset);
        // The multiselection is created before changeChannels because the trim listener clears it.
        // It covers at most 32 channels starting at channelsOffset.
        multiselection = createNewMultiselection(channelList, channelsOffset);
        changeChannels(channelList, validChannelsProperty, channelsOffset, propertyPrefix);
    }

    protected void initialize() {
        phaseBox = new HBox();
        phaseBox.setMinWidth(Region.USE_PREF_SIZE);
        phaseBox.setMaxWidth(Region.USE_PREF_SIZE);
        // 1196 is the shared width of the phase, trim, canvas and number rows, which keeps the
        // four rows aligned slot for slot.
        phaseBox.setPrefWidth(1196);
        phaseBox.setAlignment(Pos.CENTER);
        phaseBox.setTranslateX(-0.3);
        trimBox = new HBox();
        trimBox.setMinWidth(Region.USE_PREF_SIZE);
        trimBox.setMaxWidth(Region.USE_PREF_SIZE);
        trimBox.setPrefWidth(1196);
        trimBox.setAlignment(Pos.CENTER);
        trimBox.setTranslateX(-0.3);
        canvas = new CenterVirtualDeviceFXComponent(home.getVirtualDeviceFX());
        canvas.setRescaleChildren(false);
        canvas.setPrefSize(1196, canvasHeight);
        numbersBox = new HBox();
        numbersBox.setMinWidth(Region.USE_PREF_SIZE);
        numbersBox.setMaxWidth(Region.USE_PREF_SIZE);
        numbersBox.setPrefWidth(1196);
        numbersBox.setAlignment(Pos.CENTER);
        VBox vBox = new VBox(phaseBox,
                             trimBox,
                             canvas,
                             GUIHelper.createSpacingV(5),
                             numbersBox);
        vBox.setAlignment(Pos.CENTER);
        getChildren().setAll(vBox);
        setPadding(new Insets(15, 0, 0, 0));

        // Switching trim mode clears the current selection before each fader's editing mode
        // changes, so a selection made in one mode is not carried into the other.
        InvalidationListener trmListener = observable -> {
            multiselection.clear();
            updateTrim();
        };
        // Without this strong reference the weak wrapper below could lose the lambda at the next
        // garbage collection, and the listener would stop firing.
        storeStrongReference(trmListener);
        trimListener = new WeakInvalidationListener(trmListener);

        InvalidationListener lblListener = observable -> updateLabels();
        storeStrongReference(lblListener);
        labelsListener = new WeakInvalidationListener(lblListener);

        phaseFacades = new ArrayList<>();
        trimFacades = new ArrayList<>();
        // Handles an alt-click on a phase snapshot shape, whose user data must be its
        // SnapshotFacade. The new state is the opposite of the clicked facade's full in-scope
        // state and is applied to every other phase facade. For example, clicking one that is
        // fully in scope sets all the others out of scope. The clicked facade itself is skipped
        // here.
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
        // Applies the same alt-click rule as for phases, limited to the trim facades.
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

    protected void populate() throws Exception {
        // The slot count is fixed at 32 however many channels exist; updateFaders later disables
        // the unused slots.
        phases = new FaderPhaseContainer[32];
        trims = new ProdigyTrimLed[32];
        faders = new RegularFader[32];
        for (int i = 0; i < faders.length; i++) {
            // Inserts a spacer in every row before slots 8, 16 and 24, which splits the 32 slots
            // into four groups of eight.
            if (i != 0 && i % 8 == 0) {
                phaseBox.getChildren().add(GUIHelper.createSpacingH(4.0));
                trimBox.getChildren().add(GUIHelper.createSpacingH(4.0));
                canvas.addSkins(new Gap(5, 0));
                numbersBox.getChildren().add(GUIHelper.createSpacingH(4.0));
            }
            final FaderPhaseContainer phase = buildFaderPhaseContainer();
            // Copy of i, because the click handler needs an effectively final index.
            final int j = i;
            phase.getPhaseButton().setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    List<ChannelFX> selectionList = multiselection.getMultiselectionService()
                                                                  .getAllSelectedChannels(multiselection);
                    // If this fader's channel is in the current selection, each selected channel
                    // flips its own phase, so mixed states stay mixed. Otherwise only this fader
                    // flips.
                    if (selectionList.contains(faders[j].getChannelFX())) {
                        for (ChannelFX c : selectionList) {
                            c.setPhase(!c.isPhase());
                        }
                    }
                    else {
                        faders[j].setInvertedPhase(!faders[j].isInvertedPhase());
                    }
                }
            });
            phases[i] = phase;
            phaseBox.getChildren().add(phase);
            final ProdigyTrimLed trimLed = buildTrimLed();
            trimLed.setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    // Needs trimProperty to be set. Flipping it fires trimListener, which clears
                    // the selection and calls updateTrim.
                    trimProperty.setValue(!(boolean) trimProperty.getValue());
                }
            });
            trims[i] = trimLed;
            trimBox.getChildren().add(trimLed);
            RegularFader<?> cf = buildFader();
            // The scale factor maps the fader's own width to 36.90625; for example, a width of
            // 73.8125 gives 0.5. The 32 scaled faders take 1181 of the 1196 canvas width.
            cf.setScale(36.90625 / cf.getWidth());
            faders[i] = cf;
            canvas.addSkins(cf);
            final Text label = new Text("");
            // Shows the one-based channel number and recomputes it whenever channelsOffset
            // changes.
            label.textProperty().bind(getBottomMarkerBinding(i));
            label.setWrappingWidth(37);
            ObjectProperty<Color> textFill = CSSHelper.getInstance().highContrastTextFillProperty();
            label.fillProperty().bind(textFill);
            label.setTextAlignment(TextAlignment.CENTER);
            label.setFont(FontManager.getFont("Arial", 14.0));
            numbersBox.getChildren().add(label);
        }
    }

    /**
     * Subclasses can override this hook; the default needs faderConstructor to have been found.
     */
    protected RegularFader<?> buildFader() throws Exception {
        return faderConstructor.newInstance();
    }

    /**
     * Returns the one-based number for slot i. With channelsOffset 32, slot 0 reads 33 and slot 31
     * reads 64.
     */
    protected ObservableStringValue getBottomMarkerBinding(final int i) {
        return Bindings.createStringBinding
                (() -> {
                    int currentOffset = channelsOffset.get();
                    return "" + (i + currentOffset + 1);
                },
                channelsOffset);
    }

    /**
     * Factory hooks that subclasses can override to supply other phase and trim controls.
     */
    protected FaderPhaseContainer buildFaderPhaseContainer() {
        return new FaderPhaseContainer(virtualDeviceFX);
    }

    protected ProdigyTrimLed buildTrimLed() {
        return new ProdigyTrimLed();
    }

    /**
     * Undoes initListeners. The null checks let it run before the trim and label properties are
     * set, as on the first changeChannels call.
     */
    protected void removeListeners() {
        unwrapSnapshots();
        if (trimProperty != null) {
            trimProperty.valueProperty().removeListener(trimListener);
        }
        if (labelsProperty != null) {
            labelsProperty.valueProperty().removeListener(labelsListener);
        }
    }

    protected void unwrapSnapshots() {
        for (SnapshotFacade phaseFacade : phaseFacades) {
            phaseFacade.getShape().removeEventHandler(MouseEvent.MOUSE_CLICKED, phaseEventHandler);
        }
        for (SnapshotFacade trimFacade : trimFacades) {
            trimFacade.getShape().removeEventHandler(MouseEvent.MOUSE_CLICKED, trimEventHandler);
        }
        // Unwraps every slot, including those initSnapshot never wrapped. trims is indexed by
        // phases.length because both arrays have 32 entries.
        for (int i = 0; i < phases.length; i++) {
            SnapshotComponentWrapper.unwrap(phases[i]);
            SnapshotComponentWrapper.unwrap(trims[i]);
        }
        // Emptying the lists lets the next initSnapshot start from scratch instead of attaching
        // handlers twice.
        phaseFacades.clear();
        trimFacades.clear();
    }

    /**
     * changeChannels calls this between removing and re-adding listeners. initSnapshot then reads
     * channelList, so channelList must be non-null once this returns. Any trimProperty or
     * labelsProperty set here receives the listeners afterwards.
     */
    protected abstract void updateBindings(List<? extends ChannelFX> channels,
                                           IntegerProperty validChannelsProperty,
                                           int channelsOffset,
                                           String propertyPrefix);

    protected void initListeners() {
        initSnapshot();
        if (trimProperty != null) {
            trimProperty.valueProperty().addListener(trimListener);
        }
        if (labelsProperty != null) {
            labelsProperty.valueProperty().addListener(labelsListener);
        }
    }

    protected void initSnapshot() {
        // Wraps only slots whose channel exists. With 40 channels and offset 32, slots 0 to 7 get
        // wrappers and slots 8 to 31 do not.
        for (int i = 0; i < phases.length; i++) {
            int ch = offset + i;
            if (ch < channelList.size()) {
                ChannelFX channelFX = channelList.get(ch);
                SnapshotFacade phaseWrap =
                    SnapshotComponentWrapper.wrap(virtualDeviceFX,
                                                  channelFX.getPhaseScopeSetProperty(),
                                                  this,
                                                  phases[i]);
                phaseFacades.add(phaseWrap);
                SnapshotFacade trimWrap =
                    SnapshotComponentWrapper.wrap(virtualDeviceFX,
                                                  channelFX.getTrimScopeSetProperty(),
                                                  this,
                                                  trims[i]);
                trimFacades.add(trimWrap);
            }
        }
        // The alt-click handlers read each source shape's user data as its facade, so the handlers
        // go on the facade shapes.
        for (SnapshotFacade snapshotFacade : phaseFacades) {
            Shape shape = snapshotFacade.getShape();
            shape.addEventHandler(MouseEvent.MOUSE_CLICKED, phaseEventHandler);
        }
        for (SnapshotFacade snapshotFacade : trimFacades) {
            Shape shape = snapshotFacade.getShape();
            shape.addEventHandler(MouseEvent.MOUSE_CLICKED, trimEventHandler);
        }
    }

    protected void updateTrim() {
        if (trimProperty == null) {
            return;
        }
        // getValue must be a non-null Boolean here. In trim mode every fader edits trim and its
        // channel joins multiselection. Otherwise the faders return to faderNormalMode, and
        // multiselection is enabled only when that mode is not NONE.
        if (trimProperty.getValue().equals(true)) {
            for (RegularFader<?> fader : faders) {
                if (fader != null) {
                    fader.setEditingMode(FaderLevelMode.TRIM);
                    ChannelFX channelFX = fader.getChannelFX();
                    if (channelFX != null) {
                        channelFX.setMultiselectionEnabled(true);
                    }
                }
            }
        }
        else {
            for (RegularFader<?> fader : faders) {
                if (fader != null) {
                    fader.setEditingMode(faderNormalMode);
                    ChannelFX channelFX = fader.getChannelFX();
                    if (channelFX != null) {
                        channelFX.setMultiselectionEnabled(faderNormalMode != FaderLevelMode.NONE);
                    }
                }
            }
        }
    }

    protected void updateFaders() {
        // -1 means there is no limit, so every slot ends up enabled.
        int limit = validChannelsProperty == null ? -1 : validChannelsProperty.get();
        for (int i = 0; i < faders.length; i++) {
            faders[i].setDisabled(true);
            trims[i].setDisable(true);
            // A slot is re-enabled only if its channel index is below the limit. With limit 40 and
            // offset 32, slots 0 to 7 are enabled and 8 to 31 stay disabled. Phase controls are
            // not touched here.
            if (limit == -1 || i < (limit - offset)) {
                faders[i].setDisabled(false);
                trims[i].setDisable(false);
            }
        }
    }

    protected abstract void updateLabels();

    public Multiselection createNewMultiselection(List<? extends ChannelFX> channels, int offset) {
        Wrapper<Multiselection> ms = new Wrapper<>(null);
        // Both kinds start with empty fader and component arrays and receive their channels below.
        switch (multiselectionType) {
            case INPUT: {
                ms.value = new InputMultiselection(home,
                                                   new RegularFader[0],
                                                   canvas,
                                                   new GUIComponent[0]);
                break;
            }
            case OUTPUT: {
                ms.value = new OutputMultiselection(home,
                                                    new RegularFader[0],
                                                    canvas,
                                                    new GUIComponent[0]);
                break;
            }
        }
        // Takes up to 32 channels from offset, and subList needs offset + min(size, 32) to be at
        // most channels.size(). For example, 64 channels at offset 32 give channels 32 to 63,
        // while 40 channels at offset 32 make subList throw IndexOutOfBoundsException.
        int channelNumber = Math.min(channels.size(), 32);
        List<? extends ChannelFX> sublist = channels.subList(offset, offset + channelNumber);
        ms.value.setChannels(sublist.toArray(new ChannelFX[0]));
        return ms.value;
    }

    public void setMultiselection(Multiselection multiselection) {
        this.multiselection = multiselection;
    }

    public Multiselection getMultiselection() {
        return multiselection;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public RegularFader<?>[] getFaders() {
        return faders;
    }

    public void changeChannels(List<? extends ChannelFX> channels,
                               IntegerProperty validChannelsProperty,
                               int channelsOffset,
                               String propertyPrefix) {
        // Listeners and snapshot wrappers are removed from the current properties and slots before
        // updateBindings can replace them. They are re-added afterwards, and only then are enabled
        // state, trim mode and labels refreshed for the new channels.
        removeListeners();
        updateBindings(channels, validChannelsProperty, channelsOffset, propertyPrefix);
        initListeners();
        updateFaders();
        updateTrim();
        updateLabels();
    }

    @Override
    protected void delete() {
        super.delete();
        // Clearing the strong references lets the lambdas behind trimListener and labelsListener
        // be collected, which ends those weak listeners. The faders and multiselection are then
        // disposed, each null-checked because construction may have stopped part way.
        getStrongReferencesSet().clear();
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
