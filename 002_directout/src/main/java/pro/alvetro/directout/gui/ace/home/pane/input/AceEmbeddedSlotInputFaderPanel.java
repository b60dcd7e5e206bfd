/*
 * Shows the input faders of one hardware slot, with a strip of AES pair LEDs and SRC/SYNC captions
 * drawn under them. initialize builds the caption layer, and populate builds 16 backing
 * rectangles, 16 SRC LEDs and 16 SYNC LEDs (four slots of four pairs); both must have run before
 * the constructor body hides them all. changeSlot attaches the panel to a slot facade and re-runs
 * updateStatus whenever that slot's module changes. updateStatus turns channels 0 to 31 into gaps,
 * then, by module type, puts line or microphone faders into channels 0 to 7, reveals the matching
 * LEDs and captions, and sets the canvas height to 243 or 287.
 */
package pro.alvetro.directout.gui.ace.home.pane.input;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.led.clock.aes.AceAesPairStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.src.AceAesSrcLed;
import pro.alvetro.directout.gui.ace.fader.AceInputFader;
import pro.alvetro.directout.gui.ace.fader.AceMicrophonicFader;
import pro.alvetro.directout.gui.ace.home.pane.AceFaderPanel;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ColorManager;

public class AceEmbeddedSlotInputFaderPanel extends AceFaderPanel {

	/**
	 * Number of slot columns in the caption and LED strip; at four AES pairs per slot the LED
	 * arrays hold SLOTS_PER_TAB * 4 = 16 entries.
	 */
	private static final int SLOTS_PER_TAB = 4;
	/**
	 * Slot currently shown; only changeSlot sets it, and only to a non-null hardware slot.
	 */
	private AceFacade.Slot slot;
	private AceSlotFacade slotFacade;
	/**
	 * Weak wrapper around the module listener; changeSlot keeps the strong lambda it wraps alive
	 * through storeStrongReference.
	 */
	private WeakInvalidationListener moduleListener;
	private HBox srcBox;
	private HBox syncBox;
	private HBox rectsBox;
	/**
	 * Index i in rects, srcs and syncs is slot i / 4, pair i % 4, so index 6 is slot 1, pair 2.
	 */
	private Rectangle[] rects;
	private OnOffLed[] srcs;
	private ReadOnlyLed[] syncs;
	/**
	 * One caption node per slot, indexed 0 to SLOTS_PER_TAB - 1.
	 */
	private Node[] srcNodes;
	private Node[] syncNodes;

	public AceEmbeddedSlotInputFaderPanel(AceHome home) {
		super(home, AceInputFader.class, MultiselectionType.INPUT, FaderLevelMode.MUTE, 243, 0);

		// Start with every caption, rectangle and LED hidden; these calls read the arrays filled
		// by initialize and populate, so both must already have run.
		for(int i = 0; i < SLOTS_PER_TAB; i++) {
			updateInfoLabels(i, false, false);
		}
		for(int i = 0; i < 16; i++) {
			updateSrcSync(i, false);
		}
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

		rectsBox.setPickOnBounds(false);
		srcBox.setPickOnBounds(false);
		syncBox.setPickOnBounds(false);

		// SRC row above SYNC row, 7 px apart; the caption wrappers added to this VBox below are
		// unmanaged, so it does not lay them out.
		VBox srcSyncBox = new VBox(7, srcBox, syncBox);
		srcSyncBox.setPickOnBounds(false);
		srcSyncBox.setAlignment(Pos.CENTER);

		Text[] srcLabels = new Text[]{
			new Text("SRC"),
			new Text("SRC"),
			new Text("SRC"),
			new Text("SRC")
		};

		Text[] syncLabels = new Text[]{
			new Text("SYNC"),
			new Text("SYNC"),
			new Text("SYNC"),
			new Text("SYNC")
		};

		srcNodes = new Node[srcLabels.length];
		syncNodes = new Node[syncLabels.length];



		for(int i = 0; i < srcNodes.length; i++) {

			// With a slot 299 px wide and slots 2 px apart, x = 301 * i + 149.5, so slot 1's
			// captions sit at 450.5 and slot 3's at 1052.5.
			final double WIDTH_SLOT = 74.75 * 4;
			final double WIDTH_SRC = WIDTH_SLOT / 2;
			final double SPACING_SLOTS = 2;

			// centre of the slot's label column
			double x = WIDTH_SLOT * i + SPACING_SLOTS * i + WIDTH_SRC;

			StackPane wrapper = new StackPane();
			// Unmanaged so the VBox leaves it alone and the captions keep the absolute layoutX and
			// layoutY set below.
			wrapper.setManaged(false);
			wrapper.setPickOnBounds(false);

			Text text = srcLabels[i];
			text.setStyle("-fx-fill: -fx-high-contrast-text;");
			Rectangle rectangle = new Rectangle();
			rectangle.setStyle("-fx-fill: -back-like-color;");
			StackPane stackPane = new StackPane(rectangle, text);
			stackPane.setManaged(false);
			stackPane.setLayoutX(x);
			stackPane.setLayoutY(13);
			// The backing rectangle tracks the text's local bounds, so the background fill covers
			// exactly the caption even if its font or text changes.
			rectangle.widthProperty().bind(Bindings.createDoubleBinding(() -> {
				Bounds boundsInLocal = text.getBoundsInLocal();
				return boundsInLocal.getWidth();
			}, text.boundsInLocalProperty()));
			rectangle.heightProperty().bind(Bindings.createDoubleBinding(() -> {
				Bounds boundsInLocal = text.getBoundsInLocal();
				return boundsInLocal.getHeight();
			}, text.boundsInLocalProperty()));
			wrapper.getChildren().add(stackPane);
			srcNodes[i] = stackPane;

			Text syncText = syncLabels[i];
			syncText.setStyle("-fx-fill: -fx-high-contrast-text;");
			Rectangle syncRectangle = new Rectangle();
			syncRectangle.setStyle("-fx-fill: -back-like-color;");
			StackPane syncStackPane = new StackPane(syncRectangle, syncText);
			syncStackPane.setManaged(false);
			syncStackPane.setLayoutX(x);
			// SYNC caption 20 px below the SRC caption, at the same x.
			syncStackPane.setLayoutY(33);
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


		StackPane srcSyncPane = new StackPane(rectsBox, srcSyncBox);
		srcSyncPane.setPickOnBounds(false);
		srcSyncPane.setAlignment(Pos.TOP_CENTER);
		// Moves the strip 240 px down; the base canvas height is 243, and updateStatus raises it
		// to 287 for AES and mic modules.
		srcSyncPane.setTranslateY(240);

		VBox srcSyncContainer = new VBox(srcSyncPane);
		srcSyncContainer.setPickOnBounds(false);

		canvas.getChildren().add(srcSyncContainer);
	}

	protected void populate() throws Exception
	{
		super.populate();

		final int SECTIONS = 16;
		rects = new Rectangle[SECTIONS];
		for(int i = 0; i < SECTIONS; i++) {
			// A 4 px spacer before indexes 4, 8 and 12 splits the rectangles into four groups of
			// four, one group per slot.
			if (i != 0 && i % 4 == 0) {
				rectsBox.getChildren().add(GUIHelper.createSpacingH(4));
			}

			// Each rectangle is two fader widths wide, so four of them span eight faders;
			// faders[0] must exist after super.populate.
			Rectangle rect = new Rectangle(faders[0].getCurrentWidth() * 2, 45, ColorManager.darkGray);
			rect.setStroke(ColorManager.gray);
			rect.setStrokeWidth(1);
			rect.setStrokeType(StrokeType.INSIDE);
			rectsBox.getChildren().add(rect);
			rects[i] = rect;
		}


		srcs = new OnOffLed[16];
		for(int i = 0; i < 16; i++) {
			int slotNumber = i / 4;
			int pairNumber = i % 4;

			// 67 px gap before the first pair of a new slot (i = 4, 8, 12), 59 px between pairs of
			// the same slot.
			if (i != 0) {
				if (pairNumber == 0) {
					srcBox.getChildren().add(GUIHelper.createSpacingH(67));
				}
				else {
					srcBox.getChildren().add(GUIHelper.createSpacingH(59));
				}

			}
			OnOffLed src = new AceAesSrcLed(virtualDeviceFX, slotNumber, pairNumber);
			// Pair 0 is nudged 2 px left and pairs 1 and 2 by 1 px; pair 3 keeps its place.
			if (pairNumber == 0) {
				src.setTranslateX(-2);
			}
			else if (pairNumber != 3) {
				src.setTranslateX(-1);
			}
			srcBox.getChildren().add(src);
			srcs[i] = src;
		}

		syncs = new ReadOnlyLed[16];
		for(int i = 0; i < 16; i++) {
			int slotNumber = i / 4;
			int pairNumber = i % 4;

			if (i != 0) {
				if (pairNumber == 0) {
					syncBox.getChildren().add(GUIHelper.createSpacingH(67));
				}
				else {
					syncBox.getChildren().add(GUIHelper.createSpacingH(59));
				}

			}

			// Same spacing and nudges as the SRC row, so each SYNC LED sits under its SRC LED.
			LockSyncLed sync = new AceAesPairStatusLed(virtualDeviceFX, slotNumber, pairNumber);
			if (pairNumber == 0) {
				sync.setTranslateX(-2);
			}
			else if (pairNumber != 3) {
				sync.setTranslateX(-1);
			}
			syncBox.getChildren().add(sync);
			syncs[i] = sync;
		}

		syncs[0].setTranslateX(-2);
		syncs[syncs.length - 1].setTranslateX(0);


	}

	protected ObservableStringValue getBottomMarkerBinding(int i) {
		// Markers repeat 1 to 8 for each group of eight channels, e.g. i = 10 gives "3"; the
		// property never changes afterwards.
		return new SimpleStringProperty("" + (((i % 8)) + 1));
	}

	public void changeSlot(AceFacade.Slot slot) {
		// A null or non-hardware slot is ignored, leaving the current slot and listener as they
		// were.
		if (slot == null || !slot.isHWSlot()) {
			return;
		}

		// Detach from the previous slot first so its module changes no longer redraw this panel.
		if (slotFacade != null && moduleListener != null) {
			slotFacade.moduleProperty().removeListener(moduleListener);
		}

		this.slot = slot;

		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		slotFacade = theFacade.getSlotFacade(slot);

		changeChannels(theFacade.getInputChannelsFromSlot(slot), slotFacade.inputValidChannelsProperty(), 0, "slots");

		InvalidationListener moduleStrongListener = observable -> updateStatus();
		// The weak wrapper alone would let the lambda be garbage collected and module changes
		// would stop reaching updateStatus; storeStrongReference keeps it reachable.
		storeStrongReference(moduleStrongListener);

		moduleListener = new WeakInvalidationListener(moduleStrongListener);
		slotFacade.moduleProperty().addListener(moduleListener);
		// Invalidation listeners fire only on later changes, so the current module is applied
		// right away.
		updateStatus();
	}

	protected void updateTrim() {
		Boolean isTrim = (Boolean) this.trimProperty.getValue(Boolean.class);
		// In trim mode every fader edits TRIM; otherwise mic faders edit GAIN and the rest MUTE.
		// Null faders left by changeToNull are skipped.
		if (isTrim) {
			for (RegularFader<?> fader : this.faders) {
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
			for (RegularFader<?> fader : this.faders) {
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
	 * Does nothing; faders here are swapped by updateStatus through changeToLineIn, changeToMicIn
	 * and changeToNull.
	 */
	protected void updateFaders() {
		//NOP
	}


	private void updateStatus() {
		// Reset first: channels 0-7, 8-15, 16-23 and 24-31 become gaps and every LED and caption
		// is hidden, so no fader or LED of the previous module stays visible. faders, phases and
		// trims need at least 32 entries.
		for(int i = 0; i < SLOTS_PER_TAB; i++) {
			changeToNull(i * 8);
		}
		for(int i = 0; i < 16; i++) {
			updateSrcSync(i, false);
		}

		for(int i = 0; i < SLOTS_PER_TAB; i++) {
			updateInfoLabels(i, false, false);
		}

		// Without a slot or module the panel stays empty at the base height 243, but trim modes
		// and labels are still refreshed.
		if (slot == null || slotFacade == null) {
			canvas.setPrefHeight(243);
			updateTrim();
			updateLabels();
			return;
		}

		AceData.IOSlot currentModule = (AceData.IOSlot) slotFacade.getModule();
		if (currentModule == null) {
			canvas.setPrefHeight(243);
			updateTrim();
			updateLabels();
			return;
		}

		boolean mic = false;
		boolean aes = false;
		// Every module fills only slot 0 of the strip: channels 0 to 7 and pairs 0 to 3. Module
		// types not listed here leave all channels as gaps at height 243.
		switch (currentModule) {
			// AES4_IO shows only the SYNC LEDs and the slot's SYNC caption; AES4_SRC_IO below
			// shows SRC as well.
			case AES4_IO:
				aes = true;
				updateInfoLabels(0, false, true);
				for(int i = 0; i < 4; i++) {
					updateSrcSync(i, false, true);
				}
				changeToLineIn(0);

				// For each filled channel, show all fader layers, then hide the selected, scale
				// and disabled layers where the fader has them; a channelList shorter than 8 ends
				// the loop early.
				for (int ch = 0; ch < 8 && ch < channelList.size(); ch++) {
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
			case AES4_SRC_IO:
				aes = true;
				updateInfoLabels(0, true, true);
				for(int i = 0; i < 4; i++) {
					updateSrcSync(i, true);
				}
				changeToLineIn(0);

				for (int ch = 0; ch < 8 && ch < channelList.size(); ch++) {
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

			// Microphone modules use AceMicrophonicFader and raise the height without showing any
			// LED.
			case MIC_HD_I_AKM:
			case MIC_HD_I_ESS:
			case MIC_HD_IO_AKM:
			case MIC_HD_IO_ESS:
			case MIC_HD_IO_HYBRID:
			case MIC8_LINE_I_AKM:
			case MIC8_LINE_I_ESS:
			case MIC8_LINE_IO_AKM:
			case MIC8_LINE_IO_ESS:
			case MIC8_LINE_IO_HYBRID:
				mic = true;
				changeToMicIn(0);
				for (int ch = 0; ch < 8 && ch < channelList.size(); ch++) {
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
			// Analog line modules get line faders and keep height 243.
			case AN8_I_AKM:
			case AN8_I_ESS:
			case AN8_IO_AKM:
			case AN8_IO_ESS:
			case AN8_IO_HYBRID:
				changeToLineIn(0);
				for (int ch = 0; ch < 8 && ch < channelList.size(); ch++) {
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

		// 287 leaves room for the LED strip; mic modules get it too, though their LEDs stay
		// hidden.
		if (!mic && !aes) {
			canvas.setPrefHeight(243);
		}
		else {
			canvas.setPrefHeight(287);
		}

		updateTrim();
		updateLabels();
	}


	private void changeToLineIn(int startingChannel) {
		// One extra skin follows each group of eight, so channel ch goes to skin ch +
		// startingChannel / 8; with startingChannel 8, channel 8 lands on skin 9, matching
		// changeToNull's ch + ch / 8 as long as startingChannel is a multiple of 8.
		final int off = startingChannel / 8;
		for (int ch = startingChannel; ch < startingChannel + 8 && ch < channelList.size(); ch++) {
			// An existing line fader is reused; any other fader is disposed and replaced.
			if (!(faders[ch] instanceof ProdigySimpleInputFader)) {
				ChannelFX channelFX = channelList.get(ch);
				if (faders[ch] != null) {
					faders[ch].dispose();
				}
				ProdigySimpleInputFader lineInFader = new ProdigySimpleInputFader(channelFX);
				// Scales the fader to 36.90625 px, the width of the Gap that changeToNull places,
				// so swapping keeps the layout width.
				lineInFader.setScale(36.90625 / lineInFader.getWidth());



				// New faders start in TRIM or MUTE according to the trim toggle, the same choice
				// updateTrim makes.
				boolean trim = trimProperty.getValue().equals(true);

				((ChannelFX)lineInFader.getChannelFX()).setMultiselectionEnabled(true);
				if (trim) {
					lineInFader.setEditingMode(FaderLevelMode.TRIM);
				}
				else {
					lineInFader.setEditingMode(FaderLevelMode.MUTE);
				}

				lineInFader.setCompleteContextMenu(false);


				faders[ch] = lineInFader;
			}
			canvas.getSkins().set(off + ch, faders[ch]);
			this.phases[ch].setVisible(true);
			this.trims[ch].setVisible(true);

		}
	}
	private void changeToMicIn(int startingChannel) {
		final int off = startingChannel / 8;
		for (int ch = startingChannel; ch < startingChannel + 8 && ch < channelList.size(); ch++) {
			// Works like changeToLineIn with microphone faders; channelList entries here must be
			// AceInputChannelFX or the cast fails. Outside trim mode they start in GAIN, as
			// updateTrim sets them.
			if (!(faders[ch] instanceof AceMicrophonicFader)) {
				AceInputChannelFX channelFX = (AceInputChannelFX)channelList.get(ch);
				if (faders[ch] != null) {
					faders[ch].dispose();
				}
				AceMicrophonicFader f = new AceMicrophonicFader(channelFX);
				f.setScale(36.90625 / f.getWidth());

				boolean trim = trimProperty.getValue().equals(true);

				if (trim) {
					f.setEditingMode(FaderLevelMode.TRIM);
				}
				else {
					f.setEditingMode(FaderLevelMode.GAIN);
				}

				((AceInputChannelFX)f.getChannelFX()).setMultiselectionEnabled(true);

				f.setCompleteContextMenu(false);


				faders[ch] = f;
			}
			canvas.getSkins().set(off + ch, faders[ch]);
			this.phases[ch].setVisible(true);
			this.trims[ch].setVisible(true);
		}
	}

	private void changeToNull(int startingChannel) {
		// Clears one group of eight channels, e.g. 8 clears 8 to 15.
		int to = startingChannel + 8;
		changeToNull(startingChannel, to);
	}

	private void changeToNull(int fromChannel, int toChannel) {
		for (int ch = fromChannel; ch < toChannel; ch++) {
			if (faders[ch] != null) {
				faders[ch].dispose();
			}
			faders[ch] = null;

			// A placeholder of the scaled fader width; ch + ch / 8 skips one skin per group of
			// eight, so channel 8 is skin 9 and channel 31 is skin 34.
			canvas.getSkins().set(ch + (ch / 8), new Gap(36.90625, 1));
			this.phases[ch].setVisible(false);
			this.trims[ch].setVisible(false);
		}
	}

	@Override
	protected void delete() {
		super.delete();
		// Detach so the slot's module changes no longer call updateStatus on a deleted panel.
		if (slotFacade != null && moduleListener != null) {
			slotFacade.moduleProperty().removeListener(moduleListener);
			moduleListener = null;
			slotFacade = null;
		}
	}

	private void updateSrcSync(int index, boolean visible) {
		updateSrcSync(index, visible, visible);
	}

	private void updateSrcSync(int index, boolean srcVisible, boolean syncVisible) {
		// The backing rectangle shows whenever either LED of the pair does; index runs 0 to 15.
		rects[index].setVisible(srcVisible || syncVisible);
		srcs[index].setVisible(srcVisible);
		syncs[index].setVisible(syncVisible);
	}

	private void updateInfoLabels(int slotIndex, boolean srcVisible, boolean syncVisible) {
		// slotIndex 0 to 3 picks one slot's SRC and SYNC captions.
		srcNodes[slotIndex].setVisible(srcVisible);
		syncNodes[slotIndex].setVisible(syncVisible);
	}
}
