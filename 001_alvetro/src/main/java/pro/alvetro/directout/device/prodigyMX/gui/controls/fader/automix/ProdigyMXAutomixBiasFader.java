/*
 * Draws a gain-mode fader with no meter for the bias of one automix group, picking the group from
 * the DSP facade's group list by using the channel's number as its index. When the channel
 * changes, the "disabled" layer's visibility is bound to that group's bias-disabled state.
 * Snapshot wrapping puts the group's bias domain element on the "back" layer's event target. That
 * happens once a container exists and the layer is fully visible, and any earlier wrap is removed
 * first.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.fader.automix;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.NoMeterFader;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomixBiasFader extends NoMeterFader<FacadeChannelFX> {

	/**
	 * Builds a fader with no channel; every channel-dependent step below returns early until a
	 * channel is set.
	 */
	public ProdigyMXAutomixBiasFader() {
		super(null);
	}

	public ProdigyMXAutomixBiasFader(FacadeChannelFX channelFX) {
		super(channelFX);
	}

	@Override
	protected void init() {
		
		super.init();
		
		// Editing and display both use GAIN mode, so drag input and the shown level share one
		// scale.
		setEditingMode(FaderLevelMode.GAIN);
		setVisualizationMode(FaderLevelMode.GAIN);
		
		setMeterConfiguration(ProdigyAutomixConfigurations.METER_CONFIGURATION_BIAS);
		
	}
	
	@Override
	protected  void onChannelFXChanged() {

		super.onChannelFXChanged();
		
		// disabled/enabled

		opacityProperty().unbind();
		
		FacadeChannelFX channelFX = getChannelFX();
		if(channelFX == null)
			return;

		// The channel number is used directly as a zero-based list index, so it must be below the
		// group count or get throws IndexOutOfBoundsException.
		int groupOrdinal = channelFX.getNumber();
		
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
		
		AutomixGroupsFacade groupsFacade = mxFacade.getDspFacade().getAutomixGroupsFacade(); 
		ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
		AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
		BooleanBinding biasDisabled = groupFacade.biasDisabled();

		DrawableLayer disabled = getLayer("disabled");
		// The layer shows while the group's bias is disabled and hides when it is enabled,
		// updating as the binding changes.
		disabled.visibleProperty().bind(biasDisabled);

	}
	
	@Override
	protected void setSnapshotListeners() {
		// no snapshot listeners needed in this component
	}
	
	@Override
	protected void wrapSnapshotComponents() {
		
		// Any wrapper left on the back layer is removed first, so calling this again does not
		// leave two wrappers on the same target.
		unwrapSnapshotComponents();
		
		FacadeChannelFX channelFX = getChannelFX();
		if(channelFX == null)
			return;
		
		// Does its work only once: as soon as a container is present it wraps, if it can, and then
		// detaches itself.
		InvalidationListener containerListener = new InvalidationListener() {
			
			@Override
			public void invalidated(Observable observable) {

				GUIComponent container = getContainer();
				if(container != null) {
					DrawableLayer back = getLayer("back");
					// With the back layer missing or not fully visible, nothing is wrapped, but
					// the listener still removes itself below.
					if(back != null && back.isAllVisible()) {
						int groupOrdinal = channelFX.getNumber();
						
						VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
						ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
						
						AutomixGroupsFacade groupsFacade = mxFacade.getDspFacade().getAutomixGroupsFacade(); 
						ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
						AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
						
						SnapshotComponentWrapper.wrap(false, virtualDeviceFX, groupFacade.getBiasComponentDomainElementFX(), container, back.getEventsTarget());
					}
					
					// Removing a listener that was never added does nothing in JavaFX, so this
					// line is harmless when the listener is called directly.
					containerProperty().removeListener(this);
				}
				
			}
		};
		
		if(getContainer() != null) {
			// The container already exists, so the listener runs at once instead of waiting for a
			// change that may never come.
			containerListener.invalidated(null);
		}else {
			containerProperty().addListener(containerListener);			
		}
		
	}
	
	@Override
	protected void unwrapSnapshotComponents() {
		DrawableLayer back = getLayer("back");
		if(back != null) {
			SnapshotComponentWrapper.unwrap(back.getEventsTarget());
		}
	}
	
	
}
