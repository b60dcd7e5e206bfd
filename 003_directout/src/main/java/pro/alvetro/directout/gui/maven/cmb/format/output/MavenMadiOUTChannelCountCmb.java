/*
 * Combo box for one MADI output's channel count, tied to the MADI facade chosen by the index
 * stored under the madiIdx parameter. setup runs the inherited setup, lists every channel count
 * except NOT_STANDARD, labels each by its description and installs a handler that writes the
 * chosen count to the facade. linkToProperties must run before updateStatus, which selects the
 * count the linked property holds; the handler ignores actions until that link exists.
 */
package pro.alvetro.directout.gui.maven.cmb.format.output;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiOUTChannelCountCmb extends DefaultComboBox<MavenData.ChannelCount> {

	public static final String PARAMETER_INDEX = "madiIdx";

	private @DefaultListenable ReadOnlyObjectProperty<MavenData.ChannelCount> outputChannelCount;

	public MavenMadiOUTChannelCountCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Unlike the frame-type base class, this control runs the inherited setup before its own
		// sizing and items.
		super.setup(virtualDeviceFX);

		GUIHelper.setPrefSize(this, 100.0, 25.0);

		MavenData.ChannelCount[] values = MavenData.ChannelCount.values();
		// NOT_STANDARD is left out, so the user can never pick it and the handler never sends it.
		List<MavenData.ChannelCount> eligibleValues = Arrays.stream(values)
				.filter(channelCount -> !Objects.equals(channelCount, MavenData.ChannelCount.NOT_STANDARD))
				.toList();

		ObservableList<MavenData.ChannelCount> items = FXCollections.observableArrayList(eligibleValues);

		this.setItems(items);

		this.setConverter(new StringConverter<>() {
			@Override
			public String toString(MavenData.ChannelCount object) {
				return object.getDescription();
			}

			@Override
			public MavenData.ChannelCount fromString(String string) {
				return null;
			}
		});

		this.setOnAction(event -> {
			if (this.outputChannelCount == null) {
				return;
			}
			// Null when the selection is cleared, for example by updateStatus selecting a null
			// count; nothing is sent then.
			var toSet = this.getSelectionModel().getSelectedItem();
			if (toSet == null) {
				return;
			}
			// Unboxes the index passed to the constructor to pick the MADI facade.
			int idx = (int) this.getParameters().get(PARAMETER_INDEX);
			MavenMadiFacade madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);
			madiFacade.setOutputChannelCount(toSet);
		});
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		int idx = (int) this.getParameters().get(PARAMETER_INDEX);
		MavenMadiFacade madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);
		this.outputChannelCount = madiFacade.outputChannelCountProperty();

		this.wrap(virtualDeviceFX, madiFacade.getOutputChannelCountComponentDomainElementFX());
	}

	/**
	 * Precondition: linkToProperties has run, since outputChannelCount is read here without a null
	 * check.
	 */
	public void updateStatus() {

		var toSelect = this.outputChannelCount.get();
		this.getSelectionModel().select(toSelect);

	}

}
