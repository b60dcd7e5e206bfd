/*
 * A stereo output fader for two channels. The inherited RegularFader state serves the left
 * channel, and this class adds a right channel with its own meter mask, peak marker, clip
 * indicator and peak label. init() creates the right channel and right max-level properties and
 * hands the right mask to the meter scale. Their callbacks rebind the right max level and rewrite
 * the right peak label. Mute is mirrored to the right channel, and so is the level in gain editing
 * mode. computeMeterRight turns the right channel's level into a mask height and sets the clip
 * indicator at the upper limit.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.StereoFader;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.remotecontroller.RemoteControllerChannelSelectorWrapper;
import pro.alvetro.components.presentation.remotecontroller.RemoteControllerEncoderSelectorWrapper;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.LevelMeterPeakRepo;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public abstract class StereoOutputFader<T extends ChannelFX> extends RegularFader<T>
		implements StereoFader<StereoOutputFader<T>> {

	/**
	 * Meter labels sit on the right at x 125, and gain labels on the left at x 50.
	 */
	private static final int METER_LABELS_X = 125;
	private static final Font METER_FONT = FontManager.getFont("Verdana", 20);
	private static final int GAIN_LABELS_X = 50;
	private static final Font GAIN_FONT = FontManager.getFont("Verdana", 25);

	/**
	 * Created in init(). setRightChannelFX, called from the constructor, needs it to exist by
	 * then.
	 */
	private ObjectProperty<T> rightChannelFX;
	private ReadOnlyDoubleWrapper maxLevelMeterRight;
	/**
	 * The last scheduled right-clip task, kept so that a new clip can cancel it before scheduling
	 * another.
	 */
	private TimerTask clipRightTask;

	public StereoOutputFader(T channelFXL, T channelFXR) {
		super(StereoOutputFader.class.getClassLoader().getResource("svg/faders/StereoOutputFader.svg"), channelFXL);
		setRightChannelFX(channelFXR);
	}

	public StereoOutputFader() {
		super(StereoOutputFader.class.getClassLoader().getResource("svg/faders/StereoOutputFader.svg"));
	}

	@Override
	protected void init() {
		super.init();

		// channel_name is drawn by this fader
		getExcludedElements().remove(getElement("channel_name", 0));

		// Changing the right channel rebinds maxLevelMeterRight to the new channel.
		rightChannelFX = new SimpleObjectProperty<T>() {
			@Override
			protected void invalidated() {
				onRightChannelFXChanged();
			}
		};

		maxLevelMeterRight = new ReadOnlyDoubleWrapper() {
			@Override
			protected void invalidated() {
				onMaxLevelMeterRightChanged();
			}
		};

		// The meter scale is given the right channel's mask rectangle.
		DrawableRect maskright = (DrawableRect) getStyleableElement("maskright", 0);
		meterScale.setMask(maskright);
		meterScale.setMeterScalePosition(ScalePosition.RIGHT);
		meterScale.setMeterLabelsX(METER_LABELS_X);
		meterScale.setMeterFont(METER_FONT);

		gainScale.setGainScalePosition(ScalePosition.LEFT);
		gainScale.setGainLabelsX(GAIN_LABELS_X);
		gainScale.setGainFont(GAIN_FONT);
	}

	@Override
	protected void initColors() {
		super.initColors();

		// clipright and peak_label_right are bound only if their layers exist, but maskright is
		// used unconditionally. Both fill and original fill are bound, so colors follow the shared
		// fader-mask and text fill properties.
		if (getLayer("clip") != null) {
			StyleableDrawableElement clip = getStyleableElement("clipright", 0);
			clip.fillProperty().bind(faderMaskFillProperty);
			clip.originalFillProperty().bind(faderMaskFillProperty);
		}

		StyleableDrawableElement mask = getStyleableElement("maskright", 0);
		mask.fillProperty().bind(faderMaskFillProperty);
		mask.originalFillProperty().bind(faderMaskFillProperty);

		if (getLayer("peak_label_right") != null) {
			StyleableDrawableElement peak = getStyleableElement("peak_label_right", 0);
			peak.fillProperty().bind(textFillProperty);
			peak.originalFillProperty().bind(textFillProperty);
		}
	}

	@Override
	protected void setDefaultListeners() {
		super.setDefaultListeners();

		DrawableLayer peakRightLabel = getLayer("peak_label_right");
		if (peakRightLabel != null) {
			// A primary-button click inside the right peak label resets the right channel's max
			// level.
			peakRightLabel.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				if (peakRightLabel.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
					getRightChannelFX().resetMaxLevelMeter();
				}
			});
		}
	}

	@Override
	protected RemoteControllerChannelSelectorWrapper addRemoteControllerSelector(List<ChannelFX> multiselection) {
		return new RemoteControllerChannelSelectorWrapper(multiselection, true);
	}

	/**
	 * The trim argument is not used; the encoder selector is always built with the fixed flags
	 * true and false.
	 */
	@Override
	protected RemoteControllerEncoderSelectorWrapper addRemoteControllerEncoderSelector(List<ChannelFX> multiselection,
			boolean trim) {

		return super.addRemoteControllerEncoderSelector(multiselection, true, false);
	}

	@Override
	protected List<T> getAllTriggerChannels() {
		// Returns both channels, left first. Arrays.asList gives a fixed-size list.
		return Arrays.asList(getChannelFX(), getRightChannelFX());
	}

	public ObjectProperty<T> rightChannelFXProperty() {
		return rightChannelFX;
	}

	public T getRightChannelFX() {
		return rightChannelFX.get();
	}

	public void setRightChannelFX(T channelFX) {
		rightChannelFX.set(channelFX);
	}

	public ReadOnlyDoubleProperty maxLevelMeterRightProperty() {
		return maxLevelMeterRight.getReadOnlyProperty();
	}

	public double getMaxLevelMeterRight() {
		return maxLevelMeterRight.get();
	}

	/**
	 * In GAIN editing mode the level is copied to the right channel too; in other modes only the
	 * inherited handling runs.
	 */
	@Override
	public void setDbLevel(double level) {
		super.setDbLevel(level);

		if (getEditingMode() == FaderLevelMode.GAIN)
			getRightChannelFX().setLevel(level);
	}

	@Override
	public void setMute(boolean mute) {
		// Mute always applies to both channels.
		super.setMute(mute);

		getRightChannelFX().setMute(mute);
	}

	/**
	 * Unbinding first detaches the property from the old channel, and with a null channel the last
	 * value stays. The set before bind updates the value, and so the peak label, from the new
	 * channel.
	 */
	private void onRightChannelFXChanged() {
		T rightChannelFX = getRightChannelFX();

		maxLevelMeterRight.unbind();
		if (rightChannelFX != null) {
			maxLevelMeterRight.set(rightChannelFX.getMaxLevelMeter());
			maxLevelMeterRight.bind(rightChannelFX.maxLevelMeterProperty());
		}
	}

	@Override
	public void showScale(boolean show) {
		// A user drag forces the scale on, and the channel name takes its place whenever the scale
		// is hidden.
		if (isMovingFromUser())
			show = true;

		layers.get("channel_name").setVisible(!show);
		layers.get("scale").setVisible(show);

		GUIComponent container = getContainer();
		if (container != null) {
			container.requestForegroundRefresh();
			container.requestBackgroundRefresh();
		}
	}

	/**
	 * RMSValue is the lit fraction and the mask covers the rest, so 0.75 leaves the mask at 25% of
	 * its original height.
	 */
	@Override
	public void setRMSRight(double RMSValue) {
		double value = 1 - RMSValue;

		DrawableRect mask = (DrawableRect) getLayer("maskright").getElements()[0];
		mask.setHeight(mask.getOriginalHeight() * value);
	}

	@Override
	public void setPeakRight(double peakValue) {
		DrawableRect mask = (DrawableRect) getLayer("maskright").getElements()[0];
		DrawableShape peak = (DrawableShape) getLayer("peakright").getElements()[0];

		double maskSize = mask.getHeight();
		peak.setY(-(maskSize) * peakValue);
	}

	@Override
	public synchronized void setClipRight() {
		StyleableDrawableElement clipRight = getStyleableElement("clipright", 0);
		clipRight.fillProperty().unbind();
		clipRight.setFill(ColorManager.red);

		if (getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}

		// Cancelling the previous task leaves only the latest one pending, so repeated clips
		// restart the 3000 ms wait.
		if (clipRightTask != null)
			clipRightTask.cancel();

		clipRightTask = createClipRightTask(this);
		GUIHelper.getTimer().schedule(clipRightTask, 3000);
	}

	@Override
	public void computeMeterRight() {
		ChannelFX channelFX = getRightChannelFX();
		MeterConfiguration config = getMeterConfiguration();

		// A missing right channel or meter configuration switches the right meter off instead.
		if (channelFX == null || config == null) {
			setMeterRightOff();
			return;
		}

		double value = (double) channelFX.getLevelMeter();

		// The level is clamped to the configured range, and reaching the upper limit also sets the
		// clip indicator.
		if (value < config.getLowerMeterLimit())
			value = config.getLowerMeterLimit();
		else if (value >= config.getUpperMeterLimit()) {
			setClipRight();
			value = config.getUpperMeterLimit();
		}

		// With limits -60 and 0, factor is 60. A level of -15 then gives x = 45/60 = 0.75, and
		// setRMSRight leaves the mask at a quarter of its height.
		double factor = config.getUpperMeterLimit() - config.getLowerMeterLimit();
		double x = (value + factor) / factor;

		setRMSRight(x);
	}

	private void onMaxLevelMeterRightChanged() {
		// Returns quietly when the skin has no right peak label.
		DrawableText peakLabel = (DrawableText) getStyleableElement("peak_label_right", 0);
		if (peakLabel == null)
			return;

		peakLabel.setText(LevelMeterPeakRepo.format(getMaxLevelMeterRight()));

		GUIComponent container = getContainer();
		if (container != null) {
			// The refresh is submitted with the container's hash code as its id, so updates for
			// the same container share one id; 500 is passed along with it.
			RunOnceSingleton.getInstance().getRunOnce().reverseSubmit(new RunOnceRunnable() {
				@Override
				public Integer getRunOnceRunnableId() {
					return container.hashCode();
				}

				@Override
				public void run() {
					container.requestForegroundRefresh();
				}
			}, 500);
		}
	}

	/**
	 * Right-channel layers join the same lists as their left counterparts, and then the superclass
	 * adds its own.
	 */
	@Override
	public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
			CanvasElementsList foregroundElements) {
		backgroundElements.addLayers(this, "back", "gradient", "0db", "dbfs", "scale", "channel_name", "separator");
		realtimeElements.addLayers(this, "mask", "maskright", "peak", "peakright");
		foregroundElements.addLayers(this, "mute", "cursor", "clip", "clipright", "peak_label", "peak_label_right");
		super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
	}
}
