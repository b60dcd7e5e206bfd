/*
 * Toggles mute linking for a pair of DSP channels, always writing the mute-linked flag on both
 * channels together. linkToProperties captures both channels' mute-linked properties and wires the
 * click handler, and updateStatus derives the selected state from those two flags. If the pair's
 * link is enabled, switching mute linking on shows a warning first. Its confirm action sets both
 * flags and then copies the first channel's mute to the second.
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

/** Maven Link Mute On Off Button. */
public class MavenLinkMuteOnOffButton extends LinkDetailOnOffButton {
	/** First channel mute linked state property. */
	@DefaultListenable
	private ReadOnlyBooleanProperty firstMuteLinked;
	/** Second channel mute linked state property. */
	@DefaultListenable
	private ReadOnlyBooleanProperty secondMuteLinked;

	/**
	 * Constructor class.
	 *
	 * @param virtualDeviceFX      VirtualDeviceFX object
	 * @param firstInsertPoint     first channel object
	 * @param secondInsertPoint    second channel object
	 */
	public MavenLinkMuteOnOffButton(VirtualDeviceFX virtualDeviceFX, MavenDspChannelFX firstInsertPoint, MavenDspChannelFX secondInsertPoint) {
		super(virtualDeviceFX, firstInsertPoint, secondInsertPoint);
	}

	/** {@inheritDoc} */
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		MavenDspChannelFX first = (MavenDspChannelFX) getParameters().get("first");
		MavenDspChannelFX second = (MavenDspChannelFX) getParameters().get("second");
		// Stored so updateStatus can read them, which makes linkToProperties a prerequisite for
		// updateStatus.
		this.firstMuteLinked = first.muteLinkedProperty();
		this.secondMuteLinked = second.muteLinkedProperty();

		setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY)) {
				boolean selected = !isSelected();			
				if (selected) {
					MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
					// Without an enabled link, the flags are set directly and nothing is copied;
					// the warning and the mute copy belong only to the linked case.
					if(linkHelper.isLinkEnabled(first)) {
						PopOver window = (PopOver)getScene().getWindow();
						window.setAutoHide(false);
						String message = "'"+second.getLabel()+"' mute will be copied from '"+first.getLabel()+"' mute.";
						GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
							first.setMuteLinked(true);
							second.setMuteLinked(true);
							linkHelper.copyMute(first, second);
						});
						window.setAutoHide(true);
					}else {
						first.setMuteLinked(true);
						second.setMuteLinked(true);
					}
				}else {
					// Switching off clears both flags at once, without asking and without copying.
					first.setMuteLinked(false);
					second.setMuteLinked(false);
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void updateStatus() {
		// The button is selected only when both channels report mute linked; a pair with one flag
		// set shows off until a click sets both.
		setSelected(firstMuteLinked.get() && secondMuteLinked.get());
	}

}
