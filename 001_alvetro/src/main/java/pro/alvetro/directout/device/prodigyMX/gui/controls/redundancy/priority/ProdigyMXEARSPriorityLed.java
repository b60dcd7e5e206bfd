/*
 * Shared base for the LEDs that each select one EARS priority for a port. A subclass passes a
 * size, the port, the priority it stands for and a label. The constructor stores these as control
 * parameters, and the later steps read them back by key. linkToProperties binds the port's
 * priority property and sets activeOn, and updateStatus compares the two, so updateStatus needs
 * linkToProperties to have run first. A port holds one priority at a time, so at most one of its
 * MAIN, BACKUP and AUTO LEDs is lit, and none is lit while the priority is EARS_OFF.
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

public abstract class ProdigyMXEARSPriorityLed extends DefaultOnOffLed {

    /**
     * These values are cast back to EARSPortEnum, EARSPriority and String, so a value stored with
     * the wrong type fails with ClassCastException.
     */
    public static final String PARAMETER_PORT = "port";
    public static final String PARAMETER_ACTIVE_ON = "activeOn";
    public static final String PARAMETER_LABEL = "label";

    /**
     * Stays null until linkToProperties copies it from the parameters.
     */
    private ProdigyMXData.EARSPriority activeOn;

    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSPriority> priority;

    public ProdigyMXEARSPriorityLed(VirtualDeviceFX virtualDeviceFX, double width, double height, ProdigyMXData.EARSPortEnum port, ProdigyMXData.EARSPriority activeOn, String label) {
        super(virtualDeviceFX, width, height, new DefaultControlParameter(PARAMETER_PORT, port), new DefaultControlParameter(PARAMETER_ACTIVE_ON, activeOn), new DefaultControlParameter(PARAMETER_LABEL, label));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);
        String label = (String) getParameters().get(PARAMETER_LABEL);
        setText(label);
        getText().setFont(FontManager.getFont("Arial Bold", 12));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXData.EARSPortEnum myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(myPort);
        priority = earsFacade.priorityProperty();
        activeOn = (ProdigyMXData.EARSPriority) getParameters().get(PARAMETER_ACTIVE_ON);
        // Every click writes activeOn, even when it is already the current priority.
        setOnMouseClicked(event -> earsFacade.setPriority(activeOn));
    }

    @Override
    public void updateStatus() {
        ProdigyMXData.EARSPriority current = priority.get();
        // Example: with priority PRIORITY_BACKUP, the BACKUP LED is selected and the MAIN and AUTO
        // LEDs are not.
        boolean selected = Objects.equals(current, activeOn);
        setSelected(selected);
    }

}
