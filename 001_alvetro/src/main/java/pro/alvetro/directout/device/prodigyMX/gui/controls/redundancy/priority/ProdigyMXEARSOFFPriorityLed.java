/*
 * Toggles EARS redundancy off and on for one port. linkToProperties fetches the EARS facade for
 * the port given at construction and keeps that facade's priority property. updateStatus reads the
 * property, so it must run after linkToProperties. The LED is lit whenever the priority is
 * anything other than EARS_OFF. A click switches between EARS_OFF and PRIORITY_XOR.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.priority;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSOFFPriorityLed extends DefaultOnOffLed {

    /**
     * The constructor stores the port under this key, and linkToProperties reads it back and casts
     * it to EARSPortEnum.
     */
    public static final String PARAMETER_PORT = "port";

    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSPriority> priority;

    public ProdigyMXEARSOFFPriorityLed(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        // This LED is 30 high where the MAIN, BACKUP and AUTO LEDs are 22, and it stores only the
        // port parameter.
        super(virtualDeviceFX, 60, 30, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        // Font size 15, against 12 on the priority LEDs.
        getText().setFont(FontManager.getFont("Arial Bold", 15));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXData.EARSPortEnum myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        ProdigyMXEARSFacade earsFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getEARSFacade(myPort);
        priority = earsFacade.priorityProperty();
        setOnMouseClicked(event -> {
            // The current value is read from the facade when the click happens, not from the
            // cached property.
            ProdigyMXData.EARSPriority currentPriority =  earsFacade.getPriority();
            ProdigyMXData.EARSPriority toSet;
            // Example: from PRIORITY_MAIN or PRIORITY_BACKUP a click sets EARS_OFF, and from
            // EARS_OFF a click sets PRIORITY_XOR. Turning EARS back on therefore always selects
            // AUTO, not the mode that was active before.
            if (Objects.equals(currentPriority, ProdigyMXData.EARSPriority.EARS_OFF)) toSet = ProdigyMXData.EARSPriority.PRIORITY_XOR;
            else toSet = ProdigyMXData.EARSPriority.EARS_OFF;
            earsFacade.setPriority(toSet);
        });
    }

    @Override
    public void updateStatus() {
        ProdigyMXData.EARSPriority earsPriority = priority.get();
        // A null priority also counts as lit, because Objects.equals(null, EARS_OFF) is false.
        boolean selected = !Objects.equals(earsPriority, ProdigyMXData.EARSPriority.EARS_OFF);
        setSelected(selected);
    }
}
