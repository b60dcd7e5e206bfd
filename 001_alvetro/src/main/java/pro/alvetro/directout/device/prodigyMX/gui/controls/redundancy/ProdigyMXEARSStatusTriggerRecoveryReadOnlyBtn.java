/*
 * Shows the trigger state of the port that this button's EARS port names in its portDRProperty.
 * When that port is a network A port whose own backup port is itself, it falls back to the port
 * with the next code. linkToProperties gathers the BLDS and AP status of every EARS facade into
 * extractor lists indexed by port code. For network ports only, it also maps each of the six
 * NET_x_A ports to a binding that is true while that port's backup port equals itself.
 * updateStatus reads the status at the recovery port's code, and uses the map only when neither
 * flag is set there. Calls must run in the order setup, linkToProperties, updateStatus.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;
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

public class ProdigyMXEARSStatusTriggerRecoveryReadOnlyBtn extends EARSStatusBtn {
    public static final String PARAMETER_PORT = "port";

    //Initialized by setup
    private ProdigyMXData.EARSPortEnum myPort;

    //Properties to track
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> recoveryPort;
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> bldsProperties;
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> apProperties;
    /**
     * Stays null when this button's port is MADI; updateStatus treats null as no fallback to the
     * next code.
     */
    private Map<ProdigyMXData.EARSPortEnum, BooleanBinding> halfPortMap;

    public ProdigyMXEARSStatusTriggerRecoveryReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX parent) {
        super.setup(parent);
        GUIHelper.setPrefSize(this, 70, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
    }

    public void linkToProperties(VirtualDeviceFX parent) {
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(parent);
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(myPort);

        recoveryPort = earsFacade.portDRProperty();

        // The extractor makes each list report an update when a contained status property changes,
        // not only on add or remove.
        bldsProperties = FXCollections.observableArrayList(p -> new Observable[]{p});
        apProperties = FXCollections.observableArrayList(p -> new Observable[]{p});

        // updateStatus indexes these lists by port code, so element i must be the facade of the
        // port with code i.
        for(ProdigyMXEARSFacade facade : mxFacade.getEarsFacades()) {
            bldsProperties.add(facade.bldsStatusProperty());
            apProperties.add(facade.apStatusProperty());
        }

        // Any port that is not MADI is treated as a network port and gets the half port map.
        boolean portIsNet = !(myPort.isMadi());
        ProdigyMXData.EARSPortEnum[] netAPorts = {
                ProdigyMXData.EARSPortEnum.NET_1_A,
                ProdigyMXData.EARSPortEnum.NET_2_A,
                ProdigyMXData.EARSPortEnum.NET_3_A,
                ProdigyMXData.EARSPortEnum.NET_4_A,
                ProdigyMXData.EARSPortEnum.NET_5_A,
                ProdigyMXData.EARSPortEnum.NET_6_A};

        if(portIsNet) {
            halfPortMap = new HashMap<>();

            for(ProdigyMXData.EARSPortEnum netAPort : netAPorts) {
                ProdigyMXEARSFacade netAFacade = mxFacade.getEARSFacade(netAPort);

                ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> backupPortProperty = netAFacade.portProperty();

                // True while the NET A port's backup port property holds that same port; for
                // example, NET_2_A whose portProperty is NET_2_A maps to true.
                BooleanBinding netIsHalfPort = Bindings.equal(backupPortProperty, netAPort);

                halfPortMap.put(netAPort, netIsHalfPort);
            }
        }
    }

    public void updateStatus() {
        ProdigyMXData.EARSPortEnum port = recoveryPort.get();
        // The code is used directly as an index into both status lists.
        int idx = port.getCode();
        boolean isBlds = bldsProperties.get(idx).get();
        boolean isAP = apProperties.get(idx).get();

        // BLDS on the recovery port itself outranks Pilot Tone and any fallback.
        if(isBlds) {
            setGreen();
            setText("BLDS");
        }
        else if(isAP) {
            setYellow();
            setText("Pilot Tone");
        }
        else {
            // A null map means this button's port is MADI, so there is no half port check.
            if(halfPortMap == null) {
                removeColor();
                setText("N/A");

                return;
            }

            // Only the six NET_x_A keys are present, so any other recovery port skips the
            // fallback.
            boolean recoveryIsNetA = halfPortMap.containsKey(port);
            // The property starts false and is bound only for a NET A recovery port, so it then
            // carries that port's current half port state.
            BooleanProperty netIsHalfPort = new SimpleBooleanProperty(false);

            if(recoveryIsNetA)
                 netIsHalfPort.bind(halfPortMap.get(port));

            if(recoveryIsNetA && netIsHalfPort.get()) {
                // The next code is read, so a recovery port with code 6 that backs itself reads
                // its statuses at index 7.
                int netBCode = idx + 1;

                boolean secondHalfBLDS = bldsProperties.get(netBCode).get();
                boolean secondHalfAP = apProperties.get(netBCode).get();

                // The same priority applies here: BLDS first, then Pilot Tone, then "N/A".
                if(secondHalfBLDS) {
                    setGreen();
                    setText("BLDS");
                }
                else if(secondHalfAP) {
                    setYellow();
                    setText("Pilot Tone");
                }
                else {
                    removeColor();
                    setText("N/A");
                }
            }
            else {
                // Either the recovery port is not a NET A port or it does not back itself, so
                // there is nothing more to check.
                removeColor();
                setText("N/A");
            }

        }
    }

}
