/*
 * Shows the input or output name of one slot, taken from a slot-name facade that can be swapped at
 * runtime. The channel category given to the constructor is stored as a control parameter and read
 * back in setup. relinkToProperties then picks the matching name property from the facade.
 * updateStatus hides the label when there is no facade or the slot holds no module, and otherwise
 * shows the chosen name.
 */
package pro.alvetro.directout.gui.ace.controls.label;

import java.util.Objects;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDynamicSlotNameLabel extends DefaultLabel implements RebindableControl<AceSlotNameFacade> {

	private static final String PARAMETER_CHANNEL_CATEGORY = "channelCategory";

	private AceSlotNameFacade slotNameFacade;
	@DefaultListenable
	protected ReadOnlyStringProperty name;

	private ChannelCategory channelCategory;

	public AceDynamicSlotNameLabel(VirtualDeviceFX virtualDeviceFX, ChannelCategory channelCategory) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_CHANNEL_CATEGORY, channelCategory));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
		setFont(FontManager.getFont("Arial Bold", 13));

		// channelCategory stays null until this line, so if relinkToProperties runs before setup,
		// the null fails the IN check and the output name is bound.
		channelCategory = (ChannelCategory) getParameters().get(PARAMETER_CHANNEL_CATEGORY);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// Empty
	}

	@Override
	public void updateStatus() {
		if(slotNameFacade == null) {
			setText("");
			setVisible(false);
			return;
		}

		// Hide the label when the slot (IO, MADI or network) has no module
		ASMData.SlotType module = slotNameFacade.getModule();
		// Objects.equals makes a null module differ from all three EMPTY constants, so a null
		// module leaves the label visible.
		boolean slotEmpty = Objects.equals(module, AceData.IOSlot.EMPTY);
		boolean madiSlotEmpty = Objects.equals(module, AceData.MADISlot.EMPTY);
		boolean netSlotEmpty = Objects.equals(module, AceData.NetworkSlot.EMPTY);

		// The text is still set below while the label is hidden, so it is already current when the
		// slot gets a module again.
		setVisible(!slotEmpty && !madiSlotEmpty && !netSlotEmpty);
		// relinkToProperties assigns slotNameFacade and name together, so a non-null facade here
		// means name was taken from that facade.
		String theName = (String) name.get();
		setText(theName);
	}

	@Override
	public void relinkToProperties(AceSlotNameFacade slotNameFacade) {
		this.slotNameFacade = slotNameFacade;
		if (slotNameFacade != null) {
			// Any category other than IN, such as an output category, takes the output name.
			if (channelCategory == ChannelCategory.IN) {
				name = slotNameFacade.slotNameInProperty();
			} else {
				name = slotNameFacade.slotNameOutProperty();
			}

		} else {
			name = null;
		}
	}
}
