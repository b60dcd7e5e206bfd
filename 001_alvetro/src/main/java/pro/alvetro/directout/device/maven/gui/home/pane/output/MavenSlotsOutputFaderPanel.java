/*
 * Builds an output fader panel for sixteen channels taken from the device's output channel list
 * (positions 768 to 783), grouped into slots of eight. It watches the module type reported for the
 * first two slots. On each change it rebuilds that slot's column as either line-output faders or
 * blank gaps, and for AES modules it also shows per-pair OUT DARK LEDs, their backing rectangles
 * and a slot label, making the canvas taller to fit them. Slot indices 2 and 3 are blanked once in
 * the constructor and not revisited. Further listeners recolor mute indicators, refresh mute
 * state, toggle source labels and make the LEDs read-only based on the "slotsOUTPhase" GUI
 * property.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.output;

import java.lang.reflect.Constructor;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.reactfx.util.TriConsumer;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.gui.maven.fader.MavenOutputFader;
import pro.alvetro.directout.gui.maven.home.pane.MavenFaderPanel;
import pro.alvetro.directout.gui.maven.led.clock.aes.MavenAesOutDarkLed;
import pro.alvetro.directout.gui.maven.util.MavenSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;

public class MavenSlotsOutputFaderPanel extends MavenFaderPanel {

    /**
     * Two-line caption shared by all four OUT DARK labels.
     */
    public static final String OUT_DARK = "OUT\nDARK";
    /**
     * Module status properties for slots 0 and 1, filled by initSlotsListeners; updateStatus reads
     * them, so they must be populated before it first runs.
     */
    private final PropertyFX[] slotModuleProperties;
    private final PropertyFX sourcesProperty;
    private final TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator;

    private final PropertyFX muteAllProperty;
    private final ReadOnlyBooleanProperty muteAllSlotsTrigger;

    /**
     * Used by changeToLineOut to build faders; if the lookup fails it stays null and each later
     * build ends in the logged exception path.
     */
    private Constructor<? extends ProdigyLineFader> faderOutConstructor;
    private HBox rectsBox;
    private HBox outDarkBox;
    /**
     * One rectangle and one LED per AES pair, indexed slot * 4 + pair, so sixteen entries cover
     * four slots; outDarkNodes holds one label per slot.
     */
    private Rectangle[] rects;
    private OnOffLed[] outDarks;
    private Node[] outDarkNodes;

    protected PropertyFX clickableProperty;
    /**
     * Also kept as a field so the weak wrapper registered on clickableProperty stays reachable
     * alongside the stored strong lambda.
     */
    protected final WeakInvalidationListener outDarkListener;

    public MavenSlotsOutputFaderPanel(MavenHome home) {
        super(home, MavenOutputFader.class, MavenFacade.getInstance(home.getVirtualDeviceFX()).getOutputChannels().subList(768, 784), 0, null, MultiselectionType.OUTPUT, FaderLevelMode.GAIN, "slots", 250D);

        try {
            faderOutConstructor = MavenOutputFader.class.getConstructor(ChannelFX.class);
        } catch (NoSuchMethodException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }

        sourcesLabelActivator = (component, faderArray, enabled) -> MavenSourceLabelSelectorHelper.updateSources((CenterVirtualDeviceFXComponent) component, (RegularFader[]) faderArray, (Boolean) enabled);

        this.muteAllProperty = virtualDeviceFX.getProperty("muteAllSlots");
        this.muteAllSlotsTrigger = home.getSlotsMuteAllTrigger();
        this.sourcesProperty = virtualDeviceFX.getGuiProperty("slotsSources");
        this.slotModuleProperties = new PropertyFX[2];

        initSourcesListener();
        initSlotsListeners();

        // Slot indices 2 and 3 (channels from 16 and 24) are blanked here once, along with their
        // label and LEDs 8 to 15; updateStatus only handles slots 0 and 1.
        changeToNull(16);
        updateOutDarkLabels(2, false);
        for (int i = 0; i < 4; i++) {
            updateOutDark(8 + i, false);
        }

        changeToNull(24);
        updateOutDarkLabels(3, false);
        for (int i = 0; i < 4; i++) {
            updateOutDark(12 + i, false);
        }

        // Runs before initialized is set, so this first pass skips clearing the multiselection.
        updateStatus();

        initialized = true;

        clickableProperty = virtualDeviceFX.getGuiProperty("slotsOUTPhase");

        // The WeakInvalidationListener holds this lambda only weakly, so it is passed to
        // storeStrongReference before wrapping to keep it from being collected.
        InvalidationListener outDarkStrongListener = (observable) -> {
            changeOutDarkBtnMode();
        };
        storeStrongReference(outDarkStrongListener);

        outDarkListener = new WeakInvalidationListener(outDarkStrongListener);
        clickableProperty.valueProperty().addListener(outDarkListener);

        // Applies the current clickable state once, since the listener only fires on later
        // changes.
        changeOutDarkBtnMode();
    }

    @Override
    protected void initialize() {
        super.initialize();

        this.rectsBox = new HBox();
        rectsBox.setAlignment(Pos.CENTER);
        rectsBox.setPickOnBounds(false);

        this.outDarkBox = new HBox();
        outDarkBox.setAlignment(Pos.CENTER);
        outDarkBox.setPickOnBounds(false);

        // One label per slot, four in total.
        final Text[] outDarkLabels = new Text[]{new Text(OUT_DARK), new Text(OUT_DARK), new Text(OUT_DARK), new Text(OUT_DARK)};
        this.outDarkNodes = new Node[outDarkLabels.length];
        for (int i = 0; i < outDarkNodes.length; i++) {
            final double WIDTH_SLOT = 299D;
            final double WIDTH_SRC = 149.5D;
            final double PADDING_LEFT = 6D;
            final double SPACING_SLOTS = 2D;

            // Example: i = 1 gives 299 + 2 + 149.5 + 6 = 456.5, and i = 0 gives 155.5, so each
            // label sits past the source column of its slot.
            final double x = (WIDTH_SLOT * i) + (SPACING_SLOTS * i) + WIDTH_SRC + PADDING_LEFT;
            Text text = outDarkLabels[i];
            text.setStyle("-fx-fill: -fx-high-contrast-text;");
            text.setTextAlignment(TextAlignment.CENTER);
            Rectangle rectangle = new Rectangle();
            rectangle.setStyle("-fx-fill: -back-like-color;");
            StackPane stackPane = new StackPane(rectangle, text);
            // Unmanaged so the HBox does not lay it out and the fixed layoutX/layoutY placement
            // holds.
            stackPane.setManaged(false);
            stackPane.setLayoutX(x);
            stackPane.setLayoutY(170D);
            // The background rectangle tracks the text's local bounds so it exactly backs the
            // two-line caption whatever the font size.
            rectangle.widthProperty().bind(Bindings.createDoubleBinding(() -> {
                Bounds boundsInLocal = text.getBoundsInLocal();
                return boundsInLocal.getWidth();
            }, text.boundsInLocalProperty()));
            rectangle.heightProperty().bind(Bindings.createDoubleBinding(() -> {
                Bounds boundsInLocal = text.getBoundsInLocal();
                return boundsInLocal.getHeight();
            }, text.boundsInLocalProperty()));

            outDarkBox.getChildren().add(stackPane);
            this.outDarkNodes[i] = stackPane;
        }

        // Pick-on-bounds is off here and on both boxes, so clicks in empty areas of the overlay
        // fall through to the faders beneath.
        final StackPane outDarkPane = new StackPane(rectsBox, outDarkBox);
        outDarkPane.setPickOnBounds(false);
        outDarkPane.setAlignment(Pos.TOP_CENTER);
        outDarkPane.setTranslateY(134D);

        getChildren().add(outDarkPane);
    }

    @Override
    protected void populate() throws Exception {
        super.populate();

        final int SECTIONS = 16;
        this.rects = new Rectangle[SECTIONS];

        for (int i = 0; i < SECTIONS; i++) {
            // A 4-pixel spacer before indices 4, 8 and 12 separates the four slot groups.
            if (i != 0 && i % 4 == 0) {
                rectsBox.getChildren().add(GUIHelper.createSpacingH(4D));
            }


            // Each rectangle spans two fader widths, backing one channel pair; the width comes
            // from the first fader built by super.populate.
            final Rectangle rect = new Rectangle(faders[0].getCurrentWidth() * 2D, 34D, ColorManager.darkGray);
            rect.setStroke(ColorManager.gray);
            rect.setStrokeWidth(1D);
            rect.setStrokeType(StrokeType.INSIDE);
            rectsBox.getChildren().add(rect);
            rects[i] = rect;
        }

        this.outDarks = new OnOffLed[SECTIONS];
        for (int i = 0; i < SECTIONS; i++) {
            // Example: i = 6 gives slot 1, pair 2; these two numbers identify the LED's device
            // value.
            int slotNumber = i / 4;

            int pairNumber = i % 4;
            // A 67-pixel spacer precedes the first LED of each later slot group and a 59-pixel one
            // separates pairs within a slot.
            if (i != 0) {
                if (pairNumber == 0) {
                    outDarkBox.getChildren().add(GUIHelper.createSpacingH(67D));
                } else {
                    outDarkBox.getChildren().add(GUIHelper.createSpacingH(59D));
                }
            }

            OnOffLed outDarkLed = new MavenAesOutDarkLed(virtualDeviceFX, slotNumber, pairNumber);
            // Small nudges align LEDs with their rectangles: -2 for pair 0, -1 for pairs 1 and 2,
            // none for pair 3.
            if (pairNumber == 0) {
                outDarkLed.setTranslateX(-2D);
            } else if (pairNumber != 3) {
                outDarkLed.setTranslateX(-1D);
            }

            outDarkBox.getChildren().add(outDarkLed);
            this.outDarks[i] = outDarkLed;
        }
    }

    /**
     * Numbers restart per slot: i = 8 gives "1" and i = 15 gives "8".
     */
    protected ObservableStringValue getBottomMarkerBinding(int i) {
        return new SimpleStringProperty("" + ((i % 8) + 1));
    }

    protected void updateFaders() {
    }

    private void initSourcesListener() {
        final InvalidationListener sourcesListener = (observable) -> {
            // The full faders array is passed, including null entries for blanked slots.
            sourcesLabelActivator.accept(canvas, faders, sourcesProperty.getValue().equals(true));
        };
        storeStrongReference(sourcesListener);

        sourcesProperty.valueProperty().addListener(new WeakInvalidationListener(sourcesListener));
    }

    private void initSlotsListeners() {
        final InvalidationListener invalidationListener = (observable) -> {
            updateStatus();
        };
        storeStrongReference(invalidationListener);

        // Properties "slot1Module" and "slot2Module" map to indices 0 and 1; a change to either
        // reruns updateStatus for both slots.
        for (int idx = 0; idx < 2; idx++) {
            slotModuleProperties[idx] = virtualDeviceFX.getStatusProperty("slot" + (idx+1) + "Module");
            slotModuleProperties[idx].valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }

        final InvalidationListener muteAllSlotsTriggerStrong = (o) -> {
            // Null entries belong to blanked slots and are skipped in both branches.
            if (muteAllSlotsTrigger.get())
                for (RegularFader<?> fader : faders) {
                    if (fader != null)
                        fader.setMuteRed();
                }
            else
                for (RegularFader<?> fader : faders) {
                    if (fader != null)
                        fader.setMuteGray();
                }
        };
        storeStrongReference(muteAllSlotsTriggerStrong);
        muteAllSlotsTrigger.addListener(new WeakInvalidationListener(muteAllSlotsTriggerStrong));

        final InvalidationListener muteAllPropertyList = (observable) -> {
            // Only a change to false acts: every live fader re-derives its mute display; a true
            // value does nothing here.
            boolean isMuteAll = (Boolean) muteAllProperty.getValue(Boolean.class);
            if (!isMuteAll) {
                for (RegularFader<?> fader : faders) {
                    if (fader == null)
                        continue;
                    fader.onMuteChanged();
                }
            }
        };
        storeStrongReference(muteAllPropertyList);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteAllPropertyList));
    }

    /**
     * Rebuilds slots 0 and 1 from their module codes, then sets the canvas height and hands the
     * resulting faders to the multiselection.
     */
    private void updateStatus() {
        // Cleared before the faders are swapped so the selection holds no disposed faders.
        if (initialized)
            multiselection.clear();

        boolean aes = false;

        for (int slot = 0; slot < 2; slot++) {
            final PropertyFX moduleProperty = slotModuleProperties[slot];

            final Integer code = (Integer) moduleProperty.getValue(Integer.class);
            final int startingChannel = slot * 8;

            MavenData.IOSlot fromCode = MavenData.IOSlot.getFromCode(code);
            // There is no default branch, so a code mapping to an IOSlot not listed here leaves
            // that slot as it was.
            switch (fromCode) {
                // Empty or input-only modules: the slot becomes gaps, and its label and four LEDs
                // are hidden.
                case EMPTY:
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case AN8_I_AKM:
                case AN8_I_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                    changeToNull(startingChannel);

                    updateOutDarkLabels(slot, false);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateOutDark(offset + i, false);
                    }
                    break;

                // Output-capable non-AES modules: line faders are shown but the OUT DARK row stays
                // hidden.
                case AN8_O_AKM:
                case AN8_O_ESS:
                case AN8_O_CIRRUS:
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_ESS:
                case AN8_IO_CIRRUS:
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                case MIC_HD_IO_CIRRUS:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_CIRRUS:
                case MIC8_LINE_IO_ESS:
                    changeToLineOut(startingChannel);

                    for (int i = 0; i < 8; i++) {
                        final RegularFader fader = faders[startingChannel + i];
                        // All layers are made visible first and then three are hidden; reversing
                        // the order would let setAllVisible re-show them.
                        fader.setAllVisible(true);

                        DrawableLayer selected = fader.getLayer("selected");
                        if (selected != null) {
                            selected.setVisible(false);
                        }
                        DrawableLayer scale = fader.getLayer("scale");
                        if (scale != null) {
                            scale.setVisible(false);
                        }
                        DrawableLayer disabled = fader.getLayer("disabled");
                        if (disabled != null) {
                            disabled.setVisible(false);
                        }
                    }

                    updateOutDarkLabels(slot, false);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateOutDark(offset + i, false);
                    }
                    break;

                // AES modules also show the slot's label, rectangles and LEDs, and mark the panel
                // as needing the taller canvas.
                case AES4_IO:
                case AES4_SRC_IO_2:
                case AES4_SRC_IO:
                    aes = true;
                    changeToLineOut(startingChannel);

                    for (int i = 0; i < 8; i++) {
                        final RegularFader fader = faders[startingChannel + i];
                        fader.setAllVisible(true);

                        DrawableLayer selected = fader.getLayer("selected");
                        if (selected != null) {
                            selected.setVisible(false);
                        }
                        DrawableLayer scale = fader.getLayer("scale");
                        if (scale != null) {
                            scale.setVisible(false);
                        }
                        DrawableLayer disabled = fader.getLayer("disabled");
                        if (disabled != null) {
                            disabled.setVisible(false);
                        }
                    }

                    updateOutDarkLabels(slot, true);

                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateOutDark(offset + i, true);
                    }
                    break;
            }

        }

        // 32 extra pixels make room for the OUT DARK row when any slot is AES.
        if (aes) {
            canvas.setPrefHeight(282D);
        } else {
            canvas.setPrefHeight(250D);
        }

        // Re-registered after every rebuild so the multiselection sees replaced faders and nulls.
        multiselection.setFaders(faders);
    }

    /**
     * Replaces the eight faders of one slot with line-output faders, keeping any that already are
     * ProdigyLineFader instances.
     */
    private void changeToLineOut(int startingChannel) {
        // Skin index is channel index plus slot number; example: startingChannel 8 gives off = 1,
        // so channels 8 to 15 go to skins 9 to 16.
        int off = startingChannel / 8;
        for (int i = startingChannel; i < startingChannel + 8; i++) {
            // fader is already at place:
            if (faders[i] instanceof ProdigyLineFader)
                continue;

            final ChannelFX channelFX = (ChannelFX) channelList.get(i);
            if (faders[i] != null) {
                faders[i].dispose();
            }

            ProdigyLineFader f = null;
            try {
                f = faderOutConstructor.newInstance(channelFX);
                // Scales the fader to 36.90625 pixels wide, the same width as the Gap it replaces,
                // so later skins do not shift.
                f.setScale(36.90625D / f.getWidth());
                // The editing mode follows the panel's current trim setting at creation time.
                boolean trim = (boolean) trimProperty.getValue(Boolean.class);

                if (trim) {
                    f.setEditingMode(FaderLevelMode.TRIM);
                } else {
                    f.setEditingMode(FaderLevelMode.GAIN);
                }
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
            // On a failure the warning is logged and whatever f holds, possibly null, is stored
            // and placed as the skin.
            faders[i] = f;
            canvas.getSkins().set(off + i, f);

            phases[i].setVisible(true);
            trims[i].setVisible(true);
        }
    }

    /**
     * Disposes a slot's eight faders and leaves null entries with equal-width gaps, hiding their
     * phase and trim controls.
     */
    private void changeToNull(int startingChannel) {
        int off = startingChannel / 8;
        for (int i = startingChannel; i < startingChannel + 8; i++) {
            if (faders[i] != null) {
                faders[i].dispose();
            }
            faders[i] = null;
            // Same width as a scaled line fader, keeping the remaining skins in place.
            canvas.getSkins().set(off + i, new Gap(36.90625D, 1D));

            phases[i].setVisible(false);
            trims[i].setVisible(false);
        }
    }

    /**
     * Index runs 0 to 15 (slot * 4 + pair) and drives both the rectangle and the LED together.
     */
    private void updateOutDark(int index, boolean visible) {
        rects[index].setVisible(visible);
        outDarks[index].setVisible(visible);
    }

    /**
     * Index is the slot number 0 to 3, not a pair index.
     */
    private void updateOutDarkLabels(int index, boolean visible) {
        outDarkNodes[index].setVisible(visible);
    }

    private void changeOutDarkBtnMode() {
        for (OnOffLed outDark : outDarks) {
            // When the property is false every LED becomes read-only; when true they accept
            // clicks.
            Boolean clickable = (Boolean) clickableProperty.getValue(Boolean.class);
            outDark.setReadOnly(!clickable);
        }
    }
}
