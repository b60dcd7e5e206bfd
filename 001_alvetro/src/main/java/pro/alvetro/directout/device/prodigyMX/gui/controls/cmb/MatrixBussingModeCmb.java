/*
 * Combo box for the bussing mode of one matrix stereo configuration, which also locks itself while
 * the device is in SHOW settings mode. linkToProperties reads the config from the control
 * parameters, takes its bussing-mode property, and derives a SettingsMode from the device's
 * integer settingsMode code. updateStatus copies the bussing mode into the selection. In SHOW mode
 * it also disables the box and installs the tooltip built in setup. A user's choice is written
 * back through setBussingMode.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.cmb;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.Tooltip;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrixStereoConfig;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MatrixBussingModeCmb extends DefaultComboBox<ProdigyMXData.BussingMode> {
	private static final String PARAMETER_STEREO_CONFIG = "stereoConfig";
	
	private ProdigyMXMatrixStereoConfig stereoConfig;
	@DefaultListenable
	private ReadOnlyObjectProperty<ProdigyMXData.BussingMode> bussingMode;
	
	@DefaultListenable
	private ObjectProperty<ASMData.SettingsMode> settingsMode;
	
	private Tooltip theTooltip;
	
	public MatrixBussingModeCmb(VirtualDeviceFX virtualDeviceFX, ProdigyMXMatrixStereoConfig stereoConfig) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_STEREO_CONFIG, stereoConfig));
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setItems(FXCollections.observableArrayList(ProdigyMXData.BussingMode.values()));
		setConverter(new StringConverter<ProdigyMXData.BussingMode>() {
			@Override
			public String toString(ProdigyMXData.BussingMode object) {
				return object.getDescription();
			}
			
			@Override
			public ProdigyMXData.BussingMode fromString(String string) {
				return null;
			}
		});
		setOnAction(event -> {
			// stereoConfig is only assigned in linkToProperties, so an action that arrives while
			// it is still null is dropped.
			if (Objects.isNull(stereoConfig)) {
				return;
			}
			
			ProdigyMXData.BussingMode selectedItem = getSelectionModel().getSelectedItem();
			// An action with no selected item writes nothing.
			if (Objects.isNull(selectedItem)) {
				return;
			}
			
			stereoConfig.setBussingMode(selectedItem);
		});
		
		getSelectionModel().selectFirst();
		
		// The tooltip is built once here and reused: updateStatus installs or removes this same
		// instance whenever the mode changes.
		theTooltip = ProdigyTooltipHelper.createConfigTooltip();
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		stereoConfig = (ProdigyMXMatrixStereoConfig) getParameters().get(PARAMETER_STEREO_CONFIG);
		bussingMode = stereoConfig.bussingModeProperty();
		
		// The device reports the settings mode as an integer code under this property name.
		PropertyFX settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");
		
		settingsMode = new SimpleObjectProperty<>();
		// The binding depends on the device property's value, so settingsMode is recomputed
		// through getFromCode each time the code changes.
		settingsMode.bind(Bindings.createObjectBinding(() -> {
			Integer code = settingsModeProperty.getValue(Integer.class);
			return ASMData.SettingsMode.getFromCode(code);
		}, settingsModeProperty.valueProperty()));
	}
	
	@Override
	public void updateStatus() {
		// If this select changes the value, ComboBox fires its action, so the handler writes the
		// same mode back through setBussingMode.
		ProdigyMXData.BussingMode toSelect = bussingMode.get();
		getSelectionModel().select(toSelect);
		
		ASMData.SettingsMode currentMode = settingsMode.get();
		// Objects.equals tolerates a null mode. A null mode counts as not SHOW, so the box stays
		// enabled and the tooltip is removed.
		boolean isShow = Objects.equals(currentMode, ASMData.SettingsMode.SHOW);
		setDisable(isShow);
		if (isShow) {
			Tooltip.install(this, theTooltip);
		} else {
			Tooltip.uninstall(this, theTooltip);
		}
		
	}
	
}
