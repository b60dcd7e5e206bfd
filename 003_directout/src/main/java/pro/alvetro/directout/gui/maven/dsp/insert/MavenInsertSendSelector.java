/*
 * Drop-down that picks the output channel an insert sends to, kept in the facade as an index into
 * the device's output channel list, with -1 meaning none. linkToProperties reads the insert's send
 * index, its send-follows-previous-send flag, the settingsMode and the channel list, and maps each
 * selection to setSend. updateStatus maps the index back to the label shown. The required order is
 * setup, then linkToProperties, then updateStatus, since each step uses what the previous one
 * stored. The selector is disabled while the send follows the previous send or the device is in
 * SHOW mode.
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
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.gui.maven.selector.dropdown.MavenDropDownOutChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInsertSendSelector extends DefaultStackPane {

	/**
	 * Used for both writing and reading the send index, so it must match the list the facade
	 * indexes into.
	 */
	private List<MavenOutputChannelFX> channelOutList;
	@DefaultListenable
	private ReadOnlyIntegerProperty sendProperty;
	@DefaultListenable
	private ReadOnlyBooleanProperty followPrevious;
	private PropertyFX settingsModeProperty;

	private MavenDropDownOutChannelFXSelector channelSelector;
	private Tooltip configTooltip;

	public MavenInsertSendSelector(VirtualDeviceFX virtualDeviceFX, MavenInsertFacade insertFacade) {
		super(virtualDeviceFX, new DefaultControlParameter("insertFacade", insertFacade));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// The parent init runs first, then the PH1 and PH2 entries are dropped so they are not
		// offered as send targets.
		channelSelector = new MavenDropDownOutChannelFXSelector(virtualDeviceFX) {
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
		sendProperty = insertFacade.sendProperty();
		followPrevious = insertFacade.sendFollowsPreviousSendProperty();
		channelOutList = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getOutputChannels();

		channelSelector.setOnChannelSelected(channelFX -> {
			// null from a cleared selection becomes -1, as does a channel indexOf cannot find;
			// otherwise the channel's position is sent, e.g. the first output gives 0.
			int toSet;
			if (channelFX == null) {
				toSet = -1;
			} else {
				toSet = channelOutList.indexOf(channelFX);
			}
			insertFacade.setSend(toSet);
		});
	}

	public void updateStatus() {
		// Unbinding is required before setText, which throws on a bound property, and before
		// binding to a different channel's label.
		channelSelector.textProperty().unbind();
		int value = sendProperty.getValue();
		if (value == -1) {
			channelSelector.setText("UNASSIGNED");
		} else {
			// value must be -1 or a valid index into channelOutList; the binding makes a later
			// rename of that channel appear without another update.
			MavenOutputChannelFX channelOutFX = channelOutList.get(value);
			channelSelector.textProperty().bind(channelOutFX.labelProperty());
		}
		Integer code = (Integer) settingsModeProperty.getValue(Integer.class);
		ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
		// A null mode compares as not SHOW rather than throwing.
		boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);

		// Locked when the send follows the previous send or in SHOW mode; both must be false for
		// the selector to be editable.
		boolean disable = followPrevious.get() || isShow;
		channelSelector.setDisable(disable);
		// Installed on the pane because the disabled selector gets no mouse events and could not
		// show a tooltip itself.
		if (isShow) {
			Tooltip.install(this, configTooltip);
		} else {
			Tooltip.uninstall(this, configTooltip);
		}
	}
}
