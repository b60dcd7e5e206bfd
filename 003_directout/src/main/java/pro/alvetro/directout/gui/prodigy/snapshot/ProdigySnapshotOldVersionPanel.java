/*
 * Shows a dark overlay with a warning label over the snapshot view, visible only when the device
 * reports a build older than v1.6. setup builds the overlay, linkToProperties stores the
 * coredVersion status property, and updateStatus reads that property and sets visibility, so
 * linkToProperties must run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.snapshot;

import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySnapshotOldVersionPanel extends DefaultStackPane
{
	static final String CORED_ERROR = "Snapshots require a newer system build.\nUpdates available at www.vendor.example";
	
	private PropertyFX coredVersion;
	
	public ProdigySnapshotOldVersionPanel(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, new DefaultControlParameter[0]);
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		// The black pane at 0.8 opacity dims whatever lies beneath, and it is added before the
		// label so the label draws on top.
		StackPane back = new StackPane();
		back.setStyle("-fx-background-color: black");
		back.setOpacity(0.8);
		Label label = new Label(CORED_ERROR);
		label.setFont(FontManager.getFont(18));
		getChildren().setAll(back, label);
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		this.coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
	}
	
	public void updateStatus()
	{
		// matches needs the whole trimmed string to fit, so "v1.5.3" or "v0.9.12" show the panel
		// while "v1.6.0" and "v2.0.1" hide it.
		String value = (String)coredVersion.getValue();
		// Builds v0.x.x and v1.0.x to v1.5.x do not support snapshots
		boolean oldCored = value.trim().matches("(v0\\.\\d+\\.\\d+)|(v1\\.[0-5]\\.\\d+)");
		setVisible(oldCored);
	}
}
