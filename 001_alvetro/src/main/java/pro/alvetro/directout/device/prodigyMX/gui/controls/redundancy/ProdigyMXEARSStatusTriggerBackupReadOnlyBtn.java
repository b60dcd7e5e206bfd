/*
 * Shows the trigger state of the port that this button's EARS port uses as backup: green "BLDS",
 * yellow "Pilot Tone", or uncolored "N/A". setup creates two lists with extractors.
 * linkToProperties fills those lists with the BLDS and AP status properties of every EARS facade,
 * and keeps the port property of this port's own facade. updateStatus uses the backup port's code
 * as an index into both lists. Calls must run in the order setup, linkToProperties, updateStatus.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSStatusTriggerBackupReadOnlyBtn extends EARSStatusBtn {
    public static final String PARAMETER_PORT = "port";

    //Initialized by setup
    private ProdigyMXData.EARSPortEnum myPort;

    //Properties to track
    @DefaultListenable
    private ObservableList<ReadOnlyBooleanProperty> bldsProperties;
    @DefaultListenable
    private ObservableList<ReadOnlyBooleanProperty> apProperties;
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> port;

    public ProdigyMXEARSStatusTriggerBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX parent) {
        super.setup(parent);
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 70, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        // The extractor makes each list report an update when a contained property changes, not
        // only when elements are added or removed.
        bldsProperties = FXCollections.observableArrayList(p -> new Observable[]{p});
        apProperties = FXCollections.observableArrayList(p -> new Observable[]{p});
    }

    public void linkToProperties(VirtualDeviceFX parent) {
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(parent);
        ProdigyMXEARSFacade earsFacade = facade.getEARSFacade(myPort);

        port = earsFacade.portProperty();

        List<ProdigyMXEARSFacade> earsFacades = facade.getEarsFacades();
        // Both lists receive one element per facade in the same pass, so they always stay the same
        // length and share indices.
        for(ProdigyMXEARSFacade aFacade: earsFacades) {
            bldsProperties.add(aFacade.bldsStatusProperty());
            apProperties.add(aFacade.apStatusProperty());
        }
    }

    public void updateStatus() {
        ProdigyMXData.EARSPortEnum backupPort = port.get();
        int theIndex = backupPort.getCode();
        // When the backup port is this port itself and it is a network A port, the next code is
        // read instead. For example, a port with code 4 backed by itself reads index 5.
        if(Objects.equals(backupPort, myPort) && myPort.isNetworkA()) {
            theIndex++;
        }

        // An index past the list size, meaning a code beyond the number of facades, throws
        // IndexOutOfBoundsException.
        boolean isBLDS = bldsProperties.get(theIndex).get();
        boolean isAP = apProperties.get(theIndex).get();

        // BLDS is checked first, so when both flags are true the button shows green "BLDS".
        if(isBLDS) {
            setGreen();
            setText("BLDS");
        }
        else if(isAP) {
            setYellow();
            setText("Pilot Tone");
        }
        else {
            // Neither flag is set, so any color left from an earlier state is cleared.
            removeColor();
            setText("N/A");
        }
    }

}
