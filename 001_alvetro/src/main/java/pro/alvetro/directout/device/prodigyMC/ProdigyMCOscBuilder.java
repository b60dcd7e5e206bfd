package pro.alvetro.directout.device.prodigyMC;

import java.util.Set;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.directout.ProdigyOscBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCOscBuilder extends ProdigyOscBuilder {

	/**
	 * Instantiates a new prodigy MC osc builder.
	 *
	 * @param virtualDeviceFX the virtual device FX
	 * @param channelsUtility the channels utility
	 */
	public ProdigyMCOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
		super(virtualDeviceFX, channelsUtility);
	}

	@Override
	protected Set<Class<?>> getSupportedCommandsClass() {
		// Supported commands are looked up through the class loader that loaded ProdigyCommand.
		return getSupportedCommandsFromLoader(ProdigyCommand.class.getClassLoader());
	}


}
