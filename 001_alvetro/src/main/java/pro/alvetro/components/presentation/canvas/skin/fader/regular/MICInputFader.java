/*
 * Canvas skin for an input-channel fader that adds two toggle buttons, the SVG layers "48v" and
 * "pad", which mirror the channel's phantom and pad flags. init creates two read-only wrappers
 * whose invalidation recolours those layers, and onChannelFXChanged binds the wrappers to the
 * current channel, so a click writes to the channel and the change flows back through the binding.
 * Clicks can fan out to the scope-set group (Alt) or to the multiselection. In snapshot mode,
 * Alt-clicks copy the scope flag across the group, and wrapSnapshotComponents wraps the two layers
 * once a container exists. In GAIN mode with pad on, dB conversions add the channel's pad offset.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import java.net.URL;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.ObservableSet;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * Extension of the regular fader {@link RegularFader} that managing a MIC input
 * represented in svg format by {MICInputFader.svg}
 * 
 *
 * It has 3 specific items to be handled :
 * <ul>
 * <li>48V (layer 48V)</li>
 * <li>PAD (layer pad)</li>
 * <li>MUTE (layer mute) (only in {@link MICMuteInputFader})</li>
 * </ul>
 * 
 *
 */
public abstract class MICInputFader<T extends ChannelInFX> extends RegularFader<T> {

	/**
	 * position of the left side of the labels of the scales, you can change it
	 * if you want the scales to be more to the left
	 **/
	private static final int LABELS_X = 75;

	/** font of the text in the scales **/
	private static final Font FONT = FontManager.getFont("Verdana", 25);

	/**
	 * Mirrors the channel's phantom flag through the binding made in onChannelFXChanged. The field
	 * stays null until init runs, and onChannelFXChanged dereferences it.
	 */
	private ReadOnlyBooleanWrapper phantomProperty;
	private ReadOnlyBooleanWrapper padProperty;

	/**
	 * Lets subclasses pass their own drawing, as MICMuteInputFader does; the SVG must contain the
	 * layers looked up by name below, such as "48v", "pad", "level" and "scale".
	 */
	public MICInputFader(URL SVGFile, T channelFX) {
		super(SVGFile, channelFX);
	}

	public MICInputFader(T channelFX) {
		// Loads the default drawing from the classpath; getResource yields null if the file is
		// absent.
		this(MICInputFader.class.getClassLoader().getResource("svg/faders/MICInputFader.svg"), channelFX);
	}

	public MICInputFader() {
		// Builds a fader with no channel; onChannelFXChanged then unbinds both wrappers and
		// returns early.
		this(null);
	}

	@Override
	protected void init() {
		super.init();

		// Overriding invalidated makes every change recolour the layer, including changes arriving
		// through the binding. onPhantomChanged reads the value back, which revalidates the
		// wrapper so that later changes fire again.
		phantomProperty = new ReadOnlyBooleanWrapper(false) {
			@Override
			protected void invalidated() {
				onPhantomChanged();
			}
		};
		padProperty = new ReadOnlyBooleanWrapper(false) {
			@Override
			protected void invalidated() {
				onPadChanged();
			}
		};

		final ObservableSet<DrawableElement> excludedElements = getExcludedElements();

		final DrawableLayer phant = getLayer("48v");
		final DrawableLayer pad = getLayer("pad");

		excludedElements.add(phant);
		excludedElements.add(pad);

		// Places both scales on the right, with labels starting at x = 75 in the Verdana 25 font.
		meterScale.setMeterScalePosition(ScalePosition.RIGHT);
		meterScale.setMeterLabelsX(LABELS_X);
		meterScale.setMeterFont(FONT);
		gainScale.setGainScalePosition(ScalePosition.RIGHT);
		gainScale.setGainLabelsX(LABELS_X);
		gainScale.setGainFont(FONT);
	}

	/**
	 * Gives callers a view they can only observe; changes go through setPhantomEnabled.
	 */
	public ReadOnlyBooleanProperty phantomPropery() {
		return phantomProperty.getReadOnlyProperty();
	}

	/**
	 * Writes to the channel model instead of the wrapper, because the wrapper is bound and JavaFX
	 * rejects set on a bound property. The new value returns through the binding and triggers the
	 * recolour. Needs a non-null channel.
	 */
	public void setPhantomEnabled(boolean enabled) {
		((ChannelInFX) getChannelFX()).setPhantom(enabled);
	}

	public boolean isPhantomEnabled() {
		return phantomProperty.get();
	}

	/**
	 * Returns the wrapper itself rather than its read-only view.
	 */
	public ReadOnlyBooleanWrapper padProperty() {
		return padProperty;
	}

	public void setPadEnabled(boolean enabled) {
		((ChannelInFX) getChannelFX()).setPad(enabled);
	}

	public boolean isPadEnabled() {
		return padProperty.get();
	}

	@Override
	public double getEditingDbPadFromLevel(double level) {
		// Only in GAIN editing mode with pad on is the pad offset added. For example, with an
		// offset of -20, a level of 10 gives -10.
		if (getEditingMode().equals(FaderLevelMode.GAIN)) {
			if (isPadEnabled()) {
				return level + ((ChannelInFX) getChannelFX()).getLevelConfiguration().getPadOffset();
			}
			return super.getEditingDbPadFromLevel(level);
		}
		return super.getEditingDbPadFromLevel(level);
	}

	@Override
	public double getEditingDbLevelFromPad(double pad) {
		// Inverse of getEditingDbPadFromLevel. With the same offset of -20, -10 - (-20) gives 10
		// back.
		if (getEditingMode().equals(FaderLevelMode.GAIN)) {
			if (isPadEnabled()) {
				return pad - ((ChannelInFX) getChannelFX()).getLevelConfiguration().getPadOffset();
			}
			return super.getEditingDbLevelFromPad(pad);
		}
		return super.getEditingDbLevelFromPad(pad);
	}

	@Override
	public double getVisualizedDbPadFromLevel(double level) {
		// Same rule as the editing conversion, keyed on the visualization mode instead.
		if (getVisualizationMode().equals(FaderLevelMode.GAIN)) {
			if (isPadEnabled()) {
				return level + ((ChannelInFX) getChannelFX()).getLevelConfiguration().getPadOffset();
			}
			return super.getVisualizedDbPadFromLevel(level);
		}
		return super.getVisualizedDbPadFromLevel(level);
	}

	@Override
	protected void onChannelFXChanged() {
		super.onChannelFXChanged();
		final ChannelInFX channelFX = (ChannelInFX) getChannelFX();

		// Unbinding first detaches the previous channel; with a null channel, both wrappers keep
		// their last value.
		phantomProperty.unbind();
		padProperty.unbind();

		if (channelFX == null)
			return;

		// Setting while unbound fires invalidated when the value differs, so the layer colours
		// match the new channel before the binding takes over.
		phantomProperty.set(channelFX.isPhantom());
		phantomProperty.bind(channelFX.phantomProperty());

		padProperty.set(channelFX.isPad());
		padProperty.bind(channelFX.padProperty());

	}

	@Override
	protected void setDefaultListeners() {
		super.setDefaultListeners();
		final DrawableElement phant = getLayer("48v");
		final DrawableElement pad = getLayer("pad");

		// The press must also intersect the layer and use the primary button before the toggle
		// runs.
		phant.addEventHandler(MouseEvent.MOUSE_PRESSED, (e) -> {
			if (phant.intersectsEvent(e) && e.getButton().equals(MouseButton.PRIMARY)) {
				phantomAction(e);
			}

		});

		pad.addEventHandler(MouseEvent.MOUSE_PRESSED, (e) -> {
			if (pad.intersectsEvent(e) && e.getButton().equals(MouseButton.PRIMARY)) {
				padAction(e);
			}
		});

	}

	@Override
	protected void setSnapshotListeners() {
		super.setSnapshotListeners();
		final DrawableElement phant = getLayer("48v");
		final DrawableElement pad = getLayer("pad");

		// Alt plus primary click does not toggle anything here. It copies this channel's "phantom"
		// snapshot-scope flag to every ChannelInFX fader in the scope-set group, using each
		// fader's own device scope set.
		phant.addEventHandler(MouseEvent.MOUSE_CLICKED, (e) -> {
			if (phant.intersectsEvent(e) && e.getButton().equals(MouseButton.PRIMARY) && e.isAltDown()) {
				SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
				ChannelInFX channelFX = (ChannelInFX) getChannelFX();
				BooleanProperty phantScope = scopeSetFX.getSnapshottableBooleanProperty(channelFX.getOrigin(),
						"phantom");
				for (RegularFader<?> f : getScopeSetGroup()) {
					if (f != null && f.getChannelFX() instanceof ChannelInFX) {
						ChannelInFX ch = (ChannelInFX) f.getChannelFX();
						SnapshotScopeSetFX scopeSet = f.getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
						scopeSet.getSnapshottableBooleanProperty(ch.getOrigin(), "phantom").set(phantScope.get());
					}
				}
			}
		});

		// Same copy of the scope flag as for 48v, applied to the "pad" entry.
		pad.addEventHandler(MouseEvent.MOUSE_CLICKED, (e) -> {
			if (pad.intersectsEvent(e) && e.getButton().equals(MouseButton.PRIMARY) && e.isAltDown()) {
				SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
				ChannelInFX channelFX = (ChannelInFX) getChannelFX();
				BooleanProperty padScope = scopeSetFX.getSnapshottableBooleanProperty(channelFX.getOrigin(), "pad");
				for (RegularFader<?> f : getScopeSetGroup()) {
					if (f != null && f.getChannelFX() instanceof ChannelInFX) {
						ChannelInFX ch = (ChannelInFX) f.getChannelFX();
						SnapshotScopeSetFX scopeSet = f.getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
						scopeSet.getSnapshottableBooleanProperty(ch.getOrigin(), "pad").set(padScope.get());
					}
				}
			}
		});
	}

	@Override
	protected List<BooleanProperty> getSpecificScopeSetProperties() {

		// Appends the four input-specific scope flags to the list returned by super, so that list
		// must be mutable and the channel non-null.
		List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();
		ChannelInFX channelFX = (ChannelInFX) getChannelFX();
		scopeSetProperties.add(channelFX.getPhaseScopeSetProperty());
		scopeSetProperties.add(channelFX.getTrimScopeSetProperty());
		scopeSetProperties.add(channelFX.getPadScopeSetProperty());
		scopeSetProperties.add(channelFX.getPhantomScopeSetProperty());

		return scopeSetProperties;
	}

	@Override
	protected void wrapSnapshotComponents() {
		super.wrapSnapshotComponents();
		if (getChannelFX() == null) {
			return;
		}

		// Runs once a container exists. It unwraps both event targets first so that a repeated
		// call does not wrap them twice, and it wraps only visible layers.
		InvalidationListener containerListener = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				if (getContainer() != null) {

					DrawableLayer phant = getLayer("48v");
					DrawableLayer pad = getLayer("pad");

					SnapshotComponentWrapper.unwrap(phant.getEventsTarget());
					SnapshotComponentWrapper.unwrap(pad.getEventsTarget());

					ChannelInFX channelFX = (ChannelInFX) getChannelFX();

					if (phant.isVisible()) {
						SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(),
								(ComponentDomainElementFX) channelFX, "phantom", getContainer(), phant.getEventsTarget());

					}

					if (pad.isVisible()) {
						SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(),
								(ComponentDomainElementFX) channelFX, "pad", getContainer(), pad.getEventsTarget());

					}
					// After the first successful run the listener removes itself; when it was
					// invoked directly and never added, the removal does nothing.
					containerProperty().removeListener(this);
				}

			}
		};
		// The Observable argument is unused, so passing null for an immediate run works.
		if (getContainer() != null) {
			containerListener.invalidated(null);
		} else {
			containerProperty().addListener(containerListener);
		}

	}

	@Override
	protected void unwrapSnapshotComponents() {
		super.unwrapSnapshotComponents();
		// Unlike wrapSnapshotComponents, this path has no null-channel check.
		SnapshotComponentWrapper.unwrap(getLayer("pad").getEventsTarget());
		SnapshotComponentWrapper.unwrap(getLayer("48v").getEventsTarget());

	}

	private void phantomAction(MouseEvent event) {
		if (isDisabled()) {
			return;
		}
		// The multiselection path needs both the channel's multiselection flag and a non-null
		// multiselection; otherwise the single-fader path runs.
		if ((((ChannelInFX) getChannelFX()).isPartOfMultiselection()) && getMultiselection() != null) {
			MSPhantomAction(event);
		} else {
			simplePhantomAction(event);
		}
	}

	private void padAction(final MouseEvent event) {
		if (isDisabled()) {
			return;
		}
		if (((ChannelInFX)getChannelFX()).isPartOfMultiselection() && getMultiselection() != null) {
			MSPadAction(event);
		} else {
			simplePadAction(event);
		}

	}

	private void simplePhantomAction(MouseEvent event) {
		// The new value comes once from this fader, so Alt sets every group member to it rather
		// than toggling each one. For example, if this fader is off and a peer is on, both end up
		// on. Faders whose 48v layer is hidden are skipped.
		boolean phantom = !isPhantomEnabled();

		if (event.isAltDown() && getScopeSetGroup() != null) {
			for (RegularFader<?> f : getScopeSetGroup()) {
				if (f instanceof MICInputFader<?> fad) {
					if (f.getLayer("48v").isVisible()) {
						fad.setPhantomEnabled(phantom);
					}
				}
			}
		} else {
			if (getLayer("48v").isVisible()) {
				setPhantomEnabled(phantom);
			}
		}
	}

	private void simplePadAction(MouseEvent event) {
		boolean pad = !isPadEnabled();

		if (event.isAltDown() && getScopeSetGroup() != null) {
			for (RegularFader<?> f : getScopeSetGroup()) {
				if (f instanceof MICInputFader<?> fad) {
					if (f.getLayer("pad").isVisible()) {
						fad.setPadEnabled(pad);
					}
				}
			}
		} else {
			if (getLayer("pad").isVisible()) {
				setPadEnabled(pad);
			}
		}
	}

	/**
	 * Clicks are ignored while the user is moving the fader. Alt first applies the value to the
	 * scope-set group. Then either every other selected input channel follows, or this fader
	 * leaves the selection. Finally the own channel is set.
	 */
	private void MSPhantomAction(MouseEvent event) {
		if (isMovingFromUser()) {
			return;
		}
		Multiselection multiselection = getMultiselection();
		RegularFader<?>[] faders = multiselection.getFaders();
		List<ChannelFX> selectionList = multiselection.getMultiselectionService()
				.getSelectedChannels(multiselection, getEditingMode());

		boolean enable = !isPhantomEnabled();

		if (event.isAltDown() && getScopeSetGroup() != null) {

			for (RegularFader<?> f : getScopeSetGroup()) {
				if (f instanceof MICInputFader<?> fad) {
					if (f.getLayer("48v").isVisible()) {
						fad.setPhantomEnabled(enable);
					}
				}
			}
		}
		// This channel is in the current selection, so every other selected ChannelInFX receives
		// the same value; it is skipped here because it is set last.
		if (selectionList.contains(getChannelFX())) {

			for (ChannelFX c : selectionList) {
				if (c.equals(getChannelFX())) {
					continue;
				}
				if (c instanceof ChannelInFX) {
					((ChannelInFX) c).setPhantom(enable);
				}
			}

		} else {

			// The clicked channel is not selected, so the channels of every other fader are
			// removed from the multiselection, and only this channel changes.
			for (RegularFader<?> f : faders) {
				if (f != this && f != null) {
					multiselection.getMultiselectionService().removeFromMultiselection(f.getChannelFX());
				}
			}
		}
		setPhantomEnabled(enable);
	}

	/**
	 * Follows the same steps as MSPhantomAction, applied to the pad flag and the "pad" layer.
	 */
	private void MSPadAction(MouseEvent event) {
		if (isMovingFromUser()) {
			return;
		}
		Multiselection multiselection = getMultiselection();
		RegularFader<?>[] faders = multiselection.getFaders();
		List<ChannelFX> selectionList = multiselection.getMultiselectionService()
				.getSelectedChannels(multiselection, getEditingMode());

		boolean enable = !isPadEnabled();

		if (event.isAltDown() && getScopeSetGroup() != null) {

			for (RegularFader<?> f : getScopeSetGroup()) {
				if (f instanceof MICInputFader<?> fad) {
					if (f.getLayer("pad").isVisible()) {
						fad.setPadEnabled(enable);
					}
				}
			}
		}
		if (selectionList.contains(getChannelFX())) {

			for (ChannelFX c : selectionList) {
				if (c.equals(getChannelFX())) {
					continue;
				}
				if (c instanceof ChannelInFX) {
					((ChannelInFX) c).setPad(enable);
				}
			}

		} else {

			for (RegularFader<?> f : faders) {
				if (f != this && f != null) {
					multiselection.getMultiselectionService().removeFromMultiselection(f.getChannelFX());
				}
			}

		}

		setPadEnabled(enable);

	}

	private void onPhantomChanged() {
		// Expects the layer's first element to be its shape and its second its text. Fills are
		// unbound before setting because bound properties reject set. Rebinding to
		// originalFillProperty restores the SVG colours.
		DrawableShape phant = (DrawableShape) getLayer("48v").getElements()[0];
		DrawableText text = (DrawableText) getLayer("48v").getElements()[1];
		if (isPhantomEnabled()) {
			phant.fillProperty().unbind();
			phant.setFill(ColorManager.orange);
			text.fillProperty().unbind();
			text.setFill(ColorManager.black);
		} else {
			phant.fillProperty().bind(phant.originalFillProperty());
			text.fillProperty().bind(text.originalFillProperty());
		}
		GUIComponent container = getContainer();

		if (container != null)
			container.requestForegroundRefresh();
	}

	private void onPadChanged() {
		DrawableShape pad = (DrawableShape) getLayer("pad").getElements()[0];
		DrawableText text = (DrawableText) getLayer("pad").getElements()[1];
		if (isPadEnabled()) {
			pad.fillProperty().unbind();
			pad.setFill(ColorManager.lightBlue);
			text.fillProperty().unbind();
			text.setFill(ColorManager.white);
		} else {
			pad.fillProperty().bind(pad.originalFillProperty());
			text.fillProperty().bind(text.originalFillProperty());
		}
		// The pad flag changes the gain-mode dB conversions, so the level text must be recomputed.
		computeLevelText();

		GUIComponent container = getContainer();
		if (container != null)
			container.requestForegroundRefresh();
	}

	@Override
	protected DrawableText getLevelDrawableText() {
		// The level text is the second element of the "level" layer.
		return (DrawableText) getLayer("level").getElements()[1];
	}

	@Override
	protected DrawableText getGhostLevelDrawableText() {
		// This skin has no ghost level text.
		return null;
	}

	@Override
	public void showScale(boolean show) {

		// While the user drags, the scale stays shown whatever the caller asks.
		if (isMovingFromUser()) {
			show = true;
		}

		// Scale and dbfs are mutually exclusive. The channel-name layers hide with the scale only
		// when the name is visible; otherwise they are left untouched.
		getLayer("scale").setVisible(show);
		getLayer("dbfs").setVisible(!show);
		if (isChannelNameVisible()) {
			getLayer("channel_back").setVisible(!show);
			getLayer("channel_name").setVisible(!show);
		}

		GUIComponent container = getContainer();

		if (container != null) {

			// Both refreshes are needed because scale, dbfs and the channel layers are registered
			// as background while the buttons are foreground.
			container.requestForegroundRefresh();
			container.requestBackgroundRefresh();
		}

	}

	@Override
	public void assignLayersToCanvas(final CanvasElementsList backgroundElements,
			final CanvasElementsList realtimeElements, final CanvasElementsList foregroundElements) {

		// The layers are registered before the super call, the same pattern MICMuteInputFader uses
		// to add "mute".
		backgroundElements.addLayers(this, "back", "gradient", "0db", "scale", "dbfs","channel_back","channel_name");
		realtimeElements.addLayers(this, "mask", "peak");
		foregroundElements.addLayers(this, "48v", "pad", "cursor", "level", "clip", "peak_label");

		super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
	}

}
