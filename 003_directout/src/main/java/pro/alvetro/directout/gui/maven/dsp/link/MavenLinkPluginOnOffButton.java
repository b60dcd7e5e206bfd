/*
 * Toggles linking of one plugin slot, chosen by a zero-based index, across a pair of DSP channels.
 * linkToProperties stores the device, takes both channels' linked flags and plugin reference
 * properties for that slot, and installs a click handler that sets or clears the flag on both
 * channels. When the pair's link is enabled, that handler asks for confirmation before copying the
 * slot's parameters. updateStatus has the facade check each channel's links, then disables and
 * deselects the button when the two plugins are not linkable; otherwise it shows the button
 * selected only when both flags are true.
 */
package pro.alvetro.directout.gui.maven.dsp.link;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.MouseButton;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.LinkDetailOnOffButton;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/** Maven Link Plugin On Off Button. */
public class MavenLinkPluginOnOffButton extends LinkDetailOnOffButton {
	/** First channel plugin linked state property. */
	@DefaultListenable
	private ReadOnlyBooleanProperty firstPluginLinked;
	/** Second channel plugin linked state property. */
	@DefaultListenable
	private ReadOnlyBooleanProperty secondPluginLinked;
	/** First channel plugin reference property. */
	@DefaultListenable
	private ReadOnlyObjectProperty<PluginReference> firstReferenceProperty;
	/** Second channel plugin reference property. */
	@DefaultListenable
	private ReadOnlyObjectProperty<PluginReference> secondReferenceProperty;
	/** Parent VirtualDeviceFX object. */
	private VirtualDeviceFX virtualDeviceFX;

	/**
	 * Constructor class.
	 * 
	 * @param virtualDeviceFX      VirtualDeviceFX object
	 * @param firstInsertPoint     first channel object
	 * @param secondInsertPoint    second channel object
	 * @param attachedPluginIndex  current plugin index
	 */
	public MavenLinkPluginOnOffButton(VirtualDeviceFX virtualDeviceFX, MavenDspChannelFX firstInsertPoint,
			MavenDspChannelFX secondInsertPoint, int attachedPluginIndex) {
		// The slot index is stored under "pluginNumber" next to the "first" and "second" channels,
		// and every later method reads it back from there.
		super(virtualDeviceFX, firstInsertPoint, secondInsertPoint,
				new DefaultControlParameter("pluginNumber", attachedPluginIndex));
	}

	/** {@inheritDoc} */
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		MavenDspChannelFX first = (MavenDspChannelFX) getParameters().get("first");
		MavenDspChannelFX second = (MavenDspChannelFX) getParameters().get("second");
		// pluginNumber indexes both channels' linked-flag lists and plugin lists, so it must be in
		// range for all four lists; the options pane creates buttons for indices 0 to 3.
		int pluginNumber = (int) getParameters().get("pluginNumber");
		this.firstPluginLinked = first.getPluginsLinkedUnmodifiable().get(pluginNumber);
		this.secondPluginLinked = second.getPluginsLinkedUnmodifiable().get(pluginNumber);
		this.firstReferenceProperty = first.getPluginsUnmodifiable().get(pluginNumber).referenceProperty();
		this.secondReferenceProperty = second.getPluginsUnmodifiable().get(pluginNumber).referenceProperty();
		
		setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY)) {
				boolean selected = !isSelected();			
				if (selected) {
					MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
					// The warning and copy happen only when the pair's link is enabled; otherwise
					// both flags are set directly.
					if(linkHelper.isLinkEnabled(first)) {
						PopOver window = (PopOver)getScene().getWindow();
						window.setAutoHide(false);
						// The message counts from one, so index 0 is shown as "plugin 1".
						String message = "'"+second.getLabel()+"' plugin "+(pluginNumber+1)+" parameters will be copied from '"+first.getLabel()+"' plugin "+(pluginNumber+1)+" parameters.";
						GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
							// On confirm, both flags are set before copyPlugin copies the first
							// channel's slot into the second.
							first.setPluginLinked(pluginNumber, true);
							second.setPluginLinked(pluginNumber, true);
							linkHelper.copyPlugin(pluginNumber, first, second);
						});
						window.setAutoHide(true);
					}else {
						first.setPluginLinked(pluginNumber, true);
						second.setPluginLinked(pluginNumber, true);
					}
				}else {
					// Unlinking clears both flags with no confirmation and no copy.
					first.setPluginLinked(pluginNumber, false);
					second.setPluginLinked(pluginNumber, false);
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void updateStatus() {
		MavenDspChannelFX first = (MavenDspChannelFX) getParameters().get("first");
		MavenDspChannelFX second = (MavenDspChannelFX) getParameters().get("second");
		// Uses the device stored by linkToProperties, so that method must have run before any
		// status update.
		MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
		// checkLinks runs for both channels on every status update, before the plugin references
		// are read.
		linkHelper.checkLinks(first);
		linkHelper.checkLinks(second);
		PluginReference firstReference = firstReferenceProperty.get();
		PluginReference secondReference = secondReferenceProperty.get();
		boolean pluginsLinkable = linkHelper.arePluginsLinkable(firstReference,secondReference);
		// When the plugins are not linkable, the method returns early, so the button stays off and
		// disabled whatever the linked flags hold.
		if(!pluginsLinkable) {
			setSelected(false);
			setDisable(true);
			return;
		}
		// Re-enabling here undoes a disable from an earlier update once the two plugins become
		// linkable again.
		setDisable(false);
		setSelected(firstPluginLinked.get() && secondPluginLinked.get());
	}

}
