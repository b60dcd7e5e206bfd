/*
 * Lays out a horizontal strip of three parts: the sync section, then the input and output meter
 * sections built for the given mode. Only the input meters stretch to fill the spare width. The
 * two meter sections are kept so that dispose can release them.
 */
package pro.alvetro.directout.gui.ace.controls.util;

import java.util.ArrayList;

import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.AceHome;

public class AceEmbeddedTopSection extends RefsStackPane {
	
	/**
	 * Holds the input and output meter sections, only for disposal. It is nulled once dispose has
	 * run, so a second call does nothing.
	 */
	private AceEmbeddedMeterSection[] sections;
	
	public AceEmbeddedTopSection(AceHome home, AceData.Mode forMode) {
		var virtualDeviceFX = home.getVirtualDeviceFX();
		var hBox = new HBox();
		var tmp = new ArrayList<AceEmbeddedMeterSection>();
		tmp.add(new AceEmbeddedMeterSection(home, AceHWIOMeterSelection.Type.IN, forMode));
		tmp.add(new AceEmbeddedMeterSection(home, AceHWIOMeterSelection.Type.OUT, forMode));
		hBox.getChildren().setAll(new AceEmbeddedSyncSection(virtualDeviceFX), tmp.get(0), tmp.get(1));
		this.sections = tmp.toArray(new AceEmbeddedMeterSection[0]);
		// Index 1 of the strip is the input meter section, since the sync section sits at index 0.
		Region middle = (Region) hBox.getChildren().get(1);
		HBox.setHgrow(middle, Priority.ALWAYS);
		// HBox never grows a child past its maximum width, so the max width is raised to let the
		// hgrow take effect.
		middle.setMaxWidth(Double.MAX_VALUE);
		getChildren().setAll(hBox);
	}
	
	/**
	 * Releases only the meter sections. The sync section is not disposed here.
	 */
	public void dispose() {
		if (sections != null) {
			for (AceEmbeddedMeterSection section : sections) section.dispose();
			sections = null;
		}
	}
}
