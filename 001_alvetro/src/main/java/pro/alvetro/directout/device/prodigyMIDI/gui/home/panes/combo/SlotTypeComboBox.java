/*
 * Combo box for choosing the module type fitted in one numbered slot of a device. The choice is
 * written as a numeric code to that slot's slotNModule property, and updateStatus selects the
 * matching item from the stored code. The slot number travels as a control parameter, and
 * linkToProperties must run before any action or update, because both use the linked property.
 * When the device is the first one to fire an action, the codes of all eight slots are also saved
 * to preferences.
 */
package pro.alvetro.directout.device.prodigyMIDI.gui.home.panes.combo;

import java.lang.ref.WeakReference;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotTypeComboBox extends DefaultComboBox<ProdigyData.IOSlot> {

	private PropertyFX property;
	/**
	 * Shared by every instance, it holds the first device that fired an action. Only that device's
	 * changes reach the preferences, and once the reference is cleared the next device to act
	 * takes over.
	 */
	private static WeakReference<VirtualDeviceFX> theFirst=new WeakReference<>(null);

	protected AlvetroPreferencesFacade preferencesFacade;

	public SlotTypeComboBox(final VirtualDeviceFX virtualDeviceFX, final int	slotNumber) {

		super(virtualDeviceFX,new DefaultControlParameter("slotNumber",slotNumber));

	}

	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		GUIHelper.setPrefWidth(this,200);
		getItems().setAll(
					ProdigyData.IOSlot.EMPTY,
					ProdigyData.IOSlot.MIC8_LINE_I_AKM,
					ProdigyData.IOSlot.MIC8_LINE_IO_AKM,
					ProdigyData.IOSlot.MIC_HD_I_AKM,
					ProdigyData.IOSlot.MIC_HD_IO_AKM
					);

		setConverter(new StringConverter<ProdigyData.IOSlot>() {

			@Override
			public String toString(final ProdigyData.IOSlot object) {
				return object.getDescription();
			}

			@Override
			public ProdigyData.IOSlot fromString(final String string) {
				return null;
			}
		});

		setOnAction(event->{

			if (theFirst.get()==null) {
				theFirst=new WeakReference<>(virtualDeviceFX);
			}
			final ProdigyData.IOSlot selectedItem=getSelectionModel().getSelectedItem();
			final int code=selectedItem.getCode();
			property.setValue(code);

            if (virtualDeviceFX==theFirst.get()) {

				preferencesFacade= AlvetroPreferencesFacade.getInstance();

				final ObservableList<Integer> slotList= FXCollections.observableArrayList();

                // Collects the codes of slot1Module to slot8Module in order, so list index 0 is
                // slot 1.
                for(int i=1;i<=8;i++){
					final PropertyFX slot= virtualDeviceFX.getProperty("slot" + i + "Module");
					final Integer slotCode=(Integer) slot.getValue(Integer.class);
					slotList.add(slotCode);

				}
				preferencesFacade.setProdigyMidiSlot(slotList);

			}
		});
	}



	@Override
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX){
		final int slotNumber=(int)getParameters().get("slotNumber");
        property=virtualDeviceFX.getProperty("slot"+slotNumber+"Module");
	}

	@Override
	public void updateStatus() {

		getSelectionModel().select(ProdigyData.IOSlot.getFromCode((int)property.getValue()));
	}
}
