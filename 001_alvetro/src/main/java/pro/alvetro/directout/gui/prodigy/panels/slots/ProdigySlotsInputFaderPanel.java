/*
 * Builds the input-fader panel for four consecutive I/O slots and keeps its fader columns in step
 * with the module each slot reports. The constructor listens to each slot's module status
 * property, so any change reruns updateStatus. updateStatus gives each slot's eight faders
 * line-input faders, mic-input faders or empty gaps, and shows or hides the per-pair SRC and SYNC
 * LEDs drawn below them. initialize builds the LED strip containers and labels, and populate fills
 * them with one rectangle, SRC LED and SYNC LED per channel pair; updateStatus and the alt-click
 * wiring depend on the arrays these two create.
 */
package pro.alvetro.directout.gui.prodigy.panels.slots;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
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
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.panels.ProdigyFaderPanel;
import pro.alvetro.directout.gui.prodigy.src.SrcOnOffLed;
import pro.alvetro.directout.gui.prodigy.status.led.aes.AESPairStatusLed;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Abstract base whose subclasses choose the fader type, channel offset and property prefix; offset
 * is a channel index, and offset / 8 is the number of the first slot shown minus one.
 */
public abstract class ProdigySlotsInputFaderPanel extends ProdigyFaderPanel {

    /**
     * Module status properties of the four shown slots, index 0..3 mapping to slot numbers
     * off+1..off+4; updateStatus reads their codes.
     */
    private final PropertyFX[] slotModules = new PropertyFX[4];

    private HBox srcBox;
    private HBox syncBox;
    private HBox rectsBox;
    /**
     * The rects, srcs and syncs arrays hold one entry per channel pair, indexed slot * 4 + pair.
     */
    private Rectangle[] rects;
    private OnOffLed[] srcs;
    private ReadOnlyLed[] syncs;
    /**
     * Snapshot wrappers of the SRC LEDs, in the same order as srcs, used only by the alt-click
     * handlers.
     */
    private List<SnapshotFacade> srcFacades;
    private Text[] srcLabels;
    private Text[] syncLabels;

    public ProdigySlotsInputFaderPanel(
            ProdigyHome home, 
            Class<? extends ProdigyLineFader> faderType,
            int offset,
            String propertyPrefix) {
        super(
                home,
                faderType,
                home.getVirtualDeviceFX().getFlattenChannelInList(),
                offset,
                null,
                MultiselectionType.INPUT,
                FaderLevelMode.NONE,
                propertyPrefix,
                243.0);
        // Listeners fill slotModules before updateStatus reads them, and initialized is set
        // afterwards so this first updateStatus skips multiselection.clear().
        initSlotsListeners();
        updateStatus();
        setSnapshotRectsMultiselection();
        initialized = true;
    }

    @Override
    protected void initialize() {
        super.initialize();
        rectsBox = new HBox();
        srcBox = new HBox();
        syncBox = new HBox();

        rectsBox.setAlignment(Pos.CENTER);
        srcBox.setAlignment(Pos.CENTER);
        syncBox.setAlignment(Pos.CENTER);

        // With pickOnBounds off, empty areas of these overlay boxes don't catch mouse events meant
        // for nodes underneath.
        rectsBox.setPickOnBounds(false);
        srcBox.setPickOnBounds(false);
        syncBox.setPickOnBounds(false);

        VBox srcSyncBox = new VBox(7, new Node[] { srcBox, syncBox });
        srcSyncBox.setPickOnBounds(false);
        srcSyncBox.setAlignment(Pos.CENTER);

        // One SRC and one SYNC label per slot, shown or hidden per slot by updateInfoLabels.
        srcLabels = new Text[] {new Text("SRC"), new Text("SRC"), new Text("SRC"), new Text("SRC")};
        syncLabels = new Text[] {new Text("SYNC"), new Text("SYNC"), new Text("SYNC"), new Text("SYNC")};
        GridPane labelGrid = new GridPane();
        labelGrid.setHgap(4);
        // 296 * 4 + 4 * 3 = 1196: four 296-pixel slot columns plus three 4-pixel gaps matching the
        // hgap.
        GUIHelper.setPrefWidth(labelGrid, 296d * 4 + 4 * 3);
        // Mouse-transparent so the labels never block clicks on the LEDs beneath them.
        labelGrid.setMouseTransparent(true);
        labelGrid.getColumnConstraints().setAll(
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true));
        for (int i = 0; i < 4; i++) {
            Text srcLabel = srcLabels[i];
            srcLabel.setStyle("-fx-fill: -fx-high-contrast-text;");
            // Unmanaged, so layoutX/Y place the label at a fixed offset inside its column's
            // StackPane instead of letting the pane centre it.
            srcLabel.setManaged(false);
            srcLabel.setLayoutX(134);
            srcLabel.setLayoutY(17);
            Text syncLabel = syncLabels[i];
            syncLabel.setStyle("-fx-fill: -fx-high-contrast-text;");
            syncLabel.setManaged(false);
            syncLabel.setLayoutX(130);
            syncLabel.setLayoutY(37);
            GridPaneUtilities.replaceNode(labelGrid, new StackPane(srcLabel, syncLabel), i, 0);
        }

        // Stacking order puts the rectangles at the back, the LEDs above them and the labels on
        // top.
        StackPane srcSyncPane = new StackPane(rectsBox, srcSyncBox, labelGrid);
        srcSyncPane.setPickOnBounds(false);
        srcSyncPane.setAlignment(Pos.TOP_CENTER);
        // Shifts the strip down below the fader canvas, whose height updateStatus raises to 287
        // when any slot shows mic or AES controls.
        srcSyncPane.setTranslateY(272);

        VBox srcSyncWrapper = new VBox(srcSyncPane);
        srcSyncWrapper.setPickOnBounds(false);

        getChildren().add(srcSyncWrapper);
    }

    @Override
    protected void populate() throws Exception {
        super.populate();

        // One rectangle and LED pair per two faders; updateStatus addresses pairs up to index 15
        // and faders up to index 31, so these sizes must cover that.
        rects = new Rectangle[faders.length / 2];
        srcs = new OnOffLed[faders.length / 2];
        syncs = new ReadOnlyLed[faders.length / 2];

        for (int i = 0; i < rects.length; i++) {
            // Before every fourth rectangle, that is at each slot boundary, a 4-pixel spacer
            // matches the gap between slot columns.
            if (i != 0 && i % 4 == 0) {
                rectsBox.getChildren().add(GUIHelper.createSpacingH(4));
            }
            // Twice a fader's width, so each rectangle backs one channel pair.
            Rectangle rect = new Rectangle(faders[0].getCurrentWidth() * 2, 45, ColorManager.darkGray);
            rect.setStroke(ColorManager.gray);
            rect.setStrokeWidth(1d);
            rect.setStrokeType(StrokeType.INSIDE);
            rectsBox.getChildren().add(rect);
            rects[i] = rect;
        }

        srcFacades = new ArrayList<>();
        // Zero-based number of the first slot shown, e.g. offset 16 gives 2.
        int off = offset / 8;
        for (int i = 0; i < srcs.length; i++) {
            if (i != 0) {
                if (i % 4 == 0) {
                    // 67 pixels at slot boundaries versus 59 within a slot keeps each LED over its
                    // pair across the extra inter-slot gap.
                    srcBox.getChildren().add(GUIHelper.createSpacingH(5 + 4 + 58));
                } else {
                    srcBox.getChildren().add(GUIHelper.createSpacingH(59));
                }
            }
            // Slot and pair numbers are one-based: with offset 16 and i = 5 the LED gets slot 1 +
            // 2 + 1 = 4 and pair 2.
            OnOffLed src = new SrcOnOffLed(virtualDeviceFX, ((i / 4) + off + 1), (i % 4) + 1);
            // Within each group of four, the first LED moves 2 pixels left, the middle two 1
            // pixel, the last stays put.
            if (i % 4 == 0) {
                src.setTranslateX(-2);
            } else if (i % 4 != 3) {
                src.setTranslateX(-1);
            }
            srcBox.getChildren().add(src);
            srcs[i] = src;
            srcFacades.add(SnapshotComponentWrapper.getWrapFromNode(src));
        }

        for (int i = 0; i < syncs.length; i++) {
            if (i != 0) {
                if (i % 4 == 0) {
                    syncBox.getChildren().add(GUIHelper.createSpacingH(5 + 4 + 58));
                } else {
                    syncBox.getChildren().add(GUIHelper.createSpacingH(59));
                }
            }
            LockSyncLed sync = new AESPairStatusLed(virtualDeviceFX, ((i / 4) + off + 1), (i % 4) + 1);
            if (i % 4 == 0) {
                sync.setTranslateX(-2);
            } else if (i % 4 != 3) {
                sync.setTranslateX(-1);
            }
            syncBox.getChildren().add(sync);
            syncs[i] = sync;
        }

        // Pins the first SYNC LED at -2 and the last one at 0 after the loop.
        syncs[0].setTranslateX(-2);
        syncs[srcs.length - 1].setTranslateX(0);
    }

    /**
     * Adds a click handler to each SRC LED's snapshot shape; clicks without Alt are ignored here.
     */
    private void setSnapshotRectsMultiselection() {
        for (SnapshotFacade srcFacade : srcFacades) {
            // Alt-click applies the toggled scope state to all other SRC facades
            srcFacade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (event.isAltDown()) {
                    // The value applied to the others is the opposite of the clicked facade's
                    // current full-scope state; the clicked facade itself is skipped.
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

    @Override
    protected void updateTrim() {
        // Null fader entries are slots emptied by changeToNull and are skipped in both branches.
        boolean trim = trimProperty.getValue().equals(true);

        if (trim) {
            for (RegularFader<?> fader : faders) {
                if (fader != null) {
                    fader.setEditingMode(FaderLevelMode.TRIM);
                    fader.getChannelFX().setMultiselectionEnabled(true);
                }
            }
        } else {
            for (RegularFader<?> fader : faders) {
                if (fader != null) {
                    // Outside trim mode mic faders edit gain and all others mute, the same
                    // defaults changeToMicIn and changeToLineIn give new faders.
                    if (fader instanceof ProdigyMICInputFader) {
                        fader.setEditingMode(FaderLevelMode.GAIN);
                    } else {
                        fader.setEditingMode(FaderLevelMode.MUTE);
                    }
                    fader.getChannelFX().setMultiselectionEnabled(true);
                }
            }
        }
    }

    @Override
    protected void updateFaders() {
        return;
    }

    private void initSlotsListeners() {
        int off = offset / 8;
        for (int i = 1; i <= 4; i++) {
            // Property names use absolute slot numbers: offset 8 gives off 1 and properties
            // slot2Module to slot5Module.
            slotModules[i - 1] = virtualDeviceFX.getStatusProperty("slot" + (off + i) + "Module");
            InvalidationListener invalidationListener = observable -> updateStatus();
            // The strong reference keeps the lambda alive, because the property holds it only
            // through a weak listener that would otherwise let it be collected.
            storeStrongReference(invalidationListener);
            slotModules[i - 1].valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }
    }

    private void updateStatus() {
        // Clears the multiselection before faders are disposed and replaced; setFaders at the end
        // hands it the rebuilt array.
        if (initialized) {
            multiselection.clear();
        }
        boolean mic = false;
        boolean aes = false;
        for (int i = 0; i < 4; i++) {
            // Each slot's module code chooses its layout; a code matching none of the listed
            // modules falls to default and leaves that slot as it was.
            switch (ProdigyData.IOSlot.getFromCode((int) slotModules[i].getValue())) {
            // Empty slots and output-only modules have no input channels, so their eight columns
            // become gaps and their LEDs are hidden.
            case EMPTY:
            case AN8_O_AKM:
            case AN8_O_ESS:
                changeToNull(i * 8);
                updateInfoLabels(i, false, false);
            	for (int j = 0; j < 4; j++) {
            		int k = i * 4 + j;
            		updateSrcSync(k, false);
            	}
                break;
            case AN8_I_AKM:
            case AN8_I_ESS:
            case AN8_IO_AKM:
            case AN8_IO_HYBRID:
            case AN8_IO_ESS:
                updateInfoLabels(i, false, false);
            	for (int j = 0; j < 4; j++) {
            		int k = i * 4 + j;
                    updateSrcSync(k, false);
            	}
                changeToLineIn(i * 8);
                for (int j = 0; j < 8; j++) {
                    int k = i * 8 + j;
                    RegularFader<?> fader = faders[k];
                    // Shows every layer, then hides the selected, scale and disabled layers; each
                    // is null-checked because a fader may not have it.
                    fader.setAllVisible(true);
                    DrawableLayer selected = fader.getLayer("selected");
                    DrawableLayer scale = fader.getLayer("scale");
                    DrawableLayer disabled = fader.getLayer("disabled");
                    if (selected != null) {
                        selected.setVisible(false);
                    }
                    if (scale != null) {
                        scale.setVisible(false);
                    }
                    if (disabled != null) {
                        disabled.setVisible(false);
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
                updateInfoLabels(i, false, false);
                // Any mic slot sets mic, which makes the canvas taller after the loop.
                mic = true;
                for (int j = 0; j < 4; j++) {
                    int k = i * 4 + j;
                    updateSrcSync(k, false);
                }
                changeToMicIn(i * 8);
                for (int j = 0; j < 8; j++) {
                    int k = i * 8 + j;
                    RegularFader<?> fader = faders[k];
                    fader.setAllVisible(true);
                    DrawableLayer selected = fader.getLayer("selected");
                    DrawableLayer scale = fader.getLayer("scale");
                    DrawableLayer disabled = fader.getLayer("disabled");
                    if (selected != null) {
                        selected.setVisible(false);
                    }
                    if (scale != null) {
                        scale.setVisible(false);
                    }
                    if (disabled != null) {
                        disabled.setVisible(false);
                    }
                }
                break;
            // AES without sample-rate conversion: only the SYNC LEDs and label are shown, SRC
            // stays hidden.
            case AES4_IO:
                aes = true;
                updateInfoLabels(i, false, true);
            	for (int j = 0; j < 4; j++) {
            		int k = i * 4 + j;
            		updateSrcSync(k, false, true);
            	}
                changeToLineIn(i * 8);
                for (int j = 0; j < 8; j++) {
                    int k = i * 8 + j;
                    RegularFader<?> fader = faders[k];
                    fader.setAllVisible(true);
                    DrawableLayer selected = fader.getLayer("selected");
                    DrawableLayer scale = fader.getLayer("scale");
                    DrawableLayer disabled = fader.getLayer("disabled");
                    if (selected != null) {
                        selected.setVisible(false);
                    }
                    if (scale != null) {
                        scale.setVisible(false);
                    }
                    if (disabled != null) {
                        disabled.setVisible(false);
                    }
                }
                break;
            // Shows both SRC and SYNC LEDs for all four pairs of the slot.
            case AES4_SRC_IO:
                 updateInfoLabels(i, true, true);
                aes = true;
                for (int j = 0; j < 4; j++) {
                    int k = i * 4 + j;
                    updateSrcSync(k, true);
                }
                changeToLineIn(i * 8);
                for (int j = 0; j < 8; j++) {
                    int k = i * 8 + j;
                    RegularFader<?> fader = faders[k];
                    fader.setAllVisible(true);
                    DrawableLayer selected = fader.getLayer("selected");
                    DrawableLayer scale = fader.getLayer("scale");
                    DrawableLayer disabled = fader.getLayer("disabled");
                    if (selected != null) {
                        selected.setVisible(false);
                    }
                    if (scale != null) {
                        scale.setVisible(false);
                    }
                    if (disabled != null) {
                        disabled.setVisible(false);
                    }
                }
                break;
            default:
                break;
            }
        }
		// Taller canvas when any slot shows mic or AES controls, otherwise the 243 height passed
		// to the superclass.
		if (mic || aes) {
			canvas.setPrefHeight(287.0);
		} else {
			canvas.setPrefHeight(243.0);
		}
        // The fader array has just been rebuilt, so the multiselection gets the current instances.
        multiselection.setFaders(faders);
    }

    /**
     * Replaces the eight faders of one slot with line-input faders, beginning at fader index
     * startingChannel.
     */
    private void changeToLineIn(int startingChannel) {
        int off = startingChannel / 8;
        List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
        for (int i = startingChannel; i < startingChannel + 8; i++) {
            // A fader that is already a line fader is kept, so repeated status updates don't
            // rebuild unchanged slots.
            if (!(faders[i] instanceof ProdigySimpleInputFader)) {
                // offset + i turns the panel-local index into an index of the device's full input
                // channel list.
                ChannelInFX channelIn = channelInList.get(offset + i);
                if (faders[i] != null) {
                    faders[i].dispose();
                }
                ProdigySimpleInputFader simpleFader = new ProdigySimpleInputFader(channelIn);
                // Scales the fader to the 36.90625-pixel column width also used by the Gap
                // placeholder.
                simpleFader.setScale(36.90625 / simpleFader.getWidth());
                boolean trim = trimProperty.getValue().equals(true);
                simpleFader.getChannelFX().setMultiselectionEnabled(true);
                if (trim) {
                    simpleFader.setEditingMode(FaderLevelMode.TRIM);
                } else {
                    simpleFader.setEditingMode(FaderLevelMode.MUTE);
                }
                faders[i] = simpleFader;
                // Skin positions are shifted by the slot index, e.g. startingChannel 16 gives off
                // 2 and skins 18..25, leaving one position between consecutive slot groups
                // untouched.
                canvas.getSkins().set(off + i, simpleFader);
                phases[i].setVisible(true);
                trims[i].setVisible(true);
            }
        }
    }

    /**
     * Same steps as changeToLineIn but with mic faders, whose default editing mode outside trim is
     * gain.
     */
    private void changeToMicIn(int startingChannel) {
        int off = startingChannel / 8;
        List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
        for (int i = startingChannel; i < startingChannel + 8; i++) {
            if (!(faders[i] instanceof ProdigyMICInputFader)) {
                ChannelInFX channelIn = channelInList.get(offset + i);
                if (faders[i] != null) {
                    faders[i].dispose();
                }
                ProdigyMICInputFader micFader = new ProdigyMICInputFader(channelIn);
                micFader.setScale(36.90625 / micFader.getWidth());
                boolean trim = trimProperty.getValue().equals(true);
                if (trim) {
                    micFader.setEditingMode(FaderLevelMode.TRIM);
                } else {
                    micFader.setEditingMode(FaderLevelMode.GAIN);
                }
                micFader.getChannelFX().setMultiselectionEnabled(true);
                faders[i] = micFader;
                canvas.getSkins().set(off + i, micFader);
                phases[i].setVisible(true);
                trims[i].setVisible(true);
            }
        }
    }

    /**
     * Unlike the two change methods, this replaces every column with no type check, disposing any
     * fader present.
     */
    private void changeToNull(int startingChannel) {
        int off = startingChannel / 8;
        for (int i = startingChannel; i < startingChannel + 8; i++) {
            if (faders[i] != null) {
                faders[i].dispose();
            }
            faders[i] = null;
            // A gap of the same 36.90625 width keeps the remaining columns in place.
            canvas.getSkins().set(off + i, new Gap(36.90625, 1));
            phases[i].setVisible(false);
            trims[i].setVisible(false);
        }
    }

	/**
	 * Shows or hides both LEDs of a pair together.
	 */
	private void updateSrcSync(int index, boolean visible) {
		updateSrcSync(index, visible, visible);
	}

    /**
     * The pair's background rectangle stays visible while at least one of its LEDs is visible.
     */
    private void updateSrcSync(int index, boolean srcVisible, boolean syncVisible) {
        rects[index].setVisible(srcVisible || syncVisible);
        srcs[index].setVisible(srcVisible);
        syncs[index].setVisible(syncVisible);
    }

	/**
	 * slotIndex is 0..3, one label pair per slot column.
	 */
	private void updateInfoLabels(int slotIndex, boolean srcVisible, boolean syncVisible) {
        srcLabels[slotIndex].setVisible(srcVisible);
        syncLabels[slotIndex].setVisible(syncVisible);
	}

}
