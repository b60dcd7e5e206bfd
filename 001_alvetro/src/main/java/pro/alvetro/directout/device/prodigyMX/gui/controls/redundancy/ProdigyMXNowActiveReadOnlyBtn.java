/*
 * Shows which port currently carries the signal for this EARS port, as a description text. The
 * text is chosen by the active status (main, backup or recovery), or is "N/A" when priority is
 * EARS_OFF. This button reads its port in linkToProperties rather than in setup. For a main
 * network port, it also tracks the module of the slot that the conformity map assigns to the port.
 * updateStatus does not redraw directly. It submits a run-once task, with the value 250L, to a
 * shared runner, and that task moves internalUpdateStatus onto the FX thread.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSPortManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXNowActiveReadOnlyBtn extends DefaultReadOnlyButton {
    public static final String PARAMETER_PORT = "port";

    //Initialized by linkToProperties
    private ProdigyMXData.EARSPortEnum myPort;

    //Properties to track
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSPriority> priority;
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSActivePort> active;
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> backupPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> recoveryPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> module;

    public ProdigyMXNowActiveReadOnlyBtn(VirtualDeviceFX parent, ProdigyMXData.EARSPortEnum port) {
        super(parent, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX parent) {
        super.setup(parent);
        GUIHelper.setPrefSize(this, 115, 25);
    }

    public void linkToProperties(VirtualDeviceFX parent) {
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(parent);

        //Bind properties
        ProdigyMXEARSFacade earsFacade = theFacade.getEARSFacade(myPort);

        priority = earsFacade.priorityProperty();
        active = earsFacade.activeStatusProperty();
        backupPort = earsFacade.portProperty();
        recoveryPort = earsFacade.portDRProperty();

        ProdigyMXEARSPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        // Finds the slot for this port through the port manager's conformity map; the slot's
        // module decides how a main network port is described.
        ProdigyMXFacade.Slot mySlot = portManagerFacade.getConformityMap().get(myPort);
        SlotFacade slotFacade = theFacade.getSlotFacade(mySlot);

        module = slotFacade.moduleProperty();
    }

    public void updateStatus() {
        // The id hashes this button and its port, so every call from the same button yields the
        // same id.
        RunOnceRunnable runMethod = new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return Objects.hash(ProdigyMXNowActiveReadOnlyBtn.this, myPort);
            }

            @Override
            public void run() {
                // Changing control text must happen on the JavaFX application thread, so the
                // update is handed over to it.
                ThreadHelper.moveToFXThread(ProdigyMXNowActiveReadOnlyBtn.this::internalUpdateStatus);
            }
        };

        RunOnceSingleton.getInstance().getRunOnce().submit(runMethod, 250L);
    }

    private void internalUpdateStatus() {
        ProdigyMXData.EARSPriority ep = priority.get();
        // With EARS off, none of the other properties are read.
        if(Objects.equals(ep, ProdigyMXData.EARSPriority.EARS_OFF)) {
            setText("N/A");
            return;
        }

        ProdigyMXData.EARSActivePort ap = active.get();
        ProdigyMXData.EARSPortEnum backupPort = this.backupPort.get();
        ProdigyMXData.EARSPortEnum recoveryPort = this.recoveryPort.get();

        // True when this port's backup port is the port itself.
        boolean halfPort = Objects.equals(backupPort, myPort);
        String description = null;

        switch (ap) {
            case MAIN:
                // A non-MADI port is assumed to sit in a NetworkSlot; the cast fails for any other
                // module type.
                if(!myPort.isMadi()) {
                    ProdigyData.NetworkSlot currentModule = (ProdigyData.NetworkSlot) module.get();
                    // MADI netbase and USB modules show the description without half port; other
                    // modules pass the backup port code.
                    boolean hideHalfPortDesc = currentModule.isMadiNetbase() || currentModule.isUSB();

                    if(hideHalfPortDesc)
                        description = myPort.getDescriptionWithoutHalfPort();
                    else
                        description = myPort.getDescription(backupPort.getCode());
                }
                else
                    description = myPort.getDescription(backupPort.getCode());
                break;

            case BACKUP:
                // When the port backs itself, both the code and the port move one up. For example,
                // code 4 becomes 5, and the port with code 5 is described with 5. Otherwise the
                // backup port is described with this port's code.
                int code = myPort.getCode();
                if(halfPort) {
                    code ++;
                    backupPort = ProdigyMXData.EARSPortEnum.getFromCode(code);
                }
                description = backupPort.getDescription(code);
                break;

            case RECOVERY:
                // The recovery port is described with the current backup port's code.
                description = recoveryPort.getDescription(backupPort.getCode());
                break;
        }

        // The same description method is used in each case; only the port it is called on and the
        // code passed to it differ.
        setText(description);
    }

}
