/*
 * Trim LED for a channel that drops to half opacity unless the device's routing bank is MATRIX.
 * Setting a channel looks up its virtual device and binds the private routing-mode wrapper to that
 * device's routing bank property, so each change of bank re-runs the opacity check.
 */
package pro.alvetro.directout.device.andiamo3.gui.fader.trim;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3TrimLed extends ProdigyTrimLed {

	private ReadOnlyObjectWrapper<Andiamo3Data.RoutingBank> routingMode = new ReadOnlyObjectWrapper<>(null) {
		@Override
		protected void invalidated() {
			super.invalidated();
			final var currentMode = get();
			// Objects.equals lets a null bank count as not MATRIX instead of throwing.
			var enabled = Objects.equals(currentMode, Andiamo3Data.RoutingBank.MATRIX);
			setOpacity(enabled ? 1 : 0.5);
		}
	};

	public Andiamo3TrimLed(ChannelFX channelFX) {
		this();
		setChannelFX(channelFX);
	}

	public Andiamo3TrimLed() {
		super();
	}

	@Override
	public void setChannelFX(ChannelFX channelFX) {
		super.setChannelFX(channelFX);
		if (channelFX != null) {
			final var virtualDeviceFX = VirtualDeviceFX.find(channelFX.getVirtualDeviceID());
			// If no virtual device is found for the channel's ID, the wrapper stays unbound and
			// the opacity is left as it was.
			if (virtualDeviceFX != null)
				routingMode.bind(Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().routingBankProperty());
		}
	}
}
