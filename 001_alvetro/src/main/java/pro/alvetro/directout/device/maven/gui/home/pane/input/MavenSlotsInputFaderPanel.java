/*
 * Shows the input faders for a device's first two I/O slots, with a row of boxes holding SRC and
 * SYNC LEDs beneath them, one box per AES pair. The slot-module status properties trigger
 * updateStatus. For each slot, updateStatus turns its eight faders into gaps, line-in faders or
 * mic faders, shows or hides that slot's SRC/SYNC LEDs and labels, sets the canvas height and
 * hands the faders to multiselection again. initialize builds the label layer and populate builds
 * the LED rows; the arrays they fill must exist before the constructor body calls updateSrcSync,
 * updateInfoLabels and updateStatus.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.input;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.geometry.Bounds;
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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.fader.MavenMicrophonicFader;
import pro.alvetro.directout.gui.maven.fader.MavenOutputFader;
import pro.alvetro.directout.gui.maven.home.pane.MavenFaderPanel;
import pro.alvetro.directout.gui.maven.led.clock.aes.MavenAesPairStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenAesSrcLed;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;

public class MavenSlotsInputFaderPanel extends MavenFaderPanel {
    /**
     * Status properties for the slot modules, indexed by slot (0 or 1). initSlotsListeners fills
     * them and updateStatus reads them.
     */
    private final PropertyFX[] slotModuleProperties = new PropertyFX[2];

    /**
     * srcBox and syncBox hold the LED rows and rectsBox holds the backing rectangles behind them.
     * initialize stacks them in one pane.
     */
    private HBox srcBox, syncBox, rectsBox;
    /**
     * rects, srcs and syncs each have 16 entries indexed slot * 4 + pair, so index 6 is slot 1,
     * pair 2. updateSrcSync uses the same index for all three.
     */
    private Rectangle[] rects;
    private OnOffLed[] srcs;
    private ReadOnlyLed[] syncs;
    /**
     * One snapshot wrapper per SRC LED, in the same order as srcs. An entry may be null when a LED
     * has no wrapper.
     */
    private List<SnapshotFacade> srcFacades;
    /**
     * The SRC and SYNC label panes, one of each per slot (four slots), shown or hidden by
     * updateInfoLabels.
     */
    private Node[] srcNodes, syncNodes;

    /**
     * Passes sections 8 to 15 (the third and fourth slots, which no module status drives) to the
     * base constructor and hides them once. It then runs updateStatus for the two live slots and
     * only after that sets initialized.
     */
    public MavenSlotsInputFaderPanel(MavenHome home) {
        // Binds the panel to the 16 input channels from index 768 up to 784 (exclusive) and gives
        // the canvas a starting height of 243.
        super(home, MavenOutputFader.class, MavenFacade.getInstance(home.getVirtualDeviceFX()).getInputChannels().subList(768, 784), 0, null, MultiselectionType.INPUT, FaderLevelMode.NONE, "slots", 243d);

        initSlotsListeners();

        // only two slots are driven by module status; the remaining sections start hidden
        changeToNull(16);
        // Hides the LED boxes of the third slot, sections 8 to 11, after its faders have been
        // replaced by gaps.
        for (int i = 0; i < 4; i++) {
            updateSrcSync(8 + i, false);
        }
        updateInfoLabels(2, false, false);

        changeToNull(24);
        for (int i = 0; i < 4; i++) {
            updateSrcSync(12 + i, false);
        }
        // First status pass: initialized is still false here, so updateStatus does not clear a
        // multiselection that has not been used yet.
        updateStatus();

        // Needs srcFacades, so it must run after populate has built the SRC LEDs.
        setSnapshotRectsMultiselection();
        updateInfoLabels(3, false, false);

        initialized = true;
    }

    /**
     * Builds the SRC and SYNC label layer: four pairs of text tags placed at fixed x positions,
     * one pair per slot. The LED rows and rectangle row are stacked under them in one pane shifted
     * 272 pixels down.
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

        // Pick-on-bounds is off so that clicks on empty parts of these overlay boxes reach the
        // faders underneath.
        rectsBox.setPickOnBounds(false);
        srcBox.setPickOnBounds(false);
        syncBox.setPickOnBounds(false);

        VBox srcSyncBox = new VBox(7d, srcBox, syncBox);
        srcSyncBox.setPickOnBounds(false);
        srcSyncBox.setAlignment(Pos.CENTER);

        Text[] srcLabels = new Text[] {new Text("SRC"), new Text("SRC"), new Text("SRC"), new Text("SRC")};
        Text[] syncLabels = new Text[] {new Text("SYNC"), new Text("SYNC"), new Text("SYNC"), new Text("SYNC")};
        srcNodes = new Node[srcLabels.length];
        syncNodes = new Node[syncLabels.length];
        for (int i = 0; i < srcNodes.length; i++) {
            // Each slot is 299 wide with 2 of spacing, and the tag sits half a slot in plus 7 of
            // padding. For i = 1 that gives x = 299 + 2 + 149.5 + 7 = 457.5.
            final double WIDTH_SLOT = 299d;
            final double WIDTH_SRC = WIDTH_SLOT / 2d;
            final double PADDING_LEFT = 7d;

            final double SPACING_SLOTS = 2d;
            final double x = i * WIDTH_SLOT + i * SPACING_SLOTS + WIDTH_SRC + PADDING_LEFT;

            StackPane wrapper = new StackPane();
            // The wrapper is unmanaged, so the VBox does not stack or resize it. The unmanaged tag
            // panes inside keep the absolute layoutX/layoutY set below instead of being centred.
            wrapper.setManaged(false);
            wrapper.setPickOnBounds(false);

            //SRC text and rect
            Text srcText = srcLabels[i];
            srcText.setStyle("-fx-fill: -fx-high-contrast-text;");

            Rectangle srcRectangle = new Rectangle();
            srcRectangle.setStyle("-fx-fill: -back-like-color;");
            StackPane srcStackPane = new StackPane(srcRectangle, srcText);
            srcStackPane.setManaged(false);
            srcStackPane.setLayoutX(x);
            srcStackPane.setLayoutY(13d);
            // The backing rectangle's width and height follow the text's local bounds, so the tag
            // background always fits the label text exactly.
            srcRectangle.widthProperty().bind(Bindings.createDoubleBinding(() -> {
                Bounds boundsInLocal = srcText.getBoundsInLocal();
                return boundsInLocal.getWidth();
            }, srcText.boundsInLocalProperty()));
            srcRectangle.heightProperty().bind(Bindings.createDoubleBinding(() -> {
                Bounds boundsInLocal = srcText.getBoundsInLocal();
                return boundsInLocal.getHeight();
            }, srcText.boundsInLocalProperty()));
            wrapper.getChildren().add(srcStackPane);
            srcNodes[i] = srcStackPane;


            //SYNC text and rect
            Text syncText = syncLabels[i];
            syncText.setStyle("-fx-fill: -fx-high-contrast-text;");

            Rectangle syncRectangle = new Rectangle();
            syncRectangle.setStyle("-fx-fill: -back-like-color;");
            StackPane syncStackPane = new StackPane(syncRectangle, syncText);
            syncStackPane.setManaged(false);
            syncStackPane.setLayoutX(x);
            syncStackPane.setLayoutY(33d);
            syncRectangle.widthProperty().bind(Bindings.createDoubleBinding(() -> {
                Bounds boundsInLocal = syncText.getBoundsInLocal();
                return boundsInLocal.getWidth();
            }, syncText.boundsInLocalProperty()));
            syncRectangle.heightProperty().bind(Bindings.createDoubleBinding(() -> {
                Bounds boundsInLocal = syncText.getBoundsInLocal();
                return boundsInLocal.getHeight();
            }, syncText.boundsInLocalProperty()));
            wrapper.getChildren().add(syncStackPane);
            syncNodes[i] = syncStackPane;

            srcSyncBox.getChildren().add(wrapper);
        }

        // The rectangle row sits behind the LED rows and labels, all aligned to the top centre.
        StackPane srcSyncPane = new StackPane(rectsBox, srcSyncBox);
        srcSyncPane.setPickOnBounds(false);
        srcSyncPane.setAlignment(Pos.TOP_CENTER);
        srcSyncPane.setTranslateY(272d);

        VBox container = new VBox(srcSyncPane);
        container.setPickOnBounds(false);

        getChildren().add(container);
    }

    /**
     * Builds the 16 backing rectangles and the SRC and SYNC LED rows, four per slot. It reads
     * faders[0] for sizing, so the base populate must leave a fader there.
     */
    @Override
    protected void populate() throws Exception {
        super.populate();

        final int SECTIONS = 16;

        rects = new Rectangle[SECTIONS];
        for (int i = 0; i < SECTIONS; i++) {
            if (i != 0 && i % 4 == 0) {
                rectsBox.getChildren().add(GUIHelper.createSpacingH(4d));
            }
            // Each rectangle spans two fader widths, because one AES pair covers two channels. A
            // 4-pixel spacer goes between every group of four.
            Rectangle rect = new Rectangle(faders[0].getCurrentWidth() * 2d, 45d, ColorManager.darkGray);
            rect.setStroke(ColorManager.gray);
            rect.setStrokeWidth(1d);
            rect.setStrokeType(StrokeType.INSIDE);
            rectsBox.getChildren().add(rect);
            rects[i] = rect;
        }

        srcs = new OnOffLed[SECTIONS];
        srcFacades = new ArrayList<>();
        for (int i = 0; i < SECTIONS; i++) {
            // LED i belongs to slot i / 4 and pair i % 4. For i = 9 that is slot 2, pair 1.
            int slotNumber = i / 4;
            int pairNumber = i % 4;

            // The gap is 67 between slots and 59 between pairs inside a slot, so the LEDs line up
            // with their rectangles.
            if (i != 0) {
                if (pairNumber == 0) {
                    srcBox.getChildren().add(GUIHelper.createSpacingH(67d));
                } else {
                    srcBox.getChildren().add(GUIHelper.createSpacingH(59d));
                }
            }

            OnOffLed src = new MavenAesSrcLed(virtualDeviceFX, slotNumber, pairNumber);

            // Small per-pair nudges: pair 0 moves 2 pixels left, pairs 1 and 2 move 1 pixel left,
            // and pair 3 stays in place.
            if (pairNumber == 0) {
                src.setTranslateX(-2d);
            } else if (pairNumber != 3) {
                src.setTranslateX(-1d);
            }

            srcBox.getChildren().add(src);
            srcs[i] = src;
            // Collects each LED's snapshot wrapper for the Alt-click handler added in
            // setSnapshotRectsMultiselection.
            SnapshotFacade snapshotFacade = SnapshotComponentWrapper.getWrapFromNode(src);
            srcFacades.add(snapshotFacade);
        }

        syncs = new ReadOnlyLed[SECTIONS];
        for (int i = 0; i < SECTIONS; i++) {
            int slotNumber = i / 4;
            int pairNumber = i % 4;

            if (i != 0) {
                if (pairNumber == 0) {
                    syncBox.getChildren().add(GUIHelper.createSpacingH(67d));
                } else {
                    syncBox.getChildren().add(GUIHelper.createSpacingH(59d));
                }
            }

            // The SYNC row uses the same slot/pair mapping, spacing and nudges as the SRC row.
            LockSyncLed sync = new MavenAesPairStatusLed(virtualDeviceFX, slotNumber, pairNumber);

            if (pairNumber == 0) {
                sync.setTranslateX(-2d);
            } else if (pairNumber != 3) {
                sync.setTranslateX(-1d);
            }

            syncBox.getChildren().add(sync);
            syncs[i] = sync;
        }

        // Pins the offsets of the first and last SYNC LEDs after the loop.
        syncs[0].setTranslateX(-2d);
        syncs[syncs.length - 1].setTranslateX(0d);
    }

    /**
     * Labels under the faders count 1 to 8 within each slot, so fader index 13 shows "6".
     */
    protected ObservableStringValue getBottomMarkerBinding(final int i) {
        return new SimpleStringProperty((i % 8) + 1 + "");
    }

    /**
     * Alt-clicking one SRC LED sets every other SRC LED's snapshot scope to the opposite of the
     * clicked LED's full-scope state. Plain clicks are left to the LED itself.
     */
    private void setSnapshotRectsMultiselection() {
        for (SnapshotFacade srcFacade : srcFacades) {
            if (srcFacade == null) {
                continue;
            }
            srcFacade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (event.isAltDown()) {
                    // Reads the clicked LED's state before the loop; the clicked LED itself is
                    // skipped.
                    boolean inScopeSet = !srcFacade.isFullyInScopeSet();
                    for (SnapshotFacade facade : srcFacades) {
                        if (facade.equals(srcFacade)) {
                            continue;
                        }
                        facade.setAllPropertiesTo(inScopeSet);
                    }
                }
            });
        }
    }

    /**
     * Switches the editing mode of every existing fader to match the trim property. Trim on puts
     * all faders in TRIM. Trim off puts mic faders in GAIN and all others in MUTE. Multiselection
     * is enabled on the channel either way, and null fader slots (gaps) are skipped.
     */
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
                    if (fader instanceof MavenMicrophonicFader) {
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
     * Has no body, so calls here do nothing; fader kinds are changed only through updateStatus.
     */
    protected void updateFaders() {

    }

    /**
     * Listens to slot1Module and slot2Module and reruns updateStatus whenever either changes.
     */
    private void initSlotsListeners() {
        for (int slot = 0; slot < 2; slot++) {
            slotModuleProperties[slot] = virtualDeviceFX.getStatusProperty("slot" + (slot + 1) + "Module");

            // The property holds only a weak reference through WeakInvalidationListener, so the
            // panel stores a strong reference itself. This keeps the listener alive for as long as
            // the panel is reachable.
            InvalidationListener invalidationListener = observable -> updateStatus();
            storeStrongReference(invalidationListener);
            slotModuleProperties[slot].valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }
    }

    /**
     * Rebuilds the layout of both live slots from their module codes. Channels slot * 8 to slot *
     * 8 + 7 and LED sections slot * 4 to slot * 4 + 3 follow the module kind. The canvas grows
     * from 243 to 287 when any slot has a mic or AES module, which makes room for the LED rows.
     */
    private void updateStatus() {
        // After construction, the old multiselection is cleared because the faders it refers to
        // may be disposed below.
        if (initialized) {
            multiselection.clear();
        }
        boolean mic = false;
        boolean aes = false;
        for (int slot = 0; slot < 2; slot++) {
            PropertyFX moduleProperty = slotModuleProperties[slot];
            Integer code = moduleProperty.getValue(Integer.class);
            MavenData.IOSlot fromCode = MavenData.IOSlot.getFromCode(code);
            // Slot 0 owns channels 0 to 7 and slot 1 owns channels 8 to 15.
            int startingChannel = slot * 8;

            // Each branch sets the labels and LEDs first and then swaps the faders. Codes not
            // listed fall to default and leave that slot unchanged.
            switch (fromCode) {
                case EMPTY:
                case AN8_O_AKM:
                case AN8_O_CIRRUS:
                case AN8_O_ESS: {
                    changeToNull(startingChannel);
                    updateInfoLabels(slot, false, false);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, false);
                    }
                    break;
                }
                // Analog input modules get line-in faders without SRC/SYNC. The selected, scale
                // and disabled layers are hidden on each of the eight faders.
                case AN8_I_AKM:
                case AN8_I_ESS:
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_CIRRUS:
                case AN8_IO_ESS: {
                    updateInfoLabels(slot, false, false);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, false);
                    }
                    changeToLineIn(startingChannel);
                    for (int i = 0; i < 8; i++) {
                        int ch = startingChannel + i;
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
                    break;
                }
                // AES modules with sample-rate conversion show both the SRC and SYNC LEDs for all
                // four pairs of the slot, with line-in faders.
                case AES4_SRC_IO:
                case AES4_SRC_IO_2: {
                    aes = true;
                    updateInfoLabels(slot, true, true);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, true);
                    }
                    changeToLineIn(startingChannel);
                    for (int i = 0; i < 8; i++) {
                        int ch = startingChannel + i;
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
                    break;
                }
                // Plain AES modules show only the SYNC LEDs and label. The rectangles still appear
                // because updateSrcSync shows a rectangle when either LED is visible.
                case AES4_IO: {
                    aes = true;
                    updateInfoLabels(slot, false, true);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, false, true);
                    }
                    changeToLineIn(startingChannel);
                    for (int i = 0; i < 8; i++) {
                        int ch = startingChannel + i;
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
                    break;
                }
                // Mic modules get mic faders, whose untrimmed mode is GAIN rather than MUTE, and
                // no SRC/SYNC LEDs.
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_CIRRUS:
                case MIC8_LINE_IO_ESS:
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                case MIC_HD_IO_CIRRUS: {
                    mic = true;
                    updateInfoLabels(slot, false, false);
                    for (int i = 0; i < 4; i++) {
                        int offset = slot * 4;
                        updateSrcSync(offset + i, false);
                    }
                    changeToMicIn(startingChannel);
                    for (int i = 0; i < 8; i++) {
                        int ch = startingChannel + i;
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
                    break;
                }
                // An unrecognised code leaves the slot's faders, LEDs and labels as they were.
                default:
                    break;
            }
        }
        // The height depends only on the flags gathered across both slots. For example, if slot 0
        // holds an analog module and slot 1 a mic module, the height is 287.
        if (!mic && !aes) {
            canvas.setPrefHeight(243d);
        } else {
            canvas.setPrefHeight(287d);
        }

        // Hands the current fader array, which may contain nulls for gap channels, back to
        // multiselection after all swaps.
        multiselection.setFaders(faders);
    }

    /**
     * Turns eight channels into line-in faders, skipping any that already are one, so repeated
     * status events do not rebuild them. Each replaced fader is disposed before its canvas skin is
     * overwritten.
     */
    private void changeToLineIn(int startingChannel) {
        // The skin list has one extra entry before each later group of eight channels. With
        // startingChannel 8, skinOffset is 1, so channel 8 goes to skin index 9.
        int skinOffset = startingChannel / 8;
        for (int i = startingChannel; i < startingChannel + 8; i++) {
            if (faders[i] instanceof ProdigySimpleInputFader) {
                continue;
            }
            ChannelFX channelFX = channelList.get(i);
            if (faders[i] != null) {
                faders[i].dispose();
            }
            ProdigySimpleInputFader lineInFader = new ProdigySimpleInputFader(channelFX);
            // Scales the fader to 36.90625 wide, the same width as the Gap that changeToNull puts
            // in an empty channel.
            lineInFader.setScale(36.90625 / lineInFader.getWidth());
            boolean trim = trimProperty.getValue().equals(true);
            lineInFader.getChannelFX().setMultiselectionEnabled(true);
            if (trim) {
                lineInFader.setEditingMode(FaderLevelMode.TRIM);
            } else {
                lineInFader.setEditingMode(FaderLevelMode.MUTE);
            }
            faders[i] = lineInFader;
            // The new fader replaces the old skin in the canvas and in faders[] at matching
            // positions, and the phase and trim controls reappear.
            canvas.getSkins().set(skinOffset + i, lineInFader);
            phases[i].setVisible(true);
            trims[i].setVisible(true);
        }
    }

    /**
     * Same as changeToLineIn but builds mic faders. The channel must be a MavenInputChannelFX for
     * the cast to succeed. Untrimmed mode is GAIN.
     */
    private void changeToMicIn(int startingChannel) {
        int skinOffset = startingChannel / 8;
        for (int i = startingChannel; i < startingChannel + 8; i++) {
            if (faders[i] instanceof MavenMicrophonicFader) {
                continue;
            }
            MavenInputChannelFX channelFX = (MavenInputChannelFX) channelList.get(i);
            if (faders[i] != null) {
                faders[i].dispose();
            }
            MavenMicrophonicFader micFader = new MavenMicrophonicFader(channelFX);
            micFader.setScale(36.90625 / micFader.getWidth());
            boolean trim = trimProperty.getValue().equals(true);
            if (trim) {
                micFader.setEditingMode(FaderLevelMode.TRIM);
            } else {
                micFader.setEditingMode(FaderLevelMode.GAIN);
            }
            ((MavenInputChannelFX) micFader.getChannelFX()).setMultiselectionEnabled(true);
            faders[i] = micFader;
            canvas.getSkins().set(skinOffset + i, micFader);
            phases[i].setVisible(true);
            trims[i].setVisible(true);
        }
    }

    /**
     * Empties eight channels: it disposes each fader, leaves a null in faders[] and puts a
     * 36.90625-wide Gap in the canvas, using the same skin offset as the other changeTo methods.
     * Phase and trim controls are hidden.
     */
    private void changeToNull(int startingChannel) {
        int skinOffset = startingChannel / 8;
        for (int i = startingChannel; i < startingChannel + 8; i++) {
            if (faders[i] != null) {
                faders[i].dispose();
            }
            faders[i] = null;
            canvas.getSkins().set(skinOffset + i, new Gap(36.90625, 1d));
            phases[i].setVisible(false);
            trims[i].setVisible(false);
        }
    }

    /**
     * Shows or hides both LEDs of one section together.
     */
    private void updateSrcSync(int index, boolean visible) {
        updateSrcSync(index, visible, visible);
    }

    /**
     * The section rectangle is visible when at least one of its LEDs is, so an AES4_IO slot shows
     * rectangles holding only SYNC LEDs.
     */
    private void updateSrcSync(int index, boolean srcVisible, boolean syncVisible) {
        rects[index].setVisible(srcVisible || syncVisible);
        srcs[index].setVisible(srcVisible);
        syncs[index].setVisible(syncVisible);
    }

    /**
     * Shows or hides the SRC and SYNC label tags of one slot (0 to 3), separately from the
     * per-pair LEDs.
     */
    private void updateInfoLabels(int slotIndex, boolean srcVisible, boolean syncVisible) {
        srcNodes[slotIndex].setVisible(srcVisible);
        syncNodes[slotIndex].setVisible(syncVisible);
    }
}
