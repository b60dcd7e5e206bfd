/*
 * Feedback for ACE EARS ports, keyed by names such as "ears_priority_2". The middle part picks
 * which facade value to watch, and the last number picks the port. getPropertyFromName resolves
 * the observable through the device's AceFacade, and computeValue converts each observed value.
 */
package pro.alvetro.directout.device.ace.feedback;

import javafx.beans.property.ReadOnlyProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class AceEARSProperty extends FeedbackProperty {

	public AceEARSProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
		super(virtualDeviceFX, propertyName);
	}

	@Override
	protected ReadOnlyProperty<?> getPropertyFromName() {
		// The name needs at least three underscore-separated parts, and the third must be an
		// integer. Otherwise this throws an index or number format exception. For example,
		// "ears_active_1" gives target "active" and port code 1.
		String[] split = propertyName.split("_");
		String target = split[1];
		int code = Integer.parseInt(split[2]);
		AceData.EARSPortEnum fromCode = AceData.EARSPortEnum.getFromCode(code);
		AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		AceEARSFacade earsFacade = theFacade.getEARSFacade(fromCode);
		switch (target) {
		case "priority":
			return (ReadOnlyProperty<?>) earsFacade.priorityProperty();
		case "active":
			return (ReadOnlyProperty<?>) earsFacade.activeStatusProperty();
		case "ap":
		case "port":
		case "portDR":
		case "blds":
		case "force":
			// These targets, like unknown ones, return null, so no property is watched.
			LogManager.getLogger().info(target + " Feedback not implemented yet");
			return null;
		default:
			return null;
		}
	}

	@Override
	protected Object computeValue(Object propertyValue) {
		String[] split = propertyName.split("_");
		String target = split[1];
		switch (target) {
		case "priority":
			// The cast requires an EARSPriority value; its description text becomes the feedback
			// value.
			AceData.EARSPriority code = (AceData.EARSPriority) propertyValue;
			return code.getDescription();
		case "active":
		case "ap":
		case "port":
		case "portDR":
		case "blds":
		case "force":
			return propertyValue;
		default:
			return null;
		}
	}

}
