/*
 * On/off LED that switches the output-dark state of one slot. setup reads the device's core
 * version and marks builds v0.x.x, v1.x.x and v2.0–v2.2.x as too old: the control is dimmed, shows
 * an explanatory tooltip and loses its standard click listener. For old cores, linkToProperties
 * and updateStatus return at once. Otherwise linking stores the slot's outDark property and
 * installs a click handler. Turning dark on needs an OK in a confirmation dialog, while turning it
 * off is sent straight away. updateStatus copies the property into the LED's selected state.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Tooltip;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcOutDarkOnOffLed extends DefaultOnOffLed {

	public static final String TEXT_POPUP ="Output Dark will disable the Madi2.SRC Out. This will be perceived by the receiving device like a complete disconnection.\nAre you sure you want to proceed?";
	private static final String TOOLTIP_CORED = "Output Dark feature requires a newer system build.\nUpdates available at www.updates.example";

	@DefaultListenable
	private ReadOnlyBooleanProperty outDark;

	private boolean oldCoredVersion;

	public Madi2SrcOutDarkOnOffLed (VirtualDeviceFX virtualDeviceFX, int module, int slot) {
		super(virtualDeviceFX, new DefaultControlParameter<>("module", module), new DefaultControlParameter<>("slot", slot));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {

		PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
		String coredVersion = coredVersionProperty.getValue(String.class);

		// core builds up to v2.2.x don't support Output Dark
		Pattern pattern = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");
		// matches() needs the whole string to fit. For example, "v2.2.7" is old, but "v2.3.0" and
		// "v10.0.0" are not, because after "v1" the pattern needs a dot.
		Matcher matcher = pattern.matcher(coredVersion);

		// This flag is shared with linkToProperties and updateStatus, which both skip their work
		// when it is true.
		oldCoredVersion = matcher.matches();

		if (oldCoredVersion)  {
			Tooltip.install(this, new Tooltip(TOOLTIP_CORED));
			this.setOpacity(0.5);
			// The base class's standard click listener is removed, so clicks on an old-core LED
			// are not handled by it.
			removeStandardClickListener();
		}
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		// For old cores outDark stays unassigned, which is why updateStatus also has to return
		// early.
		if (oldCoredVersion) return;

		int module = (int) getParameters().get("module");
		int slot = (int) getParameters().get("slot");

		ProdigyMadi2ModuleFacade moduleFacade = this.getMadi2SrcModuleFacade(virtualDeviceFX, module);
		ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot);
		outDark = slotFacade.outDarkProperty();

		setOnMouseClicked(event -> {
			boolean dark = this.isSelected();
			// An unselected LED means dark is off, so this click asks to turn it on and needs
			// confirmation.
			if (!dark) {
				Window window = this.getScene().getWindow();
				Alert alert = GUICommandInvoker.buildAlert(window, "Warning", "Confirm?", TEXT_POPUP, Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.CANCEL);
				Optional<ButtonType> buttonType = alert.showAndWait();
				// Closing the dialog without a button or choosing Cancel leaves the device state
				// unchanged; only OK sends true.
				if (buttonType.isPresent()) {
					ButtonType type = buttonType.get();
					if (Objects.equals(type, ButtonType.OK)) {
						slotFacade.setOutDark(true);
					}
				}
			}
			else {
				// Turning dark off restores the output, so it is sent without asking.
				slotFacade.setOutDark(false);
			}
		});


		wrap(virtualDeviceFX, (ComponentDomainElementFX) slotFacade.getOutDarkComponentDomainElementFX());
	}

	@Override
	public void updateStatus() {
		if (oldCoredVersion) return;
		boolean dark = outDark.get();
		setSelected(dark);
	}

	protected abstract ProdigyMadi2ModuleFacade getMadi2SrcModuleFacade (VirtualDeviceFX virtualDeviceFX, int module);
}
