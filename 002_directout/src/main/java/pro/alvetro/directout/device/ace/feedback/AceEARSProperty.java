/*
 * Exposes fields of an EARS port as feedback values. The property name is split on underscores:
 * the second part picks the field, and the third is an integer port code. That code is looked up
 * as an EARSPortEnum to choose an EARSFacade from the device's AceFacade. getPropertyFromName
 * returns the observable property to watch, and computeValue turns its value into the shown value;
 * only priority is changed, mapped to its description.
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
        // Example: a name like "x_priority_2" gives target "priority" and code 2. A name with
        // fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric code
        // throws NumberFormatException.
        String[] split = propertyName.split("_");
        String target = split[1];
        int code = Integer.parseInt(split[2]);
        AceData.EARSPortEnum fromCode = AceData.EARSPortEnum.getFromCode(code);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // The facade is resolved before the switch, so even targets that are not implemented still
        // need a valid port code.
        AceEARSFacade earsFacade = theFacade.getEARSFacade(fromCode);

        switch (target) {
            // TO BE IMPLEMENTED
            case "blds":
            case "ap":
            case "port":
            case "portDR":
            case "force":
                // After logging, the break falls through to return null, the same result an
                // unknown target gets.
                LogManager.getLogger().info(target + " Feedback not implemented yet");
                break;
            case "active":
                return earsFacade.activeStatusProperty();
            case "priority":
                return earsFacade.priorityProperty();
        }
        return null;
    }

    @Override
    protected Object computeValue(Object propertyValue) {
        String[] split = propertyName.split("_");
        String target = split[1];
        switch (target) {
            // TO BE IMPLEMENTED
            case "blds":
            case "ap":
            case "port":
            case "portDR":
            case "force":
                return propertyValue;
            case "active":
                return propertyValue;
            case "priority":
                // If the property value is null, the cast passes but getDescription throws
                // NullPointerException.
                AceData.EARSPriority code = (AceData.EARSPriority)propertyValue;
                return code.getDescription();
        }
        return null;
    }
}
