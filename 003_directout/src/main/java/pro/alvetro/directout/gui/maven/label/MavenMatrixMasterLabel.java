/*
 * Shows the label text of a 64x64 matrix bus facade, and hides itself entirely when no facade is
 * bound. The facade arrives only through relinkToProperties, which swaps the observed string.
 * updateStatus then either copies that string into the text or clears, hides and unmanages the
 * control.
 */
package pro.alvetro.directout.gui.maven.label;

import java.util.Objects;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrixMasterLabel extends DefaultLabel implements RebindableControl<MavenMatrix64x64BusFacade> {

	@DefaultListenable
	private ObservableStringValue theLabel;

	public MavenMatrixMasterLabel() {
		// No device or parameters are given here, so the bound string can come only from
		// relinkToProperties.
		super(null, new DefaultControlParameter[0]);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		setFont(FontManager.getFont("Arial Bold", 15));
		setStyle("-fx-text-fill: -alvetro-accent-green;");
	}

	/**
	 * Nothing is looked up from the device; theLabel is set only through relinkToProperties.
	 */
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// Empty
	}

	@Override
	public void updateStatus() {
		// Setting managed to false as well as invisible stops the hidden label from keeping its
		// space in the layout.
		if(Objects.isNull(theLabel)){
			setText("");
			setVisible(false);
			setManaged(false);
			return;
		}

		setVisible(true);
		setManaged(true);

		String text = theLabel.get();
		setText(text);
	}

	@Override
	public void relinkToProperties(MavenMatrix64x64BusFacade busFacade) {
		// A null facade clears theLabel, which the next updateStatus turns into an empty, hidden
		// label.
		if(!Objects.isNull(busFacade)) {
			theLabel = busFacade.labelProperty();
		} else {
			theLabel = null;
		}
	}
}
