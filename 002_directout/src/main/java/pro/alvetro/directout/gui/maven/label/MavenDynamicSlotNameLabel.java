/*
 * Shows a slot's full name from a MavenSlotNameFacade and hides itself when there is no facade or
 * the slot holds no module. relinkToProperties swaps in a facade and its name property, and
 * updateStatus reads both, so updateStatus needs to be called after each relink to refresh the
 * text and visibility.
 */
package pro.alvetro.directout.gui.maven.label;

import java.util.Objects;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.maven.MavenData.IOSlot;
import pro.alvetro.directout.controller.json.maven.MavenData.MADISlot;
import pro.alvetro.directout.controller.json.maven.MavenData.NetworkSlot;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDynamicSlotNameLabel extends DefaultLabel implements RebindableControl<MavenSlotNameFacade>{

	/**
	 * Null until relinkToProperties is given a facade; updateStatus treats null as no slot.
	 */
	private MavenSlotNameFacade slotNameFacade;

	@DefaultListenable protected ReadOnlyStringProperty name;

	public MavenDynamicSlotNameLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, new DefaultControlParameter[0]);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		// Long names are cut in the middle so both ends stay visible.
		setTextOverrun( OverrunStyle.CENTER_ELLIPSIS );
		setFont( FontManager.getFont("Arial Bold", 13.0) );
	}

	/**
	 * Empty here; the label gets its data through relinkToProperties instead.
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
	}

	public void updateStatus() {
		if ( slotNameFacade == null ) {
			setText("");
			setVisible(false);
			return;
		}

		SlotType module = slotNameFacade.getModule();
		// The module type depends on the slot kind, so it is compared against the EMPTY value of
		// the I/O, MADI and network slot types; matching any one of them hides the label.
		boolean slotEmpty = Objects.equals(module, IOSlot.EMPTY);
		boolean madiSlotEmpty = Objects.equals(module, MADISlot.EMPTY);
		boolean netSlotEmpty = Objects.equals(module, NetworkSlot.EMPTY);
		setVisible(!slotEmpty && !madiSlotEmpty && !netSlotEmpty);

		// Relies on name having been set from the same facade in relinkToProperties; the text is
		// set even while the label is hidden.
		String theName = this.name.get();
		setText(theName);
	}

	@Override
	public void relinkToProperties(MavenSlotNameFacade dynamicSlotNameFacade ) {
		this.slotNameFacade = dynamicSlotNameFacade;
		// The facade and the name property are replaced together, and both become null when no
		// facade is given.
		if ( dynamicSlotNameFacade != null ) {
			this.name = dynamicSlotNameFacade.fullSlotNameProperty();
		} else {
			this.name = null;
		}
	}
}
