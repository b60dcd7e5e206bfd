/*
 * Builds the output fader panel for the slot channels, swapping each block of eight channel strips
 * between line-output faders and empty gaps according to the module code each of two slot status
 * properties reports. The constructor looks up the fader constructor, wires listeners, clears
 * channels 12 to 31 to gaps, then runs updateStatus once. updateStatus converts each slot with
 * changeToLineOut or changeToNull and shows the OUT DARK overlay (label, pair rectangles and LEDs)
 * only for AES modules. initialize and populate build that overlay, and the constructor and
 * updateStatus index its arrays, so those arrays must already exist when they run. Every listener
 * lambda is handed to storeStrongReference and attached through a WeakInvalidationListener
 * wrapper.
 */
package pro.alvetro.directout.gui.ace.home.pane.output;

import java.lang.reflect.Constructor;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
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
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.led.clock.aes.AceAesOutDarkLed;
import pro.alvetro.directout.gui.ace.fader.AceOutputFader;
import pro.alvetro.directout.gui.ace.home.pane.AceFaderPanel;
import pro.alvetro.directout.gui.ace.util.AceSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;

public class AceSlotsOutputFaderPanel extends AceFaderPanel {

	public static final String OUT_DARK = "OUT\nDARK";
	private final PropertyFX[] slotModuleProperties;
	private final PropertyFX sourcesProperty;
	private final TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator;
	private final PropertyFX muteAllProperty;
	private final ReadOnlyBooleanProperty muteAllSlotsTrigger;
	private Constructor<? extends ProdigyLineFader> faderOutConstructor;
	private HBox rectsBox;
	private HBox outDarkBox;
	private Rectangle[] rects;
	private OnOffLed[] outDarks;
	private Node[] outDarkNodes;
	protected PropertyFX clickableProperty;
	protected final WeakInvalidationListener outDarkListener;

	public AceSlotsOutputFaderPanel(AceHome home) {
		super(home, AceOutputFader.class, AceFacade.getInstance(home.getVirtualDeviceFX()).getAllSlotOutputChannels(), 0, new SimpleIntegerProperty(12), MultiselectionType.OUTPUT, FaderLevelMode.GAIN, "slots", 250);

		// The one-argument ChannelFX constructor is looked up once and reused by changeToLineOut
		// for every channel it converts.
		try {
			faderOutConstructor = AceOutputFader.class.getConstructor(ChannelFX.class);
		} catch (NoSuchMethodException e) {
			LogManager.getLogger().warn(e.getMessage(), e);
		}
		sourcesLabelActivator = AceSourceLabelSelectorHelper::updateSources;
		muteAllProperty = virtualDeviceFX.getProperty("muteAllSlots");
		muteAllSlotsTrigger = home.getSlotsMuteAllTrigger();
		sourcesProperty = virtualDeviceFX.getGuiProperty("slotsSources");
		// One entry per slot module, filled in by initSlotsListeners.
		slotModuleProperties = new PropertyFX[2];

		// Must run before updateStatus, which reads slotModuleProperties and would find null
		// entries otherwise.
		initSourcesListener();
		initSlotsListeners();

		// Channels 12 to 15, 16 to 23 and 24 to 31 become gaps, and the overlay groups for slots 2
		// and 3 (LED indices 8 to 15) are hidden; updateStatus then decides channels 0 to 15.
		changeToNull(12, 16);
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
		// Runs while initialized is still false, so this first pass skips multiselection.clear().
		updateStatus();

		initialized = true;

		// The slotsOUTPhase GUI property decides whether the out-dark LEDs accept clicks. The
		// direct call below makes the LEDs match its current value before any change fires the
		// listener.
		clickableProperty = virtualDeviceFX.getGuiProperty("slotsOUTPhase");
		// The weak wrapper alone would let this lambda be collected and stop firing, so it is also
		// passed to storeStrongReference.
		var outDarkStrongListener = (InvalidationListener) o -> changeOutDarkBtnMode();
		storeStrongReference(outDarkStrongListener);
		outDarkListener = new WeakInvalidationListener(outDarkStrongListener);
		clickableProperty.valueProperty().addListener(outDarkListener);
		changeOutDarkBtnMode();

	}

	@Override
	protected void initialize() {
		super.initialize();

		rectsBox = new HBox();
		rectsBox.setAlignment(Pos.CENTER);
		rectsBox.setPickOnBounds(false);
		outDarkBox = new HBox();
		outDarkBox.setAlignment(Pos.CENTER);
		outDarkBox.setPickOnBounds(false);

		// One label per slot; outDarkNodes is indexed by slot number in updateOutDarkLabels.
		Text[] outDarkLabels = {new Text(OUT_DARK), new Text(OUT_DARK), new Text(OUT_DARK), new Text(OUT_DARK)};
		outDarkNodes = new Node[outDarkLabels.length];
		for (int i = 0; i < outDarkNodes.length; i++) {
			double WIDTH_SLOT = 299.0;
			double WIDTH_SRC = 149.5;
			double PADDING_LEFT = 6.0;
			double SPACING_SLOTS = 2.0;
			// Slot 0 gives 149.5 + 6 = 155.5; slot 1 gives 299 + 2 + 149.5 + 6 = 456.5.
			double x = WIDTH_SLOT * i + SPACING_SLOTS * i + WIDTH_SRC + PADDING_LEFT;

			Text text = outDarkLabels[i];
			text.setStyle("-fx-fill: -fx-high-contrast-text;");
			text.setTextAlignment(TextAlignment.CENTER);

			Rectangle rect = new Rectangle();
			rect.setStyle("-fx-fill: -back-like-color;");
			StackPane stackPane = new StackPane(rect, text);
			// Unmanaged, so the HBox does not lay it out and the layoutX and layoutY set here
			// position it absolutely.
			stackPane.setManaged(false);
			stackPane.setLayoutX(x);
			stackPane.setLayoutY(170);
			// The backing rectangle follows the text bounds, so its fill covers the two-line label
			// exactly, even when the text size changes.
			rect.widthProperty().bind(Bindings.createDoubleBinding(() -> {
				Bounds bounds = text.getBoundsInLocal();
				return bounds.getWidth();
			}, text.boundsInLocalProperty()));
			rect.heightProperty().bind(Bindings.createDoubleBinding(() -> {
				Bounds bounds = text.getBoundsInLocal();
				return bounds.getHeight();
			}, text.boundsInLocalProperty()));
			outDarkBox.getChildren().add(stackPane);
			outDarkNodes[i] = stackPane;
		}

		// Both rows are stacked top-centred and moved down 134. Since pick-on-bounds is off,
		// clicks on empty areas reach the nodes underneath.
		StackPane outDarkPane = new StackPane(rectsBox, outDarkBox);
		outDarkPane.setPickOnBounds(false);
		outDarkPane.setAlignment(Pos.TOP_CENTER);
		outDarkPane.setTranslateY(134);

		getChildren().add(outDarkPane);
	}

	@Override
	protected void populate() throws Exception {
		super.populate();

		// Four rectangles per slot, one per channel pair. Each is two fader widths wide, and a 4px
		// spacer goes before every group of four.
		final int SECTIONS = 16;
		rects = new Rectangle[SECTIONS];
		for (int i = 0; i < SECTIONS; i++) {
			if (i != 0 && i % 4 == 0) {
				rectsBox.getChildren().add(GUIHelper.createSpacingH(4d));
			}
			var rect = new Rectangle(faders[0].getCurrentWidth() * 2, 34, ColorManager.darkGray);
			rect.setStroke(ColorManager.gray);
			rect.setStrokeWidth(1);
			rect.setStrokeType(StrokeType.INSIDE);
			rectsBox.getChildren().add(rect);
			rects[i] = rect;
		}

		outDarks = new OnOffLed[16];
		// i / 4 is the slot and i % 4 the pair, e.g. i = 9 gives slot 2, pair 1. A 67px spacer
		// separates slots and a 59px spacer separates pairs inside a slot.
		for (int i = 0; i < 16; i++) {
			int slotNumber = i / 4;
			int pairNumber = i % 4;
			if (i != 0) {
				if (pairNumber == 0) {
					outDarkBox.getChildren().add(GUIHelper.createSpacingH(67d));
				} else {
					outDarkBox.getChildren().add(GUIHelper.createSpacingH(59d));
				}
			}
			OnOffLed outDarkLed = new AceAesOutDarkLed(virtualDeviceFX, slotNumber, pairNumber);
			if (pairNumber == 0) {
				outDarkLed.setTranslateX(-2);
			} else if (pairNumber != 3) {
				outDarkLed.setTranslateX(-1);
			}
			outDarkBox.getChildren().add(outDarkLed);
			outDarks[i] = outDarkLed;
		}
	}

	@Override
	protected ObservableStringValue getBottomMarkerBinding(int i) {
		// Numbering restarts every eight channels, e.g. channel 9 is labelled "2".
		return new SimpleStringProperty("" + (i % 8 + 1));
	}

	@Override
	protected void updateFaders() {}

	private void initSourcesListener() {
		// Passes true only when the slotsSources value equals Boolean true; any other value passes
		// false.
		final InvalidationListener sourcesListener = o -> sourcesLabelActivator.accept(canvas, faders, sourcesProperty.getValue().equals(true));
		storeStrongReference(sourcesListener);
		sourcesProperty.valueProperty().addListener(new WeakInvalidationListener(sourcesListener));
	}

	private void initSlotsListeners() {
		InvalidationListener invalidationListener = o -> updateStatus();
		storeStrongReference(invalidationListener);
		// Reads the status properties slot1Module and slot2Module; one shared listener re-runs
		// updateStatus when either changes.
		for (int idx = 0; idx < 2; idx++) { // 2 as slot modules count
			slotModuleProperties[idx] = virtualDeviceFX.getStatusProperty("slot" + (idx + 1) + "Module");
			slotModuleProperties[idx].valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		}

		// Null entries in faders are gap positions, so they are skipped when the mute colour is
		// switched.
		InvalidationListener muteAllSlotsTriggerStrong = observable -> {
			if (muteAllSlotsTrigger.get()) {
				for (RegularFader<?> fader: faders) {
					if (fader != null) {
						fader.setMuteRed();
					}
				}
			} else {
				for (RegularFader<?> fader: faders) {
					if (fader != null) {
						fader.setMuteGray();
					}
				}
			}
		};
		storeStrongReference(muteAllSlotsTriggerStrong);
		muteAllSlotsTrigger.addListener(new WeakInvalidationListener(muteAllSlotsTriggerStrong));

		// Only when mute-all turns off do the faders refresh their own mute display; turning it on
		// does nothing here.
		InvalidationListener muteAllPropertyList = observable -> {
			boolean isMuteAll = muteAllProperty.getValue(Boolean.class);
			if (!isMuteAll) {
				for (RegularFader<?> fader : faders) {
					if (fader != null) {
						fader.onMuteChanged();
					}
				}
			}
		};
		storeStrongReference(muteAllPropertyList);
		muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteAllPropertyList));
	}

	private void updateStatus() {
		if (initialized) {
			multiselection.clear();
		}
		boolean aes = false;
		for (int slot = 0; slot < 2; slot++) {
			PropertyFX moduleProperty = slotModuleProperties[slot];
			Integer code = moduleProperty.getValue(Integer.class);
			AceData.IOSlot fromCode = AceData.IOSlot.getFromCode(code);
			int startingChannel = slot * 8;
			// Line-output modules get faders, AES modules get faders plus the out-dark overlay,
			// and input-only and EMPTY modules get gaps. Any other code leaves the slot unchanged.
			switch (fromCode) {
				case AN8_O_AKM:
				case AN8_O_ESS:
				case AN8_IO_AKM:
				case AN8_IO_HYBRID:
				case AN8_IO_ESS:
				case MIC_HD_IO_AKM:
				case MIC_HD_IO_HYBRID:
				case MIC_HD_IO_ESS:
				case MIC8_LINE_IO_AKM:
				case MIC8_LINE_IO_HYBRID:
				case MIC8_LINE_IO_ESS:
					//LINE OUT
					changeToLineOut(startingChannel);

					for (int i = 0; i < 8; i++) {
						int ch = startingChannel + i;
						if (faders[ch] != null) {
							RegularFader fader = faders[ch];
							fader.setAllVisible(true);
							// After making every layer visible, the selected, scale and disabled
							// layers are hidden again, so only the remaining layers show.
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
					updateOutDarkLabels(slot, false);
					for (int i = 0; i < 4; i++) {
						int offset = slot * 4;
						updateOutDark(offset + i, false);
					}
					break;
				case EMPTY:
					changeToNull(startingChannel);
					updateOutDarkLabels(slot, false);
					for (int i = 0; i < 4; i++) {
						int offset = slot * 4;
						updateOutDark(offset + i, false);
					}
					break;
				case AES4_IO:
				case AES4_SRC_IO:
					aes = true;
					changeToLineOut(startingChannel);

					for (int i = 0; i < 8; i++) {
						int ch = startingChannel + i;

						// Unlike the line-output branch, which skips null entries, this loop stops
						// at the first null fader.
						if (faders[ch] == null) {
							break;
						}
						RegularFader fader = faders[ch];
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
				default:
			}
		}
		// Any AES slot raises the canvas to 282; otherwise it stays at 250.
		if (aes) {
			canvas.setPrefHeight(282);
		} else {
			canvas.setPrefHeight(250);
		}

		// The faders are registered again after the swaps, so multiselection holds the current
		// array contents.
		multiselection.setFaders(faders);
	}

	private void changeToLineOut(int startingChannel) {
		// Skin index is channel plus block number, e.g. start 8 gives off 1, so channel 8 maps to
		// skin 9.
		int off = startingChannel / 8;

		// Because the condition requires faders[ch] != null, the loop ends at the first gap or at
		// the end of channelList; channels already turned into gaps are not converted here.
		for (int ch = startingChannel; ch < startingChannel + 8 && (ch < channelList.size() && faders[ch] != null); ch++) {
			// A strip that is already a ProdigyLineFader is kept, so repeated updates do not
			// rebuild it.
			if (!(faders[ch] instanceof ProdigyLineFader)) {
				ChannelFX channelFX = channelList.get(ch);
				if (faders[ch] != null) {
					faders[ch].dispose();
				}
				ProdigyLineFader f = null;
				try {
					f = faderOutConstructor.newInstance(channelFX);
					// Scales the fader to 36.90625 wide, the same width changeToNull gives each
					// Gap, so a strip and a gap fill the same slot width.
					f.setScale(36.90625 / f.getWidth());
					boolean trim = trimProperty.getValue(Boolean.class);
					if (trim) {
						f.setEditingMode(FaderLevelMode.TRIM);
					} else {
						f.setEditingMode(FaderLevelMode.GAIN);
					}
				} catch (Exception e) {
					// If creation fails, the exception is logged and f, null when newInstance
					// itself threw, is stored as the fader.
					LogManager.getLogger().warn(e.getMessage(), e);
				}
				faders[ch] = f;
				canvas.getSkins().set(off + ch, f);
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
	 * Disposes each fader, leaves null in its place, puts a 36.90625-wide Gap in its canvas skin
	 * position and hides its phase and trim controls.
	 */
	private void changeToNull(int fromChannel, int toChannel) {
		int off = fromChannel / 8;
		for (int ch = fromChannel; ch < toChannel; ch++) {
			if (faders[ch] != null) {
				faders[ch].dispose();
			}
			faders[ch] = null;
			canvas.getSkins().set(off + ch, new Gap(36.90625, 1));
			phases[ch].setVisible(false);
			trims[ch].setVisible(false);
		}
	}

	/**
	 * index is slot * 4 + pair, from 0 to 15, matching rects and outDarks as built in populate.
	 */
	private void updateOutDark(int index, boolean visible) {
		rects[index].setVisible(visible);
		outDarks[index].setVisible(visible);
	}

	private void updateOutDarkLabels(int index, boolean visible) {
		outDarkNodes[index].setVisible(visible);
	}

	/**
	 * The LEDs are read-only whenever slotsOUTPhase is false.
	 */
	private void changeOutDarkBtnMode() {
		for (OnOffLed outDark : outDarks) {
			Boolean clickable = clickableProperty.getValue(Boolean.class);
			outDark.setReadOnly(!clickable);
		}
	}
}
