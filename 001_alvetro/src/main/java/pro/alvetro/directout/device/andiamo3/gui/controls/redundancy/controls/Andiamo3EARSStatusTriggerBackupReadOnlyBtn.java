/*
 * Shows which detection, BLDS or pilot tone, is present on the port that currently backs up a
 * given EARS port. setup stores the port, which linkToProperties needs. linkToProperties takes the
 * backup-port property from that port's facade and collects the BLDS and pilot-tone flags of every
 * EARS facade into two lists. updateStatus looks up the backup's entry by port code and sets the
 * text and colour.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSStatusTriggerBackupReadOnlyBtn extends EARSStatusBtn {

    public static final String PARAMETER_PORT = "port";

    private Andiamo3Data.EARSPortEnum myPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.EARSPortEnum> port;
    /**
     * Entries follow getEarsFacades order and are read by port code, so a port's code must match
     * its facade's position in that list.
     */
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> bldsProperties;
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> apProperties;

    public Andiamo3EARSStatusTriggerBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, portEnum));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        this.myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 70, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);

        Andiamo3EARSFacade earsFacade = andiamo3Facade.getEARSFacade(this.myPort);
        this.port = earsFacade.portProperty();
        // The extractor makes each list fire an update change whenever one of its boolean values
        // changes.
        this.bldsProperties = FXCollections.observableArrayList(value -> new Observable[]{value});
        this.apProperties = FXCollections.observableArrayList(value -> new Observable[]{value});
        for (Andiamo3EARSFacade facade : andiamo3Facade.getEarsFacades()) {
            this.bldsProperties.add(facade.bldsStatusProperty());
            this.apProperties.add(facade.apStatusProperty());
        }
    }

    public void updateStatus() {
        Andiamo3Data.EARSPortEnum backup = this.port.get();

        int code = backup.getCode();
        // NET_A backing itself up: the backup status is at the next index
        if (Objects.equals(this.myPort, Andiamo3Data.EARSPortEnum.NET_A) && Objects.equals(backup, this.myPort)) {
            // Example: NET_A backed up by itself with code c reads index c + 1. Unlike the
            // now-active button, which shifts for any self-backed port, this shift applies only to
            // NET_A.
            code++;
        }

        boolean blds = bldsProperties.get(code).get();
        boolean ap = apProperties.get(code).get();
        // BLDS wins over pilot tone, so when both flags are set the button shows a green BLDS.
        if (blds) {
            setGreen();
            setText("BLDS");
        } else if (ap) {
            setYellow();
            setText("Pilot Tone");
        } else {
            removeColor();
            setText("N/A");
        }
    }
}
