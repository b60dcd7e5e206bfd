/*
 * Builds a child window that shows one channel as a fader, with a phase control and a trim LED
 * stacked above it. Whenever the window's channel changes to a different non-null channel, the old
 * fader is disposed and the whole content is rebuilt. buildFader picks the fader class and creates
 * it by reflection. It chooses between input and output, and uses a microphonic fader for inputs
 * on certain hardware-slot modules. initBindings then links device GUI properties to the fader's
 * trim editing mode, the phase container and channel-name visibility. It also closes the window
 * when the channel falls outside its slot's valid channel count.
 */
package pro.alvetro.directout.gui.ace.stage.fader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ObservableIntegerValue;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.fader.AceMicrophonicFader;
import pro.alvetro.directout.gui.ace.fader.AceOutputFader;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.directout.gui.prodigy.phase.FaderPhaseContainer;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceIOFaderStageContent extends FaderStageContent<ChannelFX> {

	// Screen components fields:

	private RegularFader<ChannelFX> fader;

	/**
	 * Rebuilt on each build and rebound to the current channel and its phase property in
	 * initBindings.
	 */
	private FaderPhaseContainer phaseContainer;

	/**
	 * Editing mode the fader reported when it was built (NONE if it had none), restored whenever
	 * trim is switched off.
	 */
	private FaderLevelMode faderNormalMode;

	/**
	 * Hosts the fader skin at 37 by 279; it is also the component the snapshot wrappers are
	 * attached to.
	 */
	private CenterComponent centerComponent;

	/**
	 * Kept as a field because the trim listener and the LED click handler both read and write it
	 * after initBindings returns.
	 */
	private PropertyFX trimProperty;

	private ProdigyTrimLed trimLed;

	/**
	 * Read by the labels listener on every change to decide whether the fader shows the channel
	 * name.
	 */
	private PropertyFX labelsProperty;

	// Constructors:

	public AceIOFaderStageContent(final ChannelFX channelFX) {
		super(channelFX);
		ProdigyColorHelper.apply(this);
	}

	// Methods: initialization (override if needed)

	protected void init() {
		// Strips the title bar and narrows the spacing regions to 5, 2 and 2.
		removeTitleBarContent();
		GUIHelper.setPrefWidth(windowButtonsSpacing, 5);
		GUIHelper.setPrefWidth(buttonsRightSpacing, 2);
		GUIHelper.setPrefWidth(buttonsLeftSpacing, 2);
	}

	@Override
	protected void onChildWindowComponentChanged(final ChannelFX oldValue, final ChannelFX newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);
		// A null new value, such as the one dispose sets, never builds, and re-setting the same
		// channel does not rebuild either.
		if (newValue != null && !Objects.equals(oldValue, newValue)) {
			if (fader != null) {
				// The old fader is released before build overwrites the field with a new one.
				fader.dispose();
			}
			build();
		}
	}

	// Methods:

	private void build() {
		final ChannelFX theChannel = getChildWindowComponent();

		// Must run first, since it creates centerComponent, which is placed in the box below.
		buildFader();

		final VBox vBox = new VBox();
		vBox.setAlignment(Pos.TOP_CENTER);
		{
			final VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();
			phaseContainer = new FaderPhaseContainer(virtualDeviceFX);
			GUIHelper.setPrefWidth(phaseContainer, 37D);

			trimLed = new ProdigyTrimLed(theChannel);

			// Top to bottom: phase control, trim LED, then the fader.
			vBox.getChildren().setAll(phaseContainer, trimLed, centerComponent);
		}

		// Runs after the children exist, because it binds trimLed and phaseContainer.
		initBindings();

		setContent(vBox, ChildStageContent.ContentPos.CENTER);
	}


	private void buildFader() {
		final ChannelFX theChannel = getChildWindowComponent();

		// Default choice: input channels get the simple input fader, all others the output fader;
		// the switch below may override it for inputs.
		Class<? extends RegularFader<?>> faderClazz;
		if (isInput(theChannel)) {
			faderClazz = ProdigySimpleInputFader.class;
		} else {
			faderClazz = AceOutputFader.class;
		}

		// The third building-element ordinal serves as the flattened channel index.
		final int flattenIdx = theChannel.getBuildingElementOrdinals()[2];

		final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		// Channels from index 768 on belong to hardware slots, 8 channels per slot
		if (flattenIdx >= 768) {
			// Example: index 781 gives abs 13, and 13 / 8 = slot 1.
			final int abs = flattenIdx - 768;
			final int slot = abs / 8;
			final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
			final AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slot);
			final AceData.IOSlot currentModule = (AceData.IOSlot) slotFacade.getModule();
			// Only the listed modules change the choice, and only for input channels; any other
			// module keeps the default class.
			switch (currentModule) {
				case MIC_HD_IO_AKM:
				case MIC_HD_IO_HYBRID:
				case MIC_HD_IO_ESS:
				case MIC_HD_I_AKM:
				case MIC_HD_I_ESS:
				case MIC8_LINE_IO_AKM:
				case MIC8_LINE_IO_HYBRID:
				case MIC8_LINE_IO_ESS:
				case MIC8_LINE_I_AKM:
				case MIC8_LINE_I_ESS:
					if (isInput(theChannel)) {
						faderClazz = AceMicrophonicFader.class;
					}
					break;
			}
		}

		try {
			// Every candidate class must have a public no-argument constructor.
			final Constructor<? extends RegularFader<?>> constructor = faderClazz.getConstructor();
			fader = (RegularFader<ChannelFX>) constructor.newInstance();
			fader.setChannelFX(theChannel);
			final double faderWidth = 37D;
			// Scales the fader to a rendered width of 37; for example, a natural width of 74 gives
			// a scale of 0.5.
			final double scaleX = faderWidth / fader.getWidth();
			fader.setScale(scaleX);
			fader.setExternalWindow(true);
			fader.setRescale(false);
			final FaderLevelMode editingMode = fader.getEditingMode();
			faderNormalMode = editingMode == null ? FaderLevelMode.NONE : editingMode;
			centerComponent = new CenterComponent();
			centerComponent.setPrefSize(faderWidth, 279);
			centerComponent.addSkins(fader);
		} catch (final NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			// On failure the error is logged, and fader and centerComponent keep their previous
			// values.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	private void initBindings() {
		final ChannelFX theChannel = getChildWindowComponent();
		final ChannelCategory channelCategory = theChannel.getChannelCategory();
		final String channelType = channelCategory.getDescription();
		final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		// Hardware-slot channels share the "slots" prefix; other sources use their payload as the
		// prefix.
		final AceFacade.Slot source = theFacade.getChannelSourceFromSlot(theChannel);
		final String prefix;
		if (source.isHWSlot()) {
			prefix = "slots";
		} else {
			prefix = source.getPayload();
		}

		// The property name is built as prefix + category description + "Trim"; the Phase and
		// Labels properties below follow the same pattern.
		trimProperty = virtualDeviceFX.getGuiProperty(prefix + channelType + "Trim");

		final InvalidationListener trimStrongListener = observable -> {
			// Guards against a fader that failed to build.
			if (fader == null) {
				return;
			}
			if (trimProperty.getValue(Boolean.class)) {
				fader.setEditingMode(FaderLevelMode.TRIM);
			} else {
				fader.setEditingMode(faderNormalMode);
			}
		};
		// The property only holds a weak wrapper, so the strong listener is handed to
		// storeStrongReference to keep it from being collected.
		storeStrongReference(trimStrongListener);
		trimProperty.valueProperty().addListener(new WeakInvalidationListener(trimStrongListener));
		// Called once so the current trim value is applied straight away instead of waiting for
		// the first change.
		trimStrongListener.invalidated(null);

		// A primary click inverts the trim flag; the listener above then switches the fader's
		// editing mode.
		trimLed.setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY)) {
				final Boolean oldVal = trimProperty.getValue(Boolean.class);
				trimProperty.setValue(!oldVal);
			}
		});

		final PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(prefix + channelType + "Phase");
		phaseContainer.changeBindings(theChannel, phaseProperty);

		labelsProperty = virtualDeviceFX.getGuiProperty(prefix + channelType + "Labels");

		final InvalidationListener labelsStrongListener = observable -> {
			fader.setChannelNameVisible(labelsProperty.getValue(Boolean.class));
			centerComponent.requestForegroundRefresh();
		};
		storeStrongReference(labelsStrongListener);
		labelsProperty.valueProperty().addListener(new WeakInvalidationListener(labelsStrongListener));
		// Applies the current label visibility immediately, as with the trim listener.
		labelsStrongListener.invalidated(null);

		// Stays null, so no auto-close is installed, when there is no slot facade or the category
		// is neither IN nor OUT.
		ObservableIntegerValue validChannels = null;
		final AceSlotFacade slotFacade = theFacade.getSlotFacade(source);
		if (!Objects.isNull(slotFacade)) {
			if (Objects.equals(channelCategory, ChannelCategory.IN)) {
				validChannels = slotFacade.inputValidChannelsProperty();
			} else if (Objects.equals(channelCategory, ChannelCategory.OUT)) {
				validChannels = slotFacade.outputValidChannelsProperty();
			}
		}

		if (validChannels != null) {
			final ObservableIntegerValue finalValid = validChannels;
			validChannels.addListener(observable -> {
				final int valid = finalValid.get();
				final int currentChannelNumber = theChannel.getNumber();
				// Example: if the valid count drops to 4, a channel numbered 4 or higher closes
				// its window.
				if (currentChannelNumber >= valid) {
					LayoutManager.closeChildWindow(theChannel);
				}
			});
		}

		// Runs last, so the center component, phase container and trim LED all already exist.
		initSnapshot();
	}

	private static boolean isInput(final ChannelFX channelFX) {
		return channelFX instanceof AceInputChannelFX;
	}

	private void initSnapshot() {
		final ChannelFX theChannel = getChildWindowComponent();
		final VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();

		// Phase and trim each get their own scope-set property, paired with the shared center
		// component and their own control.
		SnapshotComponentWrapper.wrap(virtualDeviceFX, theChannel.getPhaseScopeSetProperty(), centerComponent, phaseContainer);
		SnapshotComponentWrapper.wrap(virtualDeviceFX, theChannel.getTrimScopeSetProperty(), centerComponent, trimLed);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The fader is released after the base cleanup; clearing the channel afterwards does not
		// trigger a rebuild, because of the null check above.
		fader.dispose();
		setChildWindowComponent(null);
	}

	public RegularFader<?> getTheFader() {
		return fader;
	}
}
