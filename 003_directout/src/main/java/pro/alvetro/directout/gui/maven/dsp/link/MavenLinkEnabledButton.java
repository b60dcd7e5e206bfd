/*
 * Shows and toggles whether two DSP channels are linked, through the device's link facade. setup
 * installs a click handler that enables or removes the link, linkToProperties stores the device
 * and listens to the facade's map of enabled links, and updateStatus turns that map into the
 * selected state and the LINKED or UNLINKED text. updateStatus uses the device field that only
 * linkToProperties sets, so linkToProperties must run first.
 */
package pro.alvetro.directout.gui.maven.dsp.link;

import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.WeakMapChangeListener;
import javafx.scene.input.MouseButton;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/** Maven Link Enabled Button. */
public class MavenLinkEnabledButton extends DefaultOnOffLed {
	/** Parent VirtualDeviceFX object. */
	private VirtualDeviceFX virtualDeviceFX;
	/** Links map change listener. */
	private MapChangeListener<MavenDspChannelFX, MavenDspChannelFX> mapChangeListener;

	/**
	 * Constructor class.
	 *
	 * @param virtualDeviceFX VirtualDeviceFX object
	 * @param firstParameter first channel object
	 * @param secondParameter second channel object
	 */
	public MavenLinkEnabledButton(VirtualDeviceFX virtualDeviceFX, MavenDspChannelFX firstParameter, MavenDspChannelFX secondParameter) {
		super(virtualDeviceFX, 80, 35, new DefaultControlParameter("first",firstParameter), new DefaultControlParameter("second",secondParameter));
	}

	/** {@inheritDoc} */
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
		MavenDspChannelFX first = (MavenDspChannelFX) getParameters().get("first");
		MavenDspChannelFX second = (MavenDspChannelFX) getParameters().get("second");
		setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY)) {
				// The handler only computes the requested state and never calls setSelected; the
				// shown state follows the links map through the listener and updateStatus.
				boolean selected = !isSelected();			
				MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
				if (selected) {
					// When the first channel already has links, copying and enabling wait for the
					// warning's confirm action, which copies all parameters from first to second,
					// enables the link and then hides the popover; otherwise the link is enabled
					// at once.
					if(first.isSomethingLinked()) {
						PopOver window = (PopOver)getScene().getWindow();
						window.setAutoHide(false);
						String message = "'"+second.getLabel()+"' parameters will be copied from '"+first.getLabel()+"' parameters.";
						GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
							linkHelper.copyAllParameters(first, second);
							linkHelper.setLinkEnabled(first, second);
							window.hide(Duration.millis(0));	
						});
						window.setAutoHide(true);
					}else {
						linkHelper.setLinkEnabled(first, second);
					}
				}else {
					linkHelper.removeLink(first);
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
		MavenDspChannelFX first = (MavenDspChannelFX) getParameters().get("first");
		MavenDspChannelFX second = (MavenDspChannelFX) getParameters().get("second");
		mapChangeListener = change -> {
			// Keys are compared by identity, so changes to entries for other channels do not
			// refresh this button.
			if(change.getKey() == first || change.getKey() == second) {
				updateStatus();
			}
		};
		ObservableMap<MavenDspChannelFX, MavenDspChannelFX> linksEnabled = linkHelper.getLinksEnabled();
		linksEnabled.addListener(new WeakMapChangeListener<>(mapChangeListener));
	}

	/** {@inheritDoc} */
	@Override
	public void updateStatus() {
		MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
		MavenDspChannelFX first = (MavenDspChannelFX) getParameters().get("first");
		setSelected(linkHelper.isLinkEnabled(first));
		if(isSelected()) setText("LINKED");
		else setText("UNLINKED");
	}

}
