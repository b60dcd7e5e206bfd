/*
 * Shows, on a read-only button, which side of one port's redundancy setup is live: MAIN, BACKUP,
 * DR, or "N/A" when priority is off. It also colours the button from the link states of the ports
 * involved. linkToProperties must run before updateStatus. It fetches this port's priority,
 * active, backup, recovery and force properties, and collects the BLDS and AP status of every port
 * into two lists. For network ports it also maps each NET_x_A port to a binding saying whether
 * that port backs itself up. updateStatus turns the active state into three port codes, reads both
 * lists at those codes, and picks a steady or blinking green or yellow.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import java.util.HashMap;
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
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSActivePort;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSForce;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSPortEnum;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSPriority;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNowActiveStatusReadOnlyBtn extends EARSStatusBtn {
	/**
	 * Key under which the constructor stores the port; linkToProperties reads it back from the
	 * parameters.
	 */
	public static final String PARAMETER_PORT = "port";

    private EARSPortEnum myPort;

	@DefaultListenable private ReadOnlyObjectProperty<EARSPriority> priority;
	@DefaultListenable private ReadOnlyObjectProperty<EARSActivePort> active;
	@DefaultListenable private ReadOnlyObjectProperty<EARSPortEnum> backupPort;
	@DefaultListenable private ReadOnlyObjectProperty<EARSPortEnum> recoveryPort;
	@DefaultListenable private ReadOnlyObjectProperty<EARSForce> force;

	@DefaultListenable private ObservableList<ObservableBooleanValue> bldsProperties;
	@DefaultListenable private ObservableList<ObservableBooleanValue> apProperties;

	// For each network A port: whether it is configured as its own backup (half port)
	private Map<EARSPortEnum,BooleanBinding> halfPortMap;

	public ProdigyMXNowActiveStatusReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, EARSPortEnum port) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		GUIHelper.setPrefSize(this, 70, 25);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
	}

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast is safe only because the constructor always stores an EARSPortEnum under this
        // key.
        this.myPort = (EARSPortEnum) this.getParameters().get(PARAMETER_PORT);

        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(this.myPort);

		this.priority = earsFacade.priorityProperty();

		this.active = earsFacade.activeStatusProperty();
		this.backupPort = earsFacade.portProperty();
		this.recoveryPort = earsFacade.portDRProperty();

		this.force = earsFacade.forceProperty();

		// The extractor makes each list report a change whenever one of its boolean values
		// changes, not only when the list itself changes.
		bldsProperties = FXCollections.observableArrayList(status -> new Observable[]{status});
		apProperties = FXCollections.observableArrayList(status -> new Observable[]{status});

		// The lists are filled in the order getEarsFacades returns the facades. updateStatus uses
		// port codes directly as indices, so that order must match the codes.
		for (ProdigyMXEARSFacade facade : mxFacade.getEarsFacades()) {
			bldsProperties.add(facade.bldsStatusProperty());
			apProperties.add(facade.apStatusProperty());
		}

		// MADI ports leave halfPortMap empty, so in the RECOVERY case drIsNetworkA stays false and
		// the half-port check is skipped.
		boolean portIsNet = !this.myPort.isMadi();

		EARSPortEnum [] tmp = {
				EARSPortEnum.NET_1_A, EARSPortEnum.NET_2_A, EARSPortEnum.NET_3_A, EARSPortEnum.NET_4_A,
				EARSPortEnum.NET_5_A, EARSPortEnum.NET_6_A
		};

		halfPortMap = new HashMap<>();
		if (portIsNet) {
			for (EARSPortEnum netAPort : tmp) {
				ProdigyMXEARSFacade netAFacade = mxFacade.getEARSFacade(netAPort);
				ReadOnlyObjectProperty<EARSPortEnum> backupPortProperty = netAFacade.portProperty();
				// Live binding that is true while this NET_x_A port names itself as its own backup
				// port.
				BooleanBinding netIsHalfPort = Bindings.equal(backupPortProperty, netAPort);
				halfPortMap.put(netAPort, netIsHalfPort);
			}
		}
    }

    /**
     * Dereferences fields assigned in linkToProperties, so calling it earlier fails with a null
     * pointer.
     */
    public void updateStatus() {
        EARSPriority priority = this.priority.get();
        // Clears blinking and colour first, so each branch below starts from an uncoloured button.
        GUIHelper.stopBlinking(this);
        removeColor();

        // Returns before reading the active state or the ports, so those values are never used
        // while redundancy is off.
        if (Objects.equals(priority, EARSPriority.EARS_OFF)) {
            setText("N/A");
            return;
        }

        EARSActivePort active = this.active.get();
        EARSPortEnum backupPort = this.backupPort.get();
        EARSPortEnum recoveryPort = this.recoveryPort.get();

        int theActive = -1;
        int theBackup = -1;
        int theRecovery = -1;
        boolean mainOnDR = false;
        boolean drIsNetworkA = false;
        // A fresh property on each call, bound only in the RECOVERY case and read once below. It
        // stays false for every other case.
        BooleanProperty netIsHalfPort = new SimpleBooleanProperty(false);

        // True when this port is configured as its own backup, i.e. a half port.
        boolean halfPort = Objects.equals(this.myPort, backupPort);

        // Each case assigns the same three ports to different roles. For MAIN the roles are
        // mine/backup/recovery, for BACKUP they are backup/mine/recovery, and for RECOVERY they
        // are recovery/mine/backup.
        switch (active) {
            case MAIN:
                setText("MAIN");
                theActive = this.myPort.getCode();
                theBackup = backupPort.getCode();
				theRecovery = recoveryPort.getCode();

                break;
            case BACKUP:
                setText("BACKUP");
                theActive = backupPort.getCode();
                theBackup = this.myPort.getCode();
                theRecovery = recoveryPort.getCode();

                break;
            case RECOVERY:
				mainOnDR = true;
                setText("DR");
                theActive = recoveryPort.getCode();
                theBackup = this.myPort.getCode();
				theRecovery = backupPort.getCode();
				// Only true when this is a network port and the recovery port is one of the six
				// NET_x_A keys.
				drIsNetworkA = halfPortMap.containsKey(recoveryPort);

				if (drIsNetworkA) {
					BooleanBinding halfPortStatus = halfPortMap.get(recoveryPort);
					netIsHalfPort.bind(halfPortStatus);
				}

				break;
        }

		// A port backing up itself uses the following port code as its backup half
		if (halfPort)
			theBackup++;

		// The three codes index both lists. For example, a half port with code n whose state is
		// MAIN reads backup status at n+1.
		boolean mainBLDS = bldsProperties.get(theActive).get();
		boolean backupBLDS = bldsProperties.get(theBackup).get();
		boolean recoveryBLDS = bldsProperties.get(theRecovery).get();

		boolean mainAP = apProperties.get(theActive).get();
		boolean backupAP = apProperties.get(theBackup).get();
		boolean recoveryAP = apProperties.get(theRecovery).get();

		// Any force mode other than NO_FORCE turns the steady green or yellow into the same colour
		// blinking.
		boolean forceActive= !Objects.equals(force.get(), EARSForce.NO_FORCE);

		// All three links BLDS gives green. All three without BLDS falls to the AP checks. A mix
		// of BLDS states blinks green.
		if (mainBLDS && backupBLDS && recoveryBLDS) {
			if (forceActive) {
				GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
			} else {
				setGreen();
			}
		} else if (!mainBLDS && !backupBLDS && !recoveryBLDS) {
			// All AP gives yellow. No AP leaves the button uncoloured, except for the DR half-port
			// case. A mix of AP states blinks yellow.
			if (mainAP && backupAP && recoveryAP) {
				if (forceActive) {
					GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
				} else {
					setYellow();
				}
			} else if (!mainAP && !backupAP && !recoveryAP) {
				if (mainOnDR) {
					if (drIsNetworkA && netIsHalfPort.get()) {
						// The second half of a NET_x_A half port sits at the next code. For an
						// active code n, the NET_x_B status is read at n+1 and decides between
						// blinking green, blinking yellow or no colour.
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
				GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
			}
		} else {
			GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
		}
    }
}
