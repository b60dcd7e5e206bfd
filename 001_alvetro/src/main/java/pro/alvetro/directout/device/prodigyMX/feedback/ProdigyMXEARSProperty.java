/*
 * Resolves a feedback property name of the form prefix_target_code to an observable property on
 * one EARS port and turns that property's values into display output. getPropertyFromName splits
 * the name, maps the numeric code to a port enum and gets that port's EARS facade from the facade
 * shared by the virtual device. computeValue splits the same name again to pick a conversion. Only
 * the "active" and "priority" targets produce a property.
 */
package pro.alvetro.directout.device.prodigyMX.feedback;

import javafx.beans.property.ReadOnlyProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class ProdigyMXEARSProperty extends FeedbackProperty {
    public ProdigyMXEARSProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        super(virtualDeviceFX, propertyName);
    }

    @Override
    protected ReadOnlyProperty<?> getPropertyFromName() {
        // The first part is ignored; for example "ears_priority_2" gives target "priority" and
        // code 2. A name with fewer than three parts throws ArrayIndexOutOfBoundsException, and a
        // non-numeric code throws NumberFormatException.
        String[] split = propertyName.split("_");

        String target = split[1];
        int code = Integer.parseInt(split[2]);
        ProdigyMXData.EARSPortEnum fromCode = ProdigyMXData.EARSPortEnum.getFromCode(code);

        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = theFacade.getEARSFacade(fromCode);

        switch (target) {
            case "active" -> {
                return earsFacade.activeStatusProperty();
            }
            // These targets only log and then reach the final return null, as do unknown targets,
            // so no feedback source is bound for them.
            case "blds", "ap", "port", "portDR", "force" -> LogManager.getLogger().info(target + " Feedback not implemented yet");
            case "priority" -> {
                return earsFacade.priorityProperty();
            }
        }
        return null;
    }

    @Override
    protected Object computeValue(Object propertyValue) {
        String[] split = propertyName.split("_");
        String target = split[1];

        switch (target) {
            case "active" -> {
                return propertyValue;
            }
            case "blds", "ap" -> {
                return propertyValue;
            }
            case "port", "portDR" -> {
                return propertyValue;
            }
            case "priority" -> {
                // Priority is the only converted target: the enum value is cast and replaced by
                // its description text. Every other listed target passes the raw value through,
                // and unknown targets yield null.
                ProdigyMXData.EARSPriority code = (ProdigyMXData.EARSPriority) propertyValue;
                return code.getDescription();
            }
            case "force" -> {
                return propertyValue;
            }
        }

        return null;
    }
}
