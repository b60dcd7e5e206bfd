/*
 * Drop-down that picks the input channel an insert returns from, stored in the facade as an index
 * into the device's input channel list, with -1 meaning none. linkToProperties takes the insert's
 * return index, its return-follows-send flag, the settingsMode and the channel list, and turns a
 * selection into a setReturn call. updateStatus maps the index back to the label shown. setup must
 * run before linkToProperties, which wires the selector it creates, and both must run before
 * updateStatus. The selector is locked while the return follows the send or the device is in SHOW
 * mode.
 */
package pro.alvetro.directout.gui.maven.dsp.insert;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.gui.maven.selector.dropdown.MavenDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInsertReturnSelector extends DefaultStackPane {

	/**
	 * Shared by selection and display, so it has to be the same list the facade's return index
	 * refers to.
	 */
	private List<MavenInputChannelFX> channelInList;
	@DefaultListenable
	private ReadOnlyIntegerProperty returnProperty;
	@DefaultListenable
	private ReadOnlyBooleanProperty followPrevious;
	private PropertyFX settingsModeProperty;

	private MavenDropDownInChannelFXSelector channelSelector;
	private Tooltip configTooltip;

	public MavenInsertReturnSelector(VirtualDeviceFX virtualDeviceFX, MavenInsertFacade insertFacade) {
		super(virtualDeviceFX, new DefaultControlParameter("insertFacade", insertFacade));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// After the parent init, the entries named PH1 and PH2 are removed, so they cannot be
		// picked as a return.
		channelSelector = new MavenDropDownInChannelFXSelector(virtualDeviceFX) {
			@Override
			protected void init(VirtualDeviceFX virtualDeviceFX) {
				super.init(virtualDeviceFX);
				removeItem("PH1");
				removeItem("PH2");
			}
		};
		GUIHelper.setPrefWidth(channelSelector, 280);
		configTooltip = ProdigyTooltipHelper.createConfigTooltip();
		getChildren().setAll(channelSelector);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");
		MavenInsertFacade insertFacade = (MavenInsertFacade) getParameters().get("insertFacade");
		returnProperty = insertFacade.returnProperty();
		followPrevious = insertFacade.returnFollowsSendProperty();
		channelInList = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getInputChannels();

		channelSelector.setOnChannelSelected(channelFX -> {
			// A cleared selection (null) maps to -1, and so does a channel not in the list,
			// because indexOf returns -1; otherwise the list position is sent, e.g. the third
			// channel gives 2.
			int toSet;
			if (channelFX == null) {
				toSet = -1;
			} else {
				toSet = channelInList.indexOf(channelFX);
			}
			insertFacade.setReturn(toSet);
		});
	}

	public void updateStatus() {
		// The text must be unbound first, since setText throws on a bound property, e.g. when the
		// value changes from a channel to -1.
		channelSelector.textProperty().unbind();
		int value = returnProperty.getValue();
		if (value == -1) {
			channelSelector.setText("UNASSIGNED");
		} else {
			// Any value other than -1 must be a valid index into channelInList; binding to the
			// label keeps a renamed channel's new name on screen.
			MavenInputChannelFX channelOutFX = channelInList.get(value);
			channelSelector.textProperty().bind(channelOutFX.labelProperty());
		}
		Integer code = (Integer) settingsModeProperty.getValue(Integer.class);
		ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
		// Null-safe comparison: a null mode counts as not SHOW.
		boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);

		// The return-follows-send flag or SHOW mode locks the choice; the selector is enabled only
		// when both are false.
		boolean disable = followPrevious.get() || isShow;
		channelSelector.setDisable(disable);
		// The tooltip goes on the pane rather than the selector, which receives no mouse events
		// while disabled.
		if (isShow) {
			Tooltip.install(this, configTooltip);
		} else {
			Tooltip.uninstall(this, configTooltip);
		}
	}
}
