/*
 * Draws one channel strip whose labels, mute styling and left level meter follow a ChannelFX. init
 * creates wrapper properties whose invalidated hooks redraw the strip, adds a hidden orange
 * headroom bar and binds the mask, clip and peak label fills to CSS colours. setChannelFX then
 * binds the channel's number, label, mute and inducted mute into those wrappers. computeMeterLeft
 * reads the channel level and the MeterConfiguration, clamps the level, scales the mask through
 * setRMSLeft, and turns any overflow above the upper limit into a clip flash and headroom bar
 * height. Subclasses wrap snapshot components after each channel change and unwrap them in dispose
 * before the channel is cleared.
 */
package pro.alvetro.components.presentation.canvas.skin.fader;

import java.net.URL;
import java.util.HashSet;
import java.util.TimerTask;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.scene.paint.Color;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;
import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.StringUtils;

public abstract class Fader <T extends ChannelFX> extends Skin implements MonoFader<Fader<T>>, VirtualDeviceFXComponent, RefsHolder {

	private HashSet<Object> refs;
	
	private ObjectProperty<MeterConfiguration> meterConfiguration;
	
	private ObjectProperty<T> channelFX;
	private ReadOnlyIntegerWrapper channelNumberProperty;
	private ReadOnlyStringWrapper channelNameProperty;
	private ReadOnlyBooleanWrapper muteProperty;
	private ReadOnlyBooleanWrapper inductedMuteProperty;
	private ObservableSet<DrawableElement> excludedElements;
	/**
	 * Pending clip-reset task, kept so that a newer clip can cancel it before it fires.
	 */
	private TimerTask clipLeftTask;
	protected CSSHelper helper;
	protected ObjectProperty<Color> faderMaskFillProperty;
	protected ObjectProperty<Color> textFillProperty;
	protected StyleableDrawableElement clipDrawableElement;
	protected StyleableDrawableElement maskDrawableElement;
	
	public Fader(URL SVGFile) {
		this(SVGFile, null);
	}
	
	/**
	 * init must run after the Skin constructor has loaded the layers from the SVG. The channel is
	 * set last so its invalidated hook finds every wrapper built; a null channel leaves the
	 * property unchanged, so no hook runs.
	 */
	public Fader(URL SVGFile, T channelFX) {
		super(SVGFile);
		init();
		
		setChannelFX(channelFX);
	}
	
	public ObjectProperty<MeterConfiguration> meterConfigurationProperty() { return meterConfiguration; }
	public void setMeterConfiguration(MeterConfiguration meterConfiguation) { this.meterConfiguration.set(meterConfiguation); }
	public MeterConfiguration getMeterConfiguration() { return meterConfiguration.get(); }
	
	public ObjectProperty<T> channelFXProperty() { return channelFX; }
	public void setChannelFX(T channelFX) { this.channelFX.set(channelFX); }
	public T getChannelFX() { return channelFX.get(); }
	public ReadOnlyIntegerWrapper internalChannelNumberProperty() { return this.channelNumberProperty; }
	public ReadOnlyIntegerProperty channelNumberProperty() { return channelNumberProperty.getReadOnlyProperty(); }
	public int getChannelNumber() { return channelNumberProperty.get(); }
	public ReadOnlyStringProperty channelNameProperty() { return channelNameProperty.getReadOnlyProperty(); }
	/**
	 * Only writes the label on the channel; the displayed name changes through the bound
	 * channelNameProperty. Without a channel the call does nothing.
	 */
	public void setChannelName(String channelName) {  
		if (getChannelFX() != null) {
			getChannelFX().setLabel(channelName);	
		}
	}
	public String getChannelName() { return channelNameProperty.get(); }
	public ReadOnlyBooleanProperty muteProperty() { return muteProperty.getReadOnlyProperty(); }
	/**
	 * Requires a channel to be set; the mute display updates through the bound muteProperty.
	 */
	public void setMute(boolean mute) { getChannelFX().setMute(mute); }
	public boolean isMuted() { return muteProperty.get(); }
	public ReadOnlyBooleanProperty inductedMuteProperty() { return inductedMuteProperty.getReadOnlyProperty(); }
	public boolean isInductedMute() { return inductedMuteProperty.get(); }
	protected ObservableSet<DrawableElement> getExcludedElements() {
		if (excludedElements == null) {
			excludedElements = FXCollections.observableSet(new HashSet<>());
		}
		return excludedElements;
	}
	/**
	 * Read-only view of the same lazily created set, so later additions still show through it.
	 */
	public ObservableSet<DrawableElement> getExcludedElementsUnmodifiable() { return FXCollections.unmodifiableObservableSet(getExcludedElements()); }
	
	protected void init() {
		helper = CSSHelper.getInstance();
		meterConfiguration = new SimpleObjectProperty<>(null);
		channelNumberProperty = new ReadOnlyIntegerWrapper(0);
		// Overriding invalidated makes changes that arrive through bindings redraw the strip, not
		// just direct set calls.
		channelNameProperty = new ReadOnlyStringWrapper("") {
			protected void invalidated() { onChannelNameChanged();}
		};
		muteProperty = new ReadOnlyBooleanWrapper(false) {
			protected void invalidated() { onMuteChanged(); }
		};
		inductedMuteProperty = new ReadOnlyBooleanWrapper(false) {
			protected void invalidated() { onInductedMuteChanged(); }
		};
		// Rebinds the channel-derived properties first, then lets the subclass wrap snapshot
		// components for the new channel.
		channelFX = new SimpleObjectProperty<T>(null) {
			protected void invalidated() {
				onChannelFXChanged();
				wrapSnapshotComponents();
			}
		};
		
		// headroom bar: half the mask's width, centered over it, hidden until needed
		DrawableRect mask = (DrawableRect) getStyleableElement("mask", 0);
		// For a mask 20 wide, the bar is 10 wide and offset by 5, so it spans the middle half; its
		// height is two thirds of the mask height.
		double width = mask.getOriginalWidth() / 2;
		double offset = (mask.getOriginalWidth() - width) / 2;
		
		DrawableRect drawableRect = new DrawableRect(mask.getOriginalX() + offset, mask.getOriginalY(), width, mask.getOriginalHeight() / 1.5);
		drawableRect.setFill(ColorManager.orange);
		DrawableLayer layer = new DrawableLayer(drawableRect);
		addElement(layer);
		drawableRect.setVisible(false);
		// Registered under "headroom" so that setHeadroom and assignLayersToCanvas can find it by
		// name.
		layers.put("headroom", layer);
		initColors();
		
	}
	
	protected void initColors() {
		faderMaskFillProperty = helper.faderMaskFillProperty();
		textFillProperty = helper.highContrastTextFillProperty();
		
		// The clip and peak_label layers are optional, but a "mask" layer must exist. Binding both
		// fill and originalFill to the CSS colour means that a later rebind of fill to
		// originalFill restores the themed colour.
		if (getLayer("clip") != null) {
			clipDrawableElement = getStyleableElement("clip", 0);
			clipDrawableElement.fillProperty().bind(faderMaskFillProperty);
			clipDrawableElement.originalFillProperty().bind(faderMaskFillProperty);
		}
		
		
		
		maskDrawableElement = getStyleableElement("mask", 0);
		maskDrawableElement.fillProperty().bind(faderMaskFillProperty);
		maskDrawableElement.originalFillProperty().bind(faderMaskFillProperty);
		
		if (getLayer("peak_label") != null) {
			StyleableDrawableElement peak = getStyleableElement("peak_label", 0);
			peak.fillProperty().bind(textFillProperty);	
			peak.originalFillProperty().bind(textFillProperty);
		}
		
		
	}
	
	protected String trimName(String name) {
		return StringUtils.fitString(name, 15);
	}

	protected void onChannelNameChanged() {	
		// Expects a "channel_name" layer whose first element is a DrawableText. The name is cut to
		// fit 15 characters by trimName.
		DrawableText channel_name = (DrawableText) getLayer("channel_name").getElements()[0];
		channel_name.setText(trimName(getChannelName()));
		if (getContainer() != null) {
			getContainer().requestBackgroundRefresh();
		}
		
	}
	
	public void onMuteChanged() {
		if (isMuted()) {
			setMuteRed();
		} else {
			setMuteGray();
		}
	}

	/**
	 * The fill is unbound because a bound property cannot be set; the red stays until setMuteGray
	 * rebinds it. Used for both own mute and inducted mute.
	 */
	public void setMuteRed() {
		DrawableLayer drawableLayer = layers.get("mute");
		DrawableElement[] elements = drawableLayer.getElements();
		DrawableShape mute = (DrawableShape) elements[0];
		mute.fillProperty().unbind();
		mute.setFill(ColorManager.red);

		if (elements.length > 1) {
			DrawableText text = (DrawableText) elements[1];
			text.fillProperty().unbind();
			text.setFill(ColorManager.white);

		}
		if (getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}
	}
	
	public void setMuteGray() {
		// Leaves the red in place while the channel is still muted; otherwise rebinding to
		// originalFill restores the styled colours.
		if (isMuted()) {
			return;
		}
		DrawableLayer drawableLayer = layers.get("mute");
		DrawableElement[] elements = drawableLayer.getElements();
		DrawableShape mute = (DrawableShape) elements[0];
		mute.fillProperty().bind(mute.originalFillProperty());
		if (elements.length > 1) {
			DrawableText text = (DrawableText) elements[1];
			
			text.fillProperty().bind(text.originalFillProperty());
			
		}
		if (getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}
	}
	
	protected void onInductedMuteChanged() {
		// When the inducted mute clears, the display falls back to the channel's own mute state.
		if (isInductedMute()) {
			setMuteRed();
		} else {
			onMuteChanged();
		}
		
	}
	
	@Override
	public void setElement(int index, DrawableElement element) {
		super.setElement(index, element);
		// Gives each element a back-reference to its fader.
		element.setFader(this);
	}

	@Override
	public VirtualDeviceFX getVirtualDeviceFX() {
		// Returns null when there is no channel or the channel has no device ID.
		if (getChannelFX() == null) {
			return null;
		}
		Long virtualDeviceID = getChannelFX().getVirtualDeviceID();
		if (virtualDeviceID == null) {
			return null;
		}
		return VirtualDeviceFX.find(virtualDeviceID);
	}

	@Override
	public void setRMSLeft(double RMSValue) {
		// The mask covers the unlit part of the meter. For example, an RMS of 0.75 leaves the mask
		// at a quarter of its original height, and 0 keeps it at full height.
		double value = 1 - RMSValue;
		DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];
		mask.setHeight(mask.getOriginalHeight() * value);
	}
	
	@Override
	public void setPeakLeft(double peakValue) {
		DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];
		DrawableShape peak = (DrawableShape) getLayer("peak").getElements()[0];
		double maskSize = mask.getHeight();
		// The peak is offset from the current mask height. For example, a mask 40 high with a peak
		// of 0.5 gives y = -20.
		peak.setY(-maskSize * peakValue);
	}
	
	@Override
	public synchronized void setClipLeft() {
		StyleableDrawableElement clip = getStyleableElement("clip", 0);
		// The fill is unbound so the red survives until the clip task rebinds it to the original
		// fill.
		clip.fillProperty().unbind();
		clip.setFill(ColorManager.red);
		
		if (getContainer() != null) {
			getContainer().requestForegroundRefresh();	
		}
		
		// Cancelling the previous task means the red lasts 3000 ms after the latest clip, not the
		// first. The method is synchronized so that concurrent clips don't replace this field
		// unsafely.
		if (clipLeftTask != null) {
			clipLeftTask.cancel();	
		}
		clipLeftTask = createClipLeftTask(this);
		GUIHelper.getTimer().schedule(clipLeftTask, 3000);
	}

	@Override
	public void computeMeterLeft() {
		ChannelFX channelFX = getChannelFX();
		MeterConfiguration config = getMeterConfiguration();
		// Without a channel or a configuration the mask is drawn full and the headroom bar is
		// hidden.
		if (channelFX == null || config == null) {
			setMeterLeftOff();	
			setHeadroom(0);
			return;
		}
		double value = channelFX.getLevelMeter();
		double head = 0;
		double lowerMeterLimit = config.getLowerMeterLimit();
		double upperMeterLimit = config.getUpperMeterLimit();
		double headRoomLimit = config.getHeadRoomLimit();
		// For example, with limits -60 and 0 and a headroom of 6, a level of -15 gives x = (-15 -
		// 0 + 60) / 60 = 0.75. A level of 3 clips, sets head = 3 / 6 = 0.5 and caps x at 1.
		if (value < lowerMeterLimit) {
			value = lowerMeterLimit;
		} else if(value >= upperMeterLimit) {
			setClipLeft();
			head = (value - upperMeterLimit) / headRoomLimit;
			value = upperMeterLimit;
		} 
		double factor = upperMeterLimit - lowerMeterLimit;
		double x = (value - upperMeterLimit + factor ) / factor;
		
		setRMSLeft(x);
		setHeadroom(head);
	}
	
	protected void setHeadroom(double value) {
		DrawableRect headroom = (DrawableRect) getStyleableElement("headroom", 0);
		// Zero or negative values hide the bar.
		if (value <= 0) {
			headroom.setVisible(false);
		}else {
			headroom.setVisible(true);
			
			// The bar grows upward from its bottom edge. For example, an original height of 30
			// with a value of 0.5 gives height 15 and y = originalY + 15. Values above 1 extend it
			// past its original top.
			double height = headroom.getOriginalHeight() * value;
			double y = headroom.getOriginalHeight() - height + headroom.getOriginalY();
			headroom.setY(y);
			headroom.setHeight(height);	
		}
	}

	protected void onChannelFXChanged() {
		ChannelFX channelFX = getChannelFX();
		// Everything is unbound first, because setting a bound JavaFX property throws.
		channelNumberProperty.unbind();
		channelNameProperty.unbind();
		muteProperty.unbind();
		inductedMuteProperty.unbind();

		
		// A null channel clears the name and the mute state, but the number and inducted mute keep
		// their last values.
		if (channelFX == null) {
			channelNameProperty.set("");
			muteProperty.set(false);
			return;
		}
		// Values are copied before binding so the hooks fire with the new channel's data.
		// onMuteChanged is also called directly, because the hook does not run when the mute value
		// is unchanged.
		channelNumberProperty.set(channelFX.getNumber());
		channelNameProperty.set(channelFX.getLabel());
		muteProperty.set(channelFX.isMute());
		inductedMuteProperty.bind(channelFX.inductedMuteProperty());

		channelNumberProperty.bind(channelFX.numberProperty());
		channelNameProperty.bind(channelFX.labelProperty());
		muteProperty.bind(channelFX.muteProperty());
		onMuteChanged();

	}
	
	protected abstract void wrapSnapshotComponents();
	protected abstract void unwrapSnapshotComponents();
	
	@Override
	public void dispose() {
		// Unwrapping runs before the channel is cleared, while the subclass can still reach it.
		unwrapSnapshotComponents();
		setChannelFX(null);
		super.dispose();
	}

	@Override
	public HashSet<Object> getStrongReferencesSet() {
		if (refs == null) {
			refs = new HashSet<Object>();	
		}
		
		return refs;
	}
	
	/**
	 * Gives every fader the whole array as its scope set group, each one included.
	 */
	public static void applyScopeSetGroup(RegularFader<?>... faders) {
		for(RegularFader<?> f : faders) {
			f.setScopeSetGroup(faders);
		}
	}
	
	@Override
	public void assignLayersToCanvas(CanvasElementsList backgroundElements,
									 CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
		// Only the headroom bar is added here, to the realtime list.
		realtimeElements.addLayers(this, "headroom");
	}
	
	
}
