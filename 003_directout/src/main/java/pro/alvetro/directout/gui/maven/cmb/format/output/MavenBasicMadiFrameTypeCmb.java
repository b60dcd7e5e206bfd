/*
 * Combo box for one MADI output's frame type, tied to the MADI facade chosen by the index stored
 * under the madiIdx parameter. The base class fills the list with every frame type and leaves the
 * label text to each subclass's converter. linkToProperties must run before updateStatus, which
 * reads the linked frame-type property and selects its value; until then the action handler does
 * nothing. When the user picks an item, the handler writes it to that output's facade.
 */
package pro.alvetro.directout.gui.maven.cmb.format.output;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenBasicMadiFrameTypeCmb extends DefaultComboBox<MavenData.FrameType> {

	/**
	 * Key under which the MADI index is stored in the control parameters; both the action handler
	 * and linkToProperties read it back to find the facade.
	 */
	public static final String PARAMETER_INDEX = "madiIdx";

	private @DefaultListenable ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;
	private @DefaultListenable ReadOnlyObjectProperty<MavenData.FrameType> outputFrameType;

	protected MavenBasicMadiFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
		GUIHelper.setPrefSize(this, 100.0, 25.0);

		ObservableList<MavenData.FrameType> items = FXCollections.observableArrayList(MavenData.FrameType.values());
		this.setItems(items);

		this.setConverter(getTheConverter());

		this.setOnAction(event -> {
			// Ignores actions fired before linkToProperties has bound the control.
			if (this.outputFrameType == null) {
				return;
			}
			MavenData.FrameType toSet = this.getSelectionModel().getSelectedItem();
			// A cleared selection, such as updateStatus selecting a null frame type, gives null
			// here and nothing is sent.
			if (toSet == null) {
				return;
			}
			// Unboxes the index passed to the constructor; for madiIdx 1 the handler writes to the
			// facade returned by getMadiFacade(1).
			int idx = (int) this.getParameters().get(PARAMETER_INDEX);
			MavenMadiFacade madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);
			madiFacade.setOutputFrameType(toSet);
		});
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenClockFacade clockFacade = facade.getClockFacade();
		this.clockRange = clockFacade.clockRangeProperty();

		int idx = (int) this.getParameters().get(PARAMETER_INDEX);
		MavenMadiFacade madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);
		this.outputFrameType = madiFacade.outputFrameTypeProperty();

		this.wrap(virtualDeviceFX, madiFacade.getOutputFrameTypeComponentDomainElementFX());
	}

	public void updateStatus() {

		MavenData.FrameType toSelect = this.outputFrameType.get();
		this.getSelectionModel().select(toSelect);

	}

	/**
	 * Supplies the text shown for each frame type; setup installs it once.
	 */
	protected abstract StringConverter<MavenData.FrameType> getTheConverter();
}
