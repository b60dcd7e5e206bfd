/*
 * Toggle control for one insert's send-follows-previous-send flag, where an Alt-click sets the
 * same value on every insert in the given array. The constructor stores the insert facade and the
 * array as named parameters, and linkToProperties reads them back by the same keys, fetches the
 * flag and the device's settingsMode, and wires the click handler. setup must run before
 * linkToProperties, which uses the button it creates, and linkToProperties must run before
 * updateStatus, which reads the stored properties. updateStatus copies the flag into the button
 * and locks the button in SHOW mode.
 */
package pro.alvetro.directout.gui.maven.dsp.insert;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInsertFollowPreviousButton extends DefaultStackPane {

	/**
	 * Read-only view of the insert's flag: changes go only through the facade setters, and the
	 * button just mirrors this value.
	 */
	@DefaultListenable
	private ReadOnlyBooleanProperty followPrevious;
	private PropertyFX settingsModeProperty;
	
	private ToggleButton toggleButton;
	private Tooltip configTooltip;


	public MavenInsertFollowPreviousButton(VirtualDeviceFX virtualDeviceFX, MavenInsertFacade insertFacade, MavenInsertFacade[] facades) {
		super(virtualDeviceFX, new DefaultControlParameter("insertFacade", insertFacade), new DefaultControlParameter("facades", (Object) facades));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		toggleButton = new ToggleButton("A");
		GUIHelper.setPrefWidth(toggleButton, 30);
		configTooltip = ProdigyTooltipHelper.createConfigTooltip();
		getChildren().setAll(toggleButton);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");
		MavenInsertFacade insertFacade = (MavenInsertFacade) getParameters().get("insertFacade");
		MavenInsertFacade[] facades = (MavenInsertFacade[]) getParameters().get("facades");
		followPrevious = insertFacade.sendFollowsPreviousSendProperty();

		// Alt-click applies the toggled value to all inserts
		toggleButton.setOnMouseClicked(event -> {
			// The new value inverts the facade flag, not the button's selected state, so an
			// Alt-click makes every insert equal: if this insert is off and the others are mixed,
			// all of them end up on.
			boolean val = !followPrevious.get();
			if (event.isAltDown()) {
				for (MavenInsertFacade facade : facades) {
					facade.setSendFollowsPreviousSend(val);
				}
			} else {
				insertFacade.setSendFollowsPreviousSend(val);
			}
		});
	}

	public void updateStatus() {
		// Resets the selection to the flag, overriding the toggle the click itself caused.
		toggleButton.setSelected(followPrevious.get());

		Integer code = (Integer) settingsModeProperty.getValue(Integer.class);
		ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
		// The comparison is null-safe, so a null mode counts as not SHOW instead of throwing.
		boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
		toggleButton.setDisable(isShow);
		// The tooltip is put on the pane rather than the disabled button, which receives no mouse
		// events and so could not show it.
		if (isShow) {
			Tooltip.install(this, configTooltip);
		} else {
			Tooltip.uninstall(this, configTooltip);
		}
	}
}
