/*
 * Builds the input fader page for the device's I/O slots, where each slot owns a group of 8 input
 * channels and 4 AES pairs with SRC and SYNC LEDs. On construction, and again whenever the
 * "slot1Module" or "slot2Module" status property changes, updateStatus reads the module code of
 * the first two slots. It swaps each group's fader skins between line-in faders, microphone faders
 * and empty Gap placeholders, and shows or hides that group's LEDs, background rectangles and
 * labels. The faders, phases, trims, canvas and multiselection arrays come from the base panel,
 * and this class keeps them in step by channel index.
 */
package pro.alvetro.directout.gui.ace.home.pane.input;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.led.clock.aes.AceAesPairStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.src.AceAesSrcLed;
import pro.alvetro.directout.gui.ace.fader.AceMicrophonicFader;
import pro.alvetro.directout.gui.ace.fader.AceOutputFader;
import pro.alvetro.directout.gui.ace.home.pane.AceFaderPanel;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Fader panel whose contents depend on which module sits in each slot; channels are grouped by 8
 * per slot and LED pairs by 4 per slot.
 */
public class AceSlotsInputFaderPanel extends AceFaderPanel {

    /**
     * Status properties for the first two slots, filled by initSlotsListeners and read by
     * updateStatus.
     */
    private final PropertyFX[] slotModuleProperties = new PropertyFX[2];
    private HBox srcBox;
    private HBox syncBox;
    private HBox rectsBox;

    /**
     * The following arrays have 16 entries, one per AES pair (4 per slot), indexed as slot * 4 +
     * pair.
     */
    private Rectangle[] rects;
    private OnOffLed[] srcs;
    private ReadOnlyLed[] syncs;
    private List<SnapshotFacade> srcFacades;
    /**
     * One SRC and one SYNC label node per slot (4 each), indexed by slot number and toggled by
     * updateInfoLabels.
     */
    private Node[] srcNodes, syncNodes;

    /**
     * Sets the panel up, then hides channels 12 to 31, the pairs 8 to 15 and the labels of slots 2
     * and 3, so that only the slots read by updateStatus can show content. The listeners must be
     * set up before updateStatus, which reads slotModuleProperties. The rects, srcs and syncs
     * arrays must already exist here, as updateSrcSync indexes them.
     */
    public AceSlotsInputFaderPanel(AceHome home) {
        super(
                home,
                AceOutputFader.class,
                AceFacade.getInstance(home.getVirtualDeviceFX()).getAllSlotInputChannels(),
                0,
                new SimpleIntegerProperty(12),
                MultiselectionType.INPUT,
                FaderLevelMode.NONE,
                "slots",
                243
        );
        initSlotsListeners();
        // Clears the upper half of channel group 1 (channels 12 to 15); updateStatus may rebuild
        // that group afterwards.
        changeToNull(12, 16);
        changeToNull(16);
        for (int i = 0; i < 4; i++) {
            updateSrcSync(8 + i, false);
        }
        updateInfoLabels(2, false, false);
        changeToNull(24);
        for (int i = 0; i < 4; i++) {
            updateSrcSync(12 + i, false);
        }
        updateInfoLabels(3, false, false);
        updateStatus();
        setSnapshotRectsMultiselection();
        // Set last so that the first updateStatus call, made above, skips multiselection.clear().
        initialized = true;
    }

    /**
     * Adds the SRC/SYNC overlay on top of the base layout: a row of pair rectangles, a row of SRC
     * LEDs and a row of SYNC LEDs, plus per-slot text labels. populate later fills these rows.
     */
    @Override
    protected void initialize() {
        super.initialize();
        rectsBox = new HBox();
        srcBox = new HBox();
        syncBox = new HBox();
        rectsBox.setAlignment(Pos.CENTER);
        srcBox.setAlignment(Pos.CENTER);
        syncBox.setAlignment(Pos.CENTER);
        // Picking on bounds is turned off here and below, so that clicks on the empty parts of
        // these overlay boxes reach the faders beneath.
        rectsBox.setPickOnBounds(false);
        srcBox.setPickOnBounds(false);
        syncBox.setPickOnBounds(false);
        VBox srcSyncBox = new VBox(7, srcBox, syncBox);
        srcSyncBox.setPickOnBounds(false);
        srcSyncBox.setAlignment(Pos.CENTER);
        Text[] srcLabels = new Text[]{
                new Text("SRC"),
                new Text("SRC"),
                new Text("SRC"),
                new Text("SRC"),
        };
        Text[] syncLabels = new Text[]{
                new Text("SYNC"),
                new Text("SYNC"),
                new Text("SYNC"),
                new Text("SYNC"),
        };
        srcNodes = new Node[srcLabels.length];
        syncNodes = new Node[syncLabels.length];
        for (int i = 0; i < srcNodes.length; i++) {
            // Horizontal position of the labels: middle of slot i plus left padding
            double WIDTH_SLOT = 299;
            double WIDTH_SRC = WIDTH_SLOT / 2;
            double PADDING_LEFT = 7;
            double SPACING_SLOTS = 2;

            double x = WIDTH_SLOT * i + SPACING_SLOTS * i + WIDTH_SRC + PADDING_LEFT;

            StackPane wrapper = new StackPane();
            // Unmanaged, so the VBox does not lay these wrappers out and the absolute
            // layoutX/layoutY values below decide where the labels go.
            wrapper.setManaged(false);
            wrapper.setPickOnBounds(false);

            Text srcText = srcLabels[i];
            srcText.setStyle("-fx-fill: -fx-high-contrast-text;");

            Rectangle srcRect = new Rectangle();
            srcRect.setStyle("-fx-fill: -back-like-color;");

            StackPane srcStackPane = new StackPane(srcRect, srcText);
            srcStackPane.setManaged(false);
            srcStackPane.setLayoutX(x);
            srcStackPane.setLayoutY(13);

            // The background rectangle follows the text's local bounds, so it always covers
            // exactly the label text, even when the font or style changes.
            srcRect.widthProperty().bind(Bindings.createDoubleBinding(() -> srcText.getBoundsInLocal().getWidth(), srcText.boundsInLocalProperty()));
            srcRect.heightProperty().bind(Bindings.createDoubleBinding(() -> srcText.getBoundsInLocal().getHeight(), srcText.boundsInLocalProperty()));

            wrapper.getChildren().add(srcStackPane);
            srcNodes[i] = srcStackPane;

            Text syncText = syncLabels[i];
            syncText.setStyle("-fx-fill: -fx-high-contrast-text;");

            Rectangle syncRect = new Rectangle();
            syncRect.setStyle("-fx-fill: -back-like-color;");

            StackPane syncStackPane = new StackPane(syncRect, syncText);
            syncStackPane.setManaged(false);
            syncStackPane.setLayoutX(x);
            // SYNC labels share the SRC label's x and sit 20 px lower (33 against 13).
            syncStackPane.setLayoutY(33);

            syncRect.widthProperty().bind(Bindings.createDoubleBinding(() -> syncText.getBoundsInLocal().getWidth(), syncText.boundsInLocalProperty()));
            syncRect.heightProperty().bind(Bindings.createDoubleBinding(() -> syncText.getBoundsInLocal().getHeight(), syncText.boundsInLocalProperty()));

            wrapper.getChildren().add(syncStackPane);
            syncNodes[i] = syncStackPane;

            srcSyncBox.getChildren().add(wrapper);
        }
        StackPane srcSyncPane = new StackPane(rectsBox, srcSyncBox);
        srcSyncPane.setPickOnBounds(false);
        srcSyncPane.setAlignment(Pos.TOP_CENTER);
        // Pushes the overlay 272 px down, which places it below the fader area.
        srcSyncPane.setTranslateY(272);
        VBox srcSyncOuter = new VBox(srcSyncPane);
        srcSyncOuter.setPickOnBounds(false);
        getChildren().add(srcSyncOuter);
    }

    /**
     * Creates the 16 pair rectangles and the 16 SRC and 16 SYNC LEDs, in the same pair order as
     * the index slot * 4 + pair. faders[0] must be non-null here, because its width sets the
     * rectangle width.
     */
    @Override
    protected void populate() throws Exception {
        super.populate();
        int SECTIONS = 16;
        rects = new Rectangle[SECTIONS];
        for (int i = 0; i < SECTIONS; i++) {
            // A 4 px spacer goes before the first rectangle of each slot after the first, so
            // rectangles 0 to 3, 4 to 7 and so on form visible groups.
            if (i != 0 && i % 4 == 0) rectsBox.getChildren().add(GUIHelper.createSpacingH(4));
            // Each rectangle is twice one fader wide and 45 px high, with an inside stroke so the
            // border does not enlarge it.
            Rectangle rect = new Rectangle(faders[0].getCurrentWidth() * 2, 45, ColorManager.darkGray);
            rect.setStroke(ColorManager.gray);
            rect.setStrokeWidth(1);
            rect.setStrokeType(StrokeType.INSIDE);
            rectsBox.getChildren().add(rect);
            rects[i] = rect;
        }
        srcs = new OnOffLed[SECTIONS];
        srcFacades = new ArrayList<>();
        for (int i = 0; i < SECTIONS; i++) {
            int slotNumber = i / 4;
            int pairNumber = i % 4;
            // Spacers go between LEDs: 67 px before the first pair of a new slot and 59 px between
            // pairs inside a slot. Example: i = 5 is slot 1, pair 1, so it gets a 59 px spacer and
            // a shift of -1.
            if (i != 0) {
                if (pairNumber == 0) {
                    srcBox.getChildren().add(GUIHelper.createSpacingH(67));
                } else {
                    srcBox.getChildren().add(GUIHelper.createSpacingH(59));
                }
            }
            OnOffLed src = new AceAesSrcLed(virtualDeviceFX, slotNumber, pairNumber);
            // Small horizontal nudges: pair 0 moves 2 px left, pairs 1 and 2 move 1 px left, and
            // pair 3 stays in place.
            if (pairNumber == 0) {
                src.setTranslateX(-2);
            } else if (pairNumber != 3) {
                src.setTranslateX(-1);
            }
            srcBox.getChildren().add(src);
            srcs[i] = src;
            // A snapshot facade is kept for each SRC LED; the list may hold null entries, which
            // setSnapshotRectsMultiselection skips.
            SnapshotFacade snapshotFacade = SnapshotComponentWrapper.getWrapFromNode(src);
            srcFacades.add(snapshotFacade);
        }
        syncs = new ReadOnlyLed[SECTIONS];
        // Lays out the SYNC LEDs with the same spacing and nudges as the SRC row, so each SYNC LED
        // lines up under its SRC LED.
        for (int i = 0; i < SECTIONS; i++) {
            int slotNumber = i / 4;
            int pairNumber = i % 4;
            if (i != 0) {
                if (pairNumber == 0) {
                    syncBox.getChildren().add(GUIHelper.createSpacingH(67));
                } else {
                    syncBox.getChildren().add(GUIHelper.createSpacingH(59));
                }
            }
            LockSyncLed sync = new AceAesPairStatusLed(virtualDeviceFX, slotNumber, pairNumber);
            if (pairNumber == 0) {
                sync.setTranslateX(-2);
            } else if (pairNumber != 3) {
                sync.setTranslateX(-1);
            }
            syncBox.getChildren().add(sync);
            syncs[i] = sync;
        }
        // Sets the offsets of the first and last SYNC LEDs explicitly after the loop.
        syncs[0].setTranslateX(-2);
        syncs[syncs.length - 1].setTranslateX(0);
    }

    /**
     * Bottom markers restart at 1 for each group of 8 channels. Example: channel index 10 gives
     * (10 % 8) + 1 = "3".
     */
    @Override
    protected ObservableStringValue getBottomMarkerBinding(int i) {
        return new SimpleStringProperty("" + ((i % 8) + 1));
    }

    /**
     * An Alt-click on any SRC LED's snapshot shape sets every other SRC facade to the opposite of
     * the clicked facade's current full-scope state. Example: if the clicked one is fully in
     * scope, all the others are set to false. The clicked facade itself is not changed by this
     * handler.
     */
    private void setSnapshotRectsMultiselection() {
        for (SnapshotFacade srcFacade : srcFacades) {
            if (srcFacade == null) continue;
            srcFacade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (event.isAltDown()) {
                    boolean inScopeSet = !srcFacade.isFullyInScopeSet();
                    for (SnapshotFacade facade : srcFacades) {
                        if (facade.equals(srcFacade)) continue;
                        facade.setAllPropertiesTo(inScopeSet);
                    }
                }
            });
        }
    }

    /**
     * Switches every existing fader between TRIM and its normal editing mode: GAIN for microphone
     * faders and MUTE for all others. It also enables multiselection on each fader's channel. Null
     * entries, which are channels shown as Gap, are skipped.
     */
    @Override
    protected void updateTrim() {
        Boolean isTrim = trimProperty.getValue(Boolean.class);
        if (isTrim) {
            for (RegularFader<?> fader : faders) {
                if (fader != null) {
                    fader.setEditingMode(FaderLevelMode.TRIM);
                    ChannelFX channelFX = fader.getChannelFX();
                    if (channelFX != null) {
                        channelFX.setMultiselectionEnabled(true);
                    }
                }
            }
        } else {
            for (RegularFader<?> fader : faders) {
                if (fader != null) {
                    if (fader instanceof AceMicrophonicFader) {
                        fader.setEditingMode(FaderLevelMode.GAIN);
                    } else {
                        fader.setEditingMode(FaderLevelMode.MUTE);
                    }
                    ChannelFX channelFX = fader.getChannelFX();
                    if (channelFX != null) {
                        channelFX.setMultiselectionEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Left empty, so the base class's fader update does nothing for this panel; the faders here
     * are replaced only through updateStatus.
     */
    @Override
    protected void updateFaders() {

    }

    /**
     * The WeakInvalidationListener alone would let the lambda be garbage collected, so a strong
     * reference is passed to storeStrongReference to keep it alive as long as that holder is.
     */
    private void initSlotsListeners() {
        for (int slot = 0; slot < 2; slot++) {
            slotModuleProperties[slot] = virtualDeviceFX.getStatusProperty("slot" + (slot + 1) + "Module");
            InvalidationListener invalidationListener = observable -> updateStatus();
            storeStrongReference(invalidationListener);
            slotModuleProperties[slot].valueProperty().addListener(new WeakInvalidationListener(
                    invalidationListener
            ));
        }
    }

    /**
     * Rebuilds both slot groups from their module codes. Slot s owns channels s*8 to s*8+7 and
     * pairs s*4 to s*4+3; for example, slot 1 owns channels 8 to 15 and pairs 4 to 7. Codes with
     * no matching case leave that group unchanged. The canvas grows from 243 to 287 px when any
     * slot holds a microphone or AES module. The multiselection then receives the rebuilt fader
     * array.
     */
    private void updateStatus() {
        // The constructor's call runs before initialized is set, so the clear is skipped on that
        // first run.
        if (initialized) multiselection.clear();
        boolean mic = false;
        boolean aes = false;
        for (int slot = 0; slot < 2; slot++) {
            PropertyFX moduleProperty = slotModuleProperties[slot];
            Integer code = moduleProperty.getValue(Integer.class);
            AceData.IOSlot fromCode = AceData.IOSlot.getFromCode(code);
            int startingChannel = slot * 8;
            switch (fromCode) {
                // Empty slots and output-only analog modules have no inputs, so the group is
                // replaced by Gap placeholders and its LEDs are hidden.
                case EMPTY:
                case AN8_O_AKM:
                case AN8_O_ESS:
                    changeToNull(startingChannel);
                    updateInfoLabels(slot, false, false);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, false);
                    }
                    break;
                case AN8_I_AKM:
                case AN8_I_ESS:
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_ESS:
                    updateInfoLabels(slot, false, false);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, false);
                    }
                    changeToLineIn(startingChannel);
                    for (int i = 0; i < 8; i++) {
                        int ch = startingChannel + i;
                        if (faders[ch] != null) {
                            RegularFader<?> fader = faders[ch];
                            fader.setAllVisible(true);
                            // After all layers are made visible, the selected, scale and disabled
                            // layers are hidden again; this is repeated for each module kind that
                            // shows faders.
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
                    }
                    break;
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_ESS:
                    // The mic flag only affects the canvas height chosen after the loop.
                    mic = true;
                    updateInfoLabels(slot, false, false);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, false);
                    }
                    changeToMicIn(startingChannel);
                    for (int i = 0; i < 8; i++) {
                        int ch = startingChannel + i;
                        if (faders[ch] != null) {
                            RegularFader<?> fader = faders[ch];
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
                    }
                    break;
                case AES4_SRC_IO:
                    aes = true;
                    // An AES module with sample-rate conversion shows both the SRC and the SYNC
                    // rows and labels for its 4 pairs.
                    updateInfoLabels(slot, true, true);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, true);
                    }
                    changeToLineIn(startingChannel);
                    for (int i = 0; i < 8; i++) {
                        int ch = startingChannel + i;
                        if (faders[ch] != null) {
                            RegularFader<?> fader = faders[ch];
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
                    }
                    break;
                case AES4_IO:
                    aes = true;
                    // A plain AES module shows only SYNC: SRC stays hidden while the rectangle and
                    // the SYNC LED of each pair are shown.
                    updateInfoLabels(slot, false, true);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, false, true);
                    }
                    changeToLineIn(startingChannel);
                    for (int i = 0; i < 8; i++) {
                        int ch = startingChannel + i;
                        if (faders[ch] != null) {
                            RegularFader<?> fader = faders[ch];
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
                    }
                    break;
            }
        }
        if (!mic && !aes) {
            canvas.setPrefHeight(243);
        } else {
            canvas.setPrefHeight(287);
        }
        multiselection.setFaders(faders);
    }

    /**
     * Replaces each fader of the 8-channel group that is not already a line-in fader with a new
     * one, keeping the existing line-in faders. Iteration ends at the end of the group, at the end
     * of channelList, or at the first channel whose fader is null, whichever comes first.
     */
    private void changeToLineIn(int startingChannel) {
        // The skin index is the channel index plus the group number. Example: channel 9 in group 1
        // maps to skin 10.
        int off = startingChannel / 8;
        for (int ch = startingChannel; ch < startingChannel + 8 && ch < channelList.size() && faders[ch] != null; ch++) {
            if (!(faders[ch] instanceof ProdigySimpleInputFader)) {
                ChannelFX channelFX = channelList.get(ch);
                if (faders[ch] != null) {
                    // The old fader is disposed before its slot in faders and in the canvas skins
                    // is overwritten.
                    faders[ch].dispose();
                }
                ProdigySimpleInputFader inputFader = new ProdigySimpleInputFader(channelFX);
                // The scale makes the fader 36.90625 px wide, the same width as the Gap
                // placeholders used for empty channels.
                inputFader.setScale(36.90625 / inputFader.getWidth());
                boolean trim = trimProperty.getValue().equals(true);
                inputFader.getChannelFX().setMultiselectionEnabled(true);
                if (trim) {
                    inputFader.setEditingMode(FaderLevelMode.TRIM);
                } else {
                    // Outside trim mode, line-in faders edit MUTE, the same as updateTrim uses for
                    // non-microphone faders.
                    inputFader.setEditingMode(FaderLevelMode.MUTE);
                }
                faders[ch] = inputFader;
                canvas.getSkins().set(off + ch, inputFader);
                phases[ch].setVisible(true);
                trims[ch].setVisible(true);
            }
        }
    }

    /**
     * Same replacement scheme as changeToLineIn, but with microphone faders. The group's channels
     * must be AceInputChannelFX instances, since the cast throws ClassCastException otherwise.
     */
    private void changeToMicIn(int startingChannel) {
        int off = startingChannel / 8;
        for (int ch = startingChannel; ch < startingChannel + 8 && ch < channelList.size() && faders[ch] != null; ch++) {
            if (!(faders[ch] instanceof AceMicrophonicFader)) {
                AceInputChannelFX channelFX = (AceInputChannelFX) channelList.get(ch);
                if (faders[ch] != null) {
                    faders[ch].dispose();
                }
                AceMicrophonicFader micFader = new AceMicrophonicFader(channelFX);
                micFader.setScale(36.90625 / micFader.getWidth());
                boolean trim = trimProperty.getValue().equals(true);
                if (trim) {
                    micFader.setEditingMode(FaderLevelMode.TRIM);
                } else {
                    // Outside trim mode, microphone faders edit GAIN, matching updateTrim.
                    micFader.setEditingMode(FaderLevelMode.GAIN);
                }
                micFader.getChannelFX().setMultiselectionEnabled(true);
                faders[ch] = micFader;
                canvas.getSkins().set(off + ch, micFader);
                phases[ch].setVisible(true);
                trims[ch].setVisible(true);
            }
        }
    }

    private void changeToNull(int startingChannel) {
        int to = startingChannel + 8;
        changeToNull(startingChannel, to);
    }

    /**
     * Disposes and nulls the faders from fromChannel up to toChannel (excluded), puts a Gap of the
     * fader width into each one's skin and hides its phase and trim controls. The skin offset is
     * computed from fromChannel only, so callers keep the range inside one group of 8; for
     * example, 12 to 16 uses offset 1 and writes skins 13 to 16.
     */
    private void changeToNull(int fromChannel, int toChannel) {
        int off = fromChannel / 8;
        for (int ch = fromChannel; ch < toChannel; ch++) {
            if (faders[ch] != null) faders[ch].dispose();
            faders[ch] = null;
            canvas.getSkins().set(off + ch, new Gap(36.90625, 1));
            phases[ch].setVisible(false);
            trims[ch].setVisible(false);
        }
    }

    private void updateSrcSync(int index, boolean visible) {
        updateSrcSync(index, visible, visible);
    }

    /**
     * The pair's background rectangle shows when either LED of that pair shows, and hides only
     * when both are hidden.
     */
    private void updateSrcSync(int index, boolean srcVisible, boolean syncVisible) {
        rects[index].setVisible(srcVisible || syncVisible);
        srcs[index].setVisible(srcVisible);
        syncs[index].setVisible(syncVisible);
    }

    /**
     * Shows or hides the SRC and SYNC text labels of one slot; slotIndex ranges from 0 to 3, the
     * length of srcNodes and syncNodes.
     */
    private void updateInfoLabels(int slotIndex, boolean srcVisible, boolean syncVisible) {
        srcNodes[slotIndex].setVisible(srcVisible);
        syncNodes[slotIndex].setVisible(syncVisible);
    }
}
