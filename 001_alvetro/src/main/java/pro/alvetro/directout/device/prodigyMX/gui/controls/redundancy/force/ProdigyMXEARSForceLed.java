/*
 * Base for an on/off LED that shows and toggles one force mode on one redundancy port. Each
 * subclass fixes the mode and label. setup reads the port and shows the fixed label.
 * linkToProperties, which needs the port that setup read, fetches the port's force property and
 * installs the click toggle. updateStatus lights the LED while the device's force equals this
 * LED's mode.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.force;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSForce;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSPortEnum;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXEARSForceLed extends DefaultOnOffLed {
    public static final String PARAMETER_PORT = "port";
	public static final String PARAMETER_ACTIVE_ON = "activeOn";
	public static final String PARAMETER_LABEL = "label";

    private EARSPortEnum myPort;
    private EARSForce activeOn;

	@DefaultListenable private ReadOnlyObjectProperty<EARSForce> force;

	/**
	 * The port, mode and label are stored as control parameters, and setup and linkToProperties
	 * read them back by key.
	 */
	public ProdigyMXEARSForceLed(VirtualDeviceFX virtualDeviceFX, EARSPortEnum port, EARSForce activeOn,
			String label) {
        super(virtualDeviceFX,
				new DefaultControlParameter(PARAMETER_PORT, port),
				new DefaultControlParameter(PARAMETER_ACTIVE_ON, activeOn),
				new DefaultControlParameter(PARAMETER_LABEL, label));
	}

	@Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Set here because linkToProperties needs the port to find the right facade, so setup must
        // run first.
        this.myPort = (EARSPortEnum) this.getParameters().get(PARAMETER_PORT);
		this.removeStandardTextListener();
		this.setShowText(true);

		String label = (String) this.getParameters().get(PARAMETER_LABEL);
		this.setText(label);

		this.getText().setFont(FontManager.getFont("Arial Bold", 12));
	}

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(this.myPort);
		this.force = earsFacade.forceProperty();

		// updateStatus compares against this value, so it also depends on linkToProperties having
		// run.
		activeOn = (EARSForce) this.getParameters().get(PARAMETER_ACTIVE_ON);

		// Clicking toggles this force mode on or off
		setOnMouseClicked(event -> {
			// The force is read at click time. Clicking "B" while FORCE_BACKUP is set sends
			// NO_FORCE; clicking it under any other force sends FORCE_BACKUP.
			EARSForce currentForce = force.get();
			if (Objects.equals(currentForce, activeOn)) {
				earsFacade.setForce(EARSForce.NO_FORCE);
			} else {
				earsFacade.setForce(activeOn);
			}
		});
    }

    public void updateStatus() {
		EARSForce force = this.force.get();
		// Since M, B and DR each compare one shared force value with a different mode, at most one
		// of them is selected for a port.
		boolean selected = Objects.equals(force, activeOn);
		this.setSelected(selected);
    }
}
