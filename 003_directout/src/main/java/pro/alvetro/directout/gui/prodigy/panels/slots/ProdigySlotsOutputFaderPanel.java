/*
 * Shows the output faders of four device slots, starting at slot offset/8 + 1, and swaps each
 * slot's eight positions according to the module reported in that slot. The constructor registers
 * listeners for slot modules, the sources flag, the mute-all trigger and the mute-all property,
 * then runs updateStatus once. updateStatus relies on faders, rects, outDarks and outDarkNodes
 * already existing, since it builds line-out faders or gaps and shows AES "OUT DARK" LEDs and
 * labels. The arrays faders, phases and trims, and the canvas skins list, are indexed together, so
 * every swap updates all of them.
 */
package pro.alvetro.directout.gui.prodigy.panels.slots;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;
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

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.panels.ProdigyFaderPanel;
import pro.alvetro.directout.gui.prodigy.slots.AesOutDarkOnOffLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigySlotsOutputFaderPanel extends ProdigyFaderPanel {
	/**
	 * Two-line caption drawn over each AES slot; the newline stacks the words, and
	 * TextAlignment.CENTER centers them.
	 */
	public static final String OUT_DARK = "OUT\nDARK";

	/**
	 * Sized for eight, but only the first four entries are filled by initSlotsListeners and read
	 * by updateStatus.
	 */
	private final PropertyFX[] slotModules;
	private final PropertyFX sourcesProperty;
	private final TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator;
	private final PropertyFX muteAllProperty;
	private final ReadOnlyBooleanProperty muteAllSlotsTrigger;
	/**
	 * Reflective constructor taking a ChannelFX, used by changeToLineOut; it stays null when
	 * faderType has no such constructor.
	 */
	private Constructor<? extends ProdigyLineFader> faderOutConstructor;
	private HBox rectsBox;
	private HBox outDarkBox;
	private Rectangle[] rects;
	private OnOffLed[] outDarks;
	private Node[] outDarkNodes;

	protected PropertyFX clickableProperty;

	/**
	 * The weak wrapper is registered on the property, while storeStrongReference keeps the lambda
	 * reachable so the listener is not collected while the panel lives.
	 */
	protected final WeakInvalidationListener outDarkListener;

	public ProdigySlotsOutputFaderPanel(ProdigyHome home,
			Class<? extends ProdigyLineFader> faderType,
			int offset,
			String propertyPrefix,
			TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
		// The 250.0 height matches the non-AES canvas height that updateStatus sets.
		super(
			home,
			faderType,
			home.getVirtualDeviceFX().getFlattenChannelOutList(),
			offset,
			null,
			MultiselectionType.OUTPUT,
			FaderLevelMode.GAIN,
			propertyPrefix,
			250.0);

		try {
			// A missing constructor is only logged, so the panel still builds, but later line-out
			// swaps cannot create faders.
			faderOutConstructor = faderType.getConstructor(ChannelFX.class);
		}
		catch (NoSuchMethodException e) {
			LogManager.getLogger().warn(e.getMessage(), e);
		}

		muteAllProperty = virtualDeviceFX.getProperty("muteAllSlots");
		muteAllSlotsTrigger = home.getMuteAllSlotsTrigger();
		sourcesProperty = home.getVirtualDeviceFX().getGuiProperty(propertyPrefix + "Sources");
		slotModules = new PropertyFX[8];
		this.sourcesLabelActivator = sourcesLabelActivator;
		// Listeners are registered before the first updateStatus, so changes after construction
		// rebuild the slots.
		initSourcesListener();
		initSlotsListeners();
		updateStatus();

		// Set only after the first updateStatus, so that initial call skips
		// multiselection.clear().
		initialized = true;

		clickableProperty = virtualDeviceFX.getGuiProperty("slotsOUTPhase");

		InvalidationListener outDarkStrongListener = observable -> changeOutDarkBtnMode();
		storeStrongReference(outDarkStrongListener);
		outDarkListener = new WeakInvalidationListener(outDarkStrongListener);
		clickableProperty.valueProperty().addListener(outDarkListener);
		// Applies the current clickable value once, because the listener reacts only to later
		// changes.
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

		// One caption per slot, four slots per panel.
		Text[] outDarkLabels = new Text[] {
			new Text(OUT_DARK),
			new Text(OUT_DARK),
			new Text(OUT_DARK),
			new Text(OUT_DARK)
		};
		outDarkNodes = new Node[outDarkLabels.length];
		for (int i = 0; i < outDarkNodes.length; i++) {
			double WIDTH_SLOT = 299.0;
			double WIDTH_SRC = 149.5;
			double PADDING_LEFT = 6.0;
			double SPACING_SLOTS = 2.0;
			// Horizontal position of the caption for slot i, for example i = 1 gives 299 + 2 +
			// 149.5 + 6 = 456.5, and i = 0 gives 155.5.
			double x = WIDTH_SLOT * i + SPACING_SLOTS * i + WIDTH_SRC + PADDING_LEFT;

			Text text = outDarkLabels[i];
			text.setStyle("-fx-fill: -fx-high-contrast-text;");
			text.setTextAlignment(TextAlignment.CENTER);

			Rectangle rectangle = new Rectangle();
			rectangle.setStyle("-fx-fill: -back-like-color;");
			StackPane stackPane = new StackPane(rectangle, text);
			// Unmanaged so the HBox does not lay it out, which keeps the absolute layoutX and
			// layoutY set here.
			stackPane.setManaged(false);
			stackPane.setLayoutX(x);
			stackPane.setLayoutY(170.0);

			// The backing rectangle follows the text's local bounds, so it always covers the
			// caption exactly, even when the font or style changes its size.
			rectangle.widthProperty().bind((ObservableValue)Bindings.createDoubleBinding(() -> {
				Bounds boundsInLocal = text.getBoundsInLocal();
				return boundsInLocal.getWidth();
			}, text.boundsInLocalProperty()));
			rectangle.heightProperty().bind((ObservableValue)Bindings.createDoubleBinding(() -> {
				Bounds boundsInLocal = text.getBoundsInLocal();
				return boundsInLocal.getHeight();
			}, text.boundsInLocalProperty()));

			outDarkBox.getChildren().add(stackPane);
			outDarkNodes[i] = stackPane;
		}

		// rectsBox sits underneath and outDarkBox on top; with picking on bounds disabled, clicks
		// on empty areas reach the faders below.
		StackPane outDarkPane = new StackPane(rectsBox, outDarkBox);
		outDarkPane.setPickOnBounds(false);
		outDarkPane.setAlignment(Pos.TOP_CENTER);
		outDarkPane.setTranslateY(134.0);

		getChildren().add(outDarkPane);
	}

	@Override
	protected void populate() throws Exception {
		super.populate();

		// One rectangle and one LED per pair of faders; with the 32 faders that updateStatus
		// addresses, that gives 16, four per slot, matching the index i*4 + j used by
		// updateOutDark.
		rects = new Rectangle[faders.length / 2];
		outDarks = new OnOffLed[faders.length / 2];
		for (int i=0; i < rects.length; ++i) {
			// A 4.0 spacer before every fourth rectangle separates slots.
			if (i != 0 && i % 4 == 0)
				rectsBox.getChildren().add(GUIHelper.createSpacingH(4.0));

			// Twice the first fader's width spans a fader pair; faders[0] must be non-null at this
			// point.
			Rectangle rect = new Rectangle(faders[0].getCurrentWidth()*2.0, 34.0, ColorManager.darkGray);
			rect.setStroke(ColorManager.gray);
			rect.setStrokeWidth(1.0);
			rect.setStrokeType(StrokeType.INSIDE);

			rectsBox.getChildren().add(rect);
			rects[i] = rect;
		}

		// Slot offset, so the LED for i addresses slot i/4 + off + 1 and pair i%4 + 1, for example
		// offset 32 and i = 5 give slot 6, pair 2.
		int off = this.offset / 8;
		for (int i = 0; i < outDarks.length; ++i) {
			// A 67.0 spacer between slots and 59.0 within a slot.
			if (i != 0) {
				if (i % 4 == 0)
					outDarkBox.getChildren().add(GUIHelper.createSpacingH(67.0));
				else
					outDarkBox.getChildren().add(GUIHelper.createSpacingH(59.0));
			}
			OnOffLed outDarkLed = new AesOutDarkOnOffLed(virtualDeviceFX, i / 4 + off + 1, i % 4 + 1);
			if (i % 4 == 0)
				outDarkLed.setTranslateX(-2.0);
			else if (i % 4 != 3)
				outDarkLed.setTranslateX(-1.0);

			outDarkBox.getChildren().add(outDarkLed);
			outDarks[i] = outDarkLed;
		}
	}

	@Override
	protected ObservableStringValue getBottomMarkerBinding(int i) {
		// Numbers restart at 1 for each slot of eight, for example i = 9 gives "2".
		return new SimpleStringProperty(i % 8 + 1 + "");
	}

	/**
	 * Left empty because fader swapping happens in updateStatus.
	 */
	@Override
	protected void updateFaders() {
	}

	private void initSourcesListener() {
		// Passes true only when the sources property value equals Boolean true.
		InvalidationListener sourcesListener = observable -> sourcesLabelActivator.accept(
			canvas,
			faders,
			sourcesProperty.getValue().equals(true));
		storeStrongReference(sourcesListener);
		sourcesProperty.valueProperty().addListener(new WeakInvalidationListener(sourcesListener));
	}

	private void initSlotsListeners() {
		int off = this.offset / 8;
		InvalidationListener invalidationListener = observable -> updateStatus();
		storeStrongReference(invalidationListener);
		for (int i = 1; i <= 4; ++i) {
			// Property names follow the panel's slots, for example offset 0 gives slot1Module
			// through slot4Module.
			slotModules[i - 1] = virtualDeviceFX.getStatusProperty("slot" + (off + i) + "Module");
			slotModules[i - 1].valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		}

		InvalidationListener muteAllSlotsTriggerStrong = observable -> {
			if (muteAllSlotsTrigger.get()) {
				// Null entries are skipped because changeToNull leaves empty slots as null.
				for (RegularFader<?> fader : faders)
					if (fader != null)
						fader.setMuteRed();
			}
			else {
				for (RegularFader<?> fader : faders)
					if (fader != null)
						fader.setMuteGray();
			}
		};
		storeStrongReference(muteAllSlotsTriggerStrong);
		muteAllSlotsTrigger.addListener(new WeakInvalidationListener(muteAllSlotsTriggerStrong));

		InvalidationListener muteAllPropertyList = observable -> {
			// Acts only when mute-all turns false, letting each existing fader refresh its own
			// mute display.
			if (muteAllProperty.getValue().equals(false)) {
				for (RegularFader<?> fader : faders)
					if (fader != null)
						fader.onMuteChanged();
			}
		};
		storeStrongReference(muteAllPropertyList);
		muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteAllPropertyList));
	}

	private void updateStatus() {
		// Multiselection is cleared before faders are swapped and given the new array at the end.
		if (initialized)
			multiselection.clear();
		boolean aes = false;
		for (int i = 0; i < 4; ++i)
			switch (ProdigyData.IOSlot.getFromCode(((Integer)slotModules[i].getValue()))) {
				case EMPTY:
				case MIC8_LINE_I_AKM:
				case MIC8_LINE_I_ESS:
				case AN8_I_AKM:
				case AN8_I_ESS:
				case MIC_HD_I_AKM:
				case MIC_HD_I_ESS:
					// The slot's first fader index is i*8, while its LED and rectangle indices are
					// i*4 to i*4 + 3.
					changeToNull(i * 8);
					updateOutDarkLabels(i, false);
					for (int j = 0; j < 4; ++j) {
						int k = i * 4 + j;
						updateOutDark(k, false);
					}
					break;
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
				case MIC8_LINE_IO_CIRRUS:
				case MIC8_LINE_IO_AKM:
				case MIC8_LINE_IO_HYBRID:
				case MIC8_LINE_IO_ESS:
					changeToLineOut(i * 8);
					for (int j = 0; j < 8; ++j) {
						// Shows all layers, then hides selected, scale and disabled; each lookup
						// has its own try, so one missing layer does not stop the others.
						faders[i*8 + j].setAllVisible(true);
						try {
							faders[i*8 + j].getLayer("selected").setVisible(false);
						} catch (Exception ignored) {}
						try {
							faders[i*8 + j].getLayer("scale").setVisible(false);
						} catch (Exception ignored) {}
						try {
							faders[i*8 + j].getLayer("disabled").setVisible(false);
						} catch (Exception ignored) {}
					}
					updateOutDarkLabels(i, false);
					for (int j = 0; j < 4; ++j) {
						int k = i*4 + j;
						updateOutDark(k, false);
					}
					break;
				case AES4_IO:
				case AES4_SRC_IO_2:
				case AES4_SRC_IO:
					// Records that at least one slot holds an AES module, which decides the canvas
					// height below.
					aes = true;
					changeToLineOut(i * 8);
					for (int j = 0; j < 8; ++j){
						faders[i*8 + j].setAllVisible(true);
						try {
							faders[i*8 + j].getLayer("selected").setVisible(false);
						} catch (Exception ignored) {}
						try {
							faders[i*8 + j].getLayer("scale").setVisible(false);
						} catch (Exception ignored) {}
						try {
							faders[i*8 + j].getLayer("disabled").setVisible(false);
						} catch (Exception ignored) {}
					}
					updateOutDarkLabels(i, true);
					for (int j = 0; j < 4; ++j) {
						int k = i*4 + j;
						updateOutDark(k, true);
					}
					break;
			}
		// The taller canvas leaves room for the OUT DARK row, unless the core version hides it.
		if (aes && !isOutDarkOldCoredVersion())
			canvas.setPrefHeight(282.0);
		else
			canvas.setPrefHeight(250.0);
		multiselection.setFaders(faders);
	}

	private void changeToLineOut(int startingChannel) {
		// Slot number; skin index is i plus this, for example startingChannel 16 fills skins 18 to
		// 25.
		int off = startingChannel / 8;

		List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
		for (int i=startingChannel; i < startingChannel+8; ++i) {
			// Positions already holding a line fader are kept, so repeated updates do not recreate
			// them.
			if (!(faders[i] instanceof ProdigyLineFader)) {
				ChannelOutFX channelOut = flattenChannelOutList.get(offset + i);
				if (faders[i] != null)
					this.faders[i].dispose();
				ProdigyLineFader fader = null;
				try {
					fader = faderOutConstructor.newInstance(channelOut);
					// Scales the fader to a width of 36.90625, the same as the Gap used by
					// changeToNull, so switching modules keeps the layout.
					fader.setScale(36.90625 / fader.getWidth());
					boolean trim = trimProperty.getValue().equals(true);
					if (trim)
						fader.setEditingMode(FaderLevelMode.TRIM);
					else
						fader.setEditingMode(FaderLevelMode.GAIN);
				} catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
					LogManager.getLogger().warn(e.getMessage(), e);
				}
				// If reflection fails, a null fader is stored and the skin slot is set to null.
				faders[i] = fader;
				canvas.getSkins().set(off + i, fader);
				this.phases[i].setVisible(true);
				this.trims[i].setVisible(true);
			}
		}
	}

	private void changeToNull(int startingChannel) {
		int off = startingChannel / 8;

		for (int i=startingChannel; i < startingChannel+8; ++i) {
			if (faders[i] != null)
				this.faders[i].dispose();
			// Null marks an empty position, which the listeners and the multiselection loop check
			// for.
			faders[i] = null;
			canvas.getSkins().set(off + i, new Gap(36.90625, 1.0));
			phases[i].setVisible(false);
			trims[i].setVisible(false);
		}
	}

	private void updateOutDark(int index, boolean visible) {
		// Old core versions never show OUT DARK elements, whatever the caller asks for.
		if (isOutDarkOldCoredVersion())
			visible = false;
		rects[index].setVisible(visible);
		outDarks[index].setVisible(visible);
	}

	private void updateOutDarkLabels(int index, boolean visible) {
		if (isOutDarkOldCoredVersion())
			visible = false;
		outDarkNodes[index].setVisible(visible);
	}

	private void changeOutDarkBtnMode() {
		for (OnOffLed outDark : outDarks)
			if (clickableProperty.getValue().equals(true))
				outDark.setReadOnly(false);
			else
				outDark.setReadOnly(true);
	}

	private boolean isOutDarkOldCoredVersion() {
		PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
		String coredVersion = (String) coredVersionProperty.getValue(String.class);
		// matches() needs the whole string to match, so "v2.6.15" counts as old, while "v2.6.16"
		// and "v2.7.0" do not.
		Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)|(v2\\.6\\.([0-9]|1[0-5]))");
		Matcher matcher = compile.matcher(coredVersion);
		return matcher.matches();
	}
}
