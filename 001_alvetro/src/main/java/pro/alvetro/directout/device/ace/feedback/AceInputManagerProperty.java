/*
 * Feedback for the entry an ACE input manager currently uses, keyed by names like
 * "inputManager_1". getPropertyFromName resolves the manager's current property and stores the
 * manager index. computeValue reuses that index to turn the current entry into text: "NONE",
 * "UNASSIGNED" or the source channel's label. getPropertyFromName must therefore run before
 * computeValue.
 */
package pro.alvetro.directout.device.ace.feedback;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyProperty;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class AceInputManagerProperty extends FeedbackProperty {

	/**
	 * Zero-based manager index; only getPropertyFromName sets it, and it stays 0 until then.
	 */
	private int managerIdx;

	public AceInputManagerProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
		super(virtualDeviceFX, propertyName);
	}

	@Override
	protected ReadOnlyProperty<?> getPropertyFromName() {
		String[] split = propertyName.split("_");
		// Names are one-based, so "inputManager_2" gives index 1.
		managerIdx = Integer.parseInt(split[1]) - 1;
		AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		AceDspFacade dspFacade = theFacade.getDspFacade();
		List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
		return inputManagers.get(managerIdx).currentProperty();
	}

	@Override
	protected Object computeValue(Object propertyValue) {
		AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		AceDspFacade dspFacade = theFacade.getDspFacade();
		List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
		AceInputManagerFacade inputManager = inputManagers.get(managerIdx);
		Integer current = (Integer) propertyValue;
		String value;
		// A negative current entry index means no entry is selected.
		if (current < 0)
			value = "NONE";
		else {
			int source = inputManager.getEntriesUnmodifiable().get(current).getSource();
			if (source < 0) {
				value = "UNASSIGNED";
			}
			else {
				// Source indexes count input channels first, then generator channels. For example,
				// with 8 input channels, source 8 is the first generator.
				List<AceInputChannelFX> inputChannels = new ArrayList<>();
				inputChannels.addAll(theFacade.getInputChannels());
				inputChannels.addAll(theFacade.getGeneratorsChannels());
				ChannelFX channelFX = inputChannels.get(source);
				value = channelFX.getLabel();
			}
		}
		return value;
	}
}
