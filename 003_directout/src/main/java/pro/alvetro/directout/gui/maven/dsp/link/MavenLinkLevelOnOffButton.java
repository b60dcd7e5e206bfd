/*
 * Toggles level linking for a pair of DSP channels by setting the level-linked flag on both
 * channels together. linkToProperties keeps both channels' level-linked properties and installs
 * the click handler, and updateStatus shows the button selected only when both flags are true. If
 * the pair's link is already enabled, turning level linking on first asks for confirmation. On
 * confirm it sets both flags and copies the first channel's level to the second.
 */
package pro.alvetro.directout.gui.maven.dsp.link;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseButton;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.LinkDetailOnOffButton;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/** Maven Link Level On Off Button. */
public class MavenLinkLevelOnOffButton extends LinkDetailOnOffButton {
	/** First channel level linked state property. */
	@DefaultListenable
	private ReadOnlyBooleanProperty firstLevelLinked;
	/** Second channel level linked state property. */
	@DefaultListenable
	private ReadOnlyBooleanProperty secondLevelLinked;
	
	/**
	 * Constructor class.
	 *
	 * @param virtualDeviceFX      VirtualDeviceFX object
	 * @param firstInsertPoint     first channel object
	 * @param secondInsertPoint    second channel object
	 */
	public MavenLinkLevelOnOffButton(VirtualDeviceFX virtualDeviceFX, MavenDspChannelFX firstInsertPoint, MavenDspChannelFX secondInsertPoint) {
		super(virtualDeviceFX, firstInsertPoint, secondInsertPoint);
	}
	
	/** {@inheritDoc} */
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		MavenDspChannelFX first = (MavenDspChannelFX) getParameters().get("first");
		MavenDspChannelFX second = (MavenDspChannelFX) getParameters().get("second");
		// updateStatus reads these fields, so it needs linkToProperties to have run first.
		this.firstLevelLinked = first.levelLinkedProperty();
		this.secondLevelLinked = second.levelLinkedProperty();
		
		setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY)) {
				boolean selected = !isSelected();			
				if (selected) {
					MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
					// A confirmation appears only when the pair's link is enabled; without a link,
					// both flags are set at once and no level is copied.
					if(linkHelper.isLinkEnabled(first)) {
						PopOver window = (PopOver)getScene().getWindow();
						window.setAutoHide(false);
						String message = "'"+second.getLabel()+"' level will be copied from '"+first.getLabel()+"' level.";
						GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
							first.setLevelLinked(true);
							second.setLevelLinked(true);
							linkHelper.copyLevel(first, second);
						});
						window.setAutoHide(true);
					}else {
						first.setLevelLinked(true);
						second.setLevelLinked(true);
					}
				}else {
					// Turning level linking off clears both flags with no confirmation and no
					// copy.
					first.setLevelLinked(false);
					second.setLevelLinked(false);
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void updateStatus() {
		// Both flags must be true for the button to show on. If first is linked and second is not,
		// it shows off, and the next click takes the selected path and sets both to true.
		setSelected(firstLevelLinked.get() && secondLevelLinked.get());		
	}

}
