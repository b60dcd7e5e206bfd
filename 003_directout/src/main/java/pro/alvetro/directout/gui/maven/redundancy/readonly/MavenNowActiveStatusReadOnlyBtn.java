/*
 * Shows, for one redundancy port, whether it is running as MAIN, BACKUP or DR, or N/A when
 * switched off, and colors or blinks the button from the BLDS and AP status of the ports involved.
 * linkToProperties must run before updateStatus. It reads the port from the constructor parameter
 * and takes that port's priority, active, backup-port, DR-port and force properties from its
 * MavenEARSFacade. It also collects the BLDS and AP booleans of every EARS facade into two lists.
 * updateStatus maps the active state to three port codes, uses them as indices into those lists,
 * and chooses green, yellow, blinking or no color from the flags it reads.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNowActiveStatusReadOnlyBtn extends EARSStatusBtn {

    public static final String PARAMETER_PORT        = "port";

    /**
     * Port this button reports on; it is filled from the PARAMETER_PORT parameter in
     * linkToProperties, so it is null until that method runs.
     */
    private MavenData.EARSPortEnum          myPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPriority> priority;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSActivePort>   active;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPortEnum>     backupPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPortEnum>     recoveryPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSForce>        force;
    /**
     * One BLDS flag per EARS facade, in getEarsFacades order; updateStatus indexes this list by
     * port code, so each facade's position must equal its port's code.
     */
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> bldsProperties;
    /**
     * AP flags, built and indexed the same way as bldsProperties.
     */
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> apProperties;
    /**
     * For network ports only, maps NET_1_A to a binding that is true while NET_1_A's backup port
     * is NET_1_A itself; the map stays empty for MADI ports.
     */
    private Map<MavenData.EARSPortEnum, BooleanBinding> halfPortMap;

    public MavenNowActiveStatusReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 70, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        this.priority       = earsFacade.priorityProperty();
        this.active         = earsFacade.activeStatusProperty();
        this.backupPort     = earsFacade.portProperty();
        this.recoveryPort   = earsFacade.portDRProperty();
        this.force          = earsFacade.forceProperty();

        // The extractor makes each list fire an update when any contained boolean changes, not
        // only when elements are added or removed, so listeners on the list see status changes.
        this.bldsProperties = FXCollections.observableArrayList((statusValue) ->
                new Observable[] { statusValue });
        this.apProperties   = FXCollections.observableArrayList((statusValue) ->
                new Observable[] { statusValue });

        for (MavenEARSFacade facade : theFacade.getEarsFacades()) {
            bldsProperties.add(facade.bldsStatusProperty());
            apProperties.add(facade.apStatusProperty());
        }

        // Only a non-MADI port gets halfPortMap entries, so for a MADI port the DR half-port
        // branch in updateStatus never applies.
        boolean portIsNet   = !this.myPort.isMadi();
        MavenData.EARSPortEnum[] netAPorts  = { MavenData.EARSPortEnum.NET_1_A };

        halfPortMap = new HashMap<>();
        if (portIsNet)
        for (MavenData.EARSPortEnum netAPort : netAPorts) {
            List<MavenData.EARSPortEnum> availablePorts = Arrays.asList(MavenData.EARSPortEnum.values());
            if (availablePorts.contains(netAPort)) {
                MavenEARSFacade netAFacade = theFacade.getEARSFacade(netAPort);

                ReadOnlyObjectProperty<MavenData.EARSPortEnum> backupPortProperty = netAFacade.portProperty();
                // Compares NET_1_A's backup port with NET_1_A itself, for example true when
                // NET_1_A is set as its own backup.
                BooleanBinding netIsHalfPort = Bindings.equal(backupPortProperty, netAPort);
                halfPortMap.put(netAPort, netIsHalfPort);
            }
        }
    }

    /**
     * <p/>
     * This is entry point for the updating module/instantiator to represent a status
     */
    public void updateStatus() {
        MavenData.EARSPriority priority = this.priority.get();
        // Blinking and color are cleared first, so a state left by the previous call never
        // lingers, including in the N/A case.
        GUIHelper.stopBlinking(this);
        removeColor();

        if (Objects.equals(priority, MavenData.EARSPriority.EARS_OFF)) {
            setText("N/A");
            return;
        }

        MavenData.EARSActivePort active = this.active.get();
        MavenData.EARSPortEnum backupPort = this.backupPort.get();
        MavenData.EARSPortEnum recoveryPort = this.recoveryPort.get();

        int theActive = -1;
        int theBackup = -1;
        int theRecovery = -1;
        boolean mainOnDR = false;
        boolean drIsNetworkA = false;
        BooleanProperty netIsHalfPort = new SimpleBooleanProperty(false);

        // True when this port is its own backup port; in that case the backup status is read from
        // the next port code.
        boolean halfPort = Objects.equals(myPort, backupPort);
        // MAIN reads own, backup and DR port codes; BACKUP uses the DR port as active and its own
        // port as backup; RECOVERY uses the DR port as active, its own port as backup and the
        // backup port as recovery.
        switch(active) {
            case MAIN:
                setText("MAIN");
                theActive = myPort.getCode();
                theBackup = backupPort.getCode();
                theRecovery = recoveryPort.getCode();
                break;
            case BACKUP:
                setText("BACKUP");
                theActive = recoveryPort.getCode();
                theBackup = myPort.getCode();
                theRecovery = recoveryPort.getCode();
                break;
            case RECOVERY:
                mainOnDR = true;
                setText("DR");
                theActive = recoveryPort.getCode();
                theBackup = myPort.getCode();
                theRecovery = backupPort.getCode();
                // The half-port binding is consulted only when the DR port is NET_1_A and this is
                // a network port.
                drIsNetworkA = this.halfPortMap.containsKey(recoveryPort);

                if (drIsNetworkA) {
                    BooleanBinding halfPortStatus = this.halfPortMap.get(recoveryPort);
                    // The local property only mirrors the binding's current value for the check
                    // below and is dropped when the method returns.
                    netIsHalfPort.bind(halfPortStatus);
                }
                break;
        }
        if (halfPort) {
            // Example: own code 4 with a backup port equal to itself makes the backup index 5.
            theBackup += 1;
        }

        boolean mainBLDS = bldsProperties.get(theActive).get();
        boolean backupBLDS = bldsProperties.get(theBackup).get();
        boolean recoveryBLDS = bldsProperties.get(theRecovery).get();

        boolean mainAP = apProperties.get(theActive).get();
        boolean backupAP = apProperties.get(theBackup).get();
        boolean recoveryAP = apProperties.get(theRecovery).get();

        // Any force setting other than NO_FORCE makes the steady green and yellow states blink
        // instead.
        boolean forceActive = !Objects.equals(this.force.get(), MavenData.EARSForce.NO_FORCE);

        // All three BLDS set gives green, some but not all gives blinking green, and none set
        // falls through to the AP checks.
        if (mainBLDS && backupBLDS && recoveryBLDS) {
            if (forceActive)
                GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
            else
                setGreen();
        } else if (!mainBLDS && !backupBLDS && !recoveryBLDS) {
            if (mainAP && backupAP && recoveryAP) {
                if (forceActive)
                    GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
                else
                    setYellow();
            } else if (!mainAP && !backupAP && !recoveryAP) {
                // With no BLDS and no AP on any of the three ports, only a DR state on a half-port
                // NET_1_A can still show a color, taken from the next port code.
                if (mainOnDR) {
                    if (drIsNetworkA && netIsHalfPort.get()) {
                        // Example: a DR port NET_1_A with code n reads the second half's flags at
                        // n + 1; BLDS takes precedence over AP, and the color blinks whatever the
                        // force setting.
                        int netBCode = theActive + 1;
                        boolean secondHalfBLDS = bldsProperties.get(netBCode).get();
                        boolean secondHalfAP = apProperties.get(netBCode).get();
                        if (secondHalfBLDS) {
                            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
                        } else if (secondHalfAP) {
                            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
                        } else {
                            removeColor();
                        }
                    } else {
                        removeColor();
                    }
                } else {
                    removeColor();
                }
            } else {
                // Audio present on only some of the ports
                GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
            }
        } else {
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
        }
    }

}
