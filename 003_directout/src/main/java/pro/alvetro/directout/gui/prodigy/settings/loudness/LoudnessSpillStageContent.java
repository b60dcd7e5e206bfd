/*
 * Child-window content that shows a single loudness meter. When a different, non-null
 * LoudnessSpillBuildingElement is set, it builds the meter for that element's first
 * building-element ordinal and wraps it in a LoudnessMeterPane. It stacks a LoudnessDisablePane
 * for the same device and ordinal on top of the meter, and places both in the centre content.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import java.util.Objects;

import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.loudness.AbstractEBUMeter;
import pro.alvetro.components.presentation.loudness.LoudnessDisablePane;
import pro.alvetro.components.presentation.loudness.LoudnessMeterPane;
import pro.alvetro.components.presentation.loudness.LoudnessSpillBuildingElement;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelParentContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LoudnessSpillStageContent extends ChildStageContent<LoudnessSpillBuildingElement> {
	@CustomPanelParentContent
	private LoudnessMeterPane loudnessMeterPane;



	public LoudnessSpillStageContent(LoudnessSpillBuildingElement childWindowComponent) {
		super(childWindowComponent);
		ProdigyColorHelper.apply(this);
	}


	@Override
	protected void init() {
		// Strips the spacing, the recall-home button and the number label from the title bar.
		buttonTitleBox.getChildren().removeAll(spacing, btnRecallHome, labelNumber);
	}


	@Override
	protected void onChildWindowComponentChanged(LoudnessSpillBuildingElement oldValue, LoudnessSpillBuildingElement newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);

		// Setting the same instance again keeps the existing panes instead of rebuilding them.
		if (newValue != null && oldValue != newValue) {
			VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();
			int buildingElementOrdinal = newValue.getBuildingElementOrdinals()[0];

			AbstractEBUMeter abstractEBUMeter = ProdigyLoudnessPane.buildMeter(virtualDeviceFX, buildingElementOrdinal);

			String deviceType = virtualDeviceFX.getDeviceType();
			// Devices of the MC type get false as the last pane argument; all other devices get
			// true.
			if (Objects.equals(deviceType, ProdigyType.MC.getType())) {
				loudnessMeterPane = new LoudnessMeterPane(abstractEBUMeter, true, false);
			} else {
				loudnessMeterPane = new LoudnessMeterPane(abstractEBUMeter, true, true);
			}

			LoudnessDisablePane loudnessDisablePane = new LoudnessDisablePane(virtualDeviceFX, buildingElementOrdinal);

			// Later children of a StackPane draw on top, so the disable pane covers the meter.
			StackPane content = new StackPane(loudnessMeterPane, loudnessDisablePane);
			setContent(content, ContentPos.CENTER);
		}
	}
}
