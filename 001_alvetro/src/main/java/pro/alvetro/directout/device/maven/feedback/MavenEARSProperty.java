/*
 * Maps a feedback property name to an observable property on one EARS port of the device facade
 * and converts its value for display. The name is split on "_": the second part picks the target
 * and the third is a numeric port code, e.g. a name whose parts are x, "priority", "2" watches the
 * priority of the port with code 2. Only the "active" and "priority" targets return a property;
 * every other target yields null.
 */
package pro.alvetro.directout.device.maven.feedback;

import javafx.beans.property.ReadOnlyProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class MavenEARSProperty extends FeedbackProperty {
    public MavenEARSProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        super(virtualDeviceFX, propertyName);

    }

    @Override
    protected ReadOnlyProperty<?> getPropertyFromName() {
        // A name with fewer than three parts throws ArrayIndexOutOfBoundsException, and a
        // non-numeric third part throws NumberFormatException.
        String[] split = propertyName.split("_");
        String target = split[1];
        int code = Integer.parseInt(split[2]);
        MavenData.EARSPortEnum fromCode = MavenData.EARSPortEnum.getFromCode(code);

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(fromCode);

        switch (target) {
            case "active":
                return earsFacade.activeStatusProperty();
            case "port":
            case "portDR":
                LogManager.getLogger().info(target + " Feedback not implemented yet");
                return null;
            case "priority":
                return earsFacade.priorityProperty();
            case "blds":
            case "ap":
            case "force":
                LogManager.getLogger().info(target + " Feedback not implemented yet");
                return null;
        }
        // Targets not listed in the switch reach this return without being logged.
        return null;
    }

    @Override
    protected Object computeValue(Object propertyValue) {
        String[] split = propertyName.split("_");
        String target = split[1];
        switch (target) {
            case "active":
                return propertyValue;
            case "priority":
                // Priority values arrive as the enum and are shown as its description; every other
                // target passes the value through unchanged.
                MavenData.EARSPriority code = (MavenData.EARSPriority) propertyValue;
                return code.getDescription();
            case "port":
                return propertyValue;
            case "portDR":
                return propertyValue;

            case "blds":
            case "ap":
                return propertyValue;
            case "force":
                return propertyValue;
        }
        return null;
    }
}
