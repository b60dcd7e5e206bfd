/*
 * Shows one input manager as a panel cut down to its table, label and output meter, with coherency
 * threshold and detection shown read-only. setInputManager rebinds each control to the chosen
 * manager, lists its first four entries and ties the panel's disabled state to the DSP license of
 * that manager's group of four. Table cells come from a per-device control collection, and a
 * reordered table is written back as a six-slot priority list.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng.patuning;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.ace.AceInputManagerTableComponentsCollection;
import pro.alvetro.directout.gui.ace.controls.readonlybtn.AceInputManagerCoherencyThresholdROBtn;
import pro.alvetro.directout.gui.ace.controls.textfield.inmng.AceInputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerColumnType;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningInputManagerPanel extends InputManagerPanel {

	/**
	 * Read-only button that takes the threshold spinner's place in coherencyThBox.
	 */
	private final AceInputManagerCoherencyThresholdROBtn coherencyThBtn;
	/**
	 * Set in initialize; getControl dereferences it, so initialize must have run before any cell
	 * is requested.
	 */
	private AceInputManagerTableComponentsCollection AceCollection;


	public AcePATuningInputManagerPanel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
		// The spinner leaves the layout but is still rebound in setInputManager.
		coherencyThBox.getChildren().remove(coherencyThSpinner);
		coherencyThBtn = new AceInputManagerCoherencyThresholdROBtn(virtualDeviceFX);

		coherencyThBox.getChildren().add(coherencyThBtn);
		coherencyDetectionButton.setReadOnly(true);

		outerBox.getChildren().removeAll(topBox, silenceGrid, coherencyGrid);
	}

	@Override
	protected void initialize() {
		super.initialize();
		AceCollection = new AceInputManagerTableComponentsCollection(virtualDeviceFX);
	}

	@Override
	protected ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> getControl(
			InputManagerColumnType tableEnum, final ProdigyInputManagerEntryFacade entryFacade) {
		// A null list means no shared controls exist for this column, so the base class builds the
		// cell.
		List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> controls = AceCollection.getControls(tableEnum);
		if (controls != null) {
			// The entry number indexes the list, e.g. entry 2 takes controls.get(2), so the list
			// must be longer than the highest entry number.
			int idx = entryFacade.getNumber();
			ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> controlProperty = controls.get(idx);
			RebindableControl<ProdigyInputManagerEntryFacade> theControl = controlProperty.get();
			theControl.changeBindings(entryFacade);
			return controlProperty;
		}
		return super.getControl(tableEnum, entryFacade);
	}

	@Override
	protected InputManagerLabelTextField createLabelTextField() {
		return new AceInputManagerLabelTextField(virtualDeviceFX);
	}

	@Override
	protected void onSilence() {
		statusLockCol.setVisible(false);
		// Without the lock column the label widens to 360; onLock narrows it back to 255.
		GUIHelper.setPrefWidth(labelTextField, 360);
		coherencyDetectionButton.setVisible(false);
		table.refresh();
	}

	@Override
	protected void onLock() {
		statusLockCol.setVisible(true);
		GUIHelper.setPrefWidth(labelTextField, 255);
		coherencyDetectionButton.setVisible(true);
		table.refresh();
	}

	@Override
	public void setInputManager(ProdigyInputManagerFacade inputManager) {
		dispose();
		this.inputManagerFacade = inputManager;
		// Numbers are zero-based, so manager 0 shows as "Input Manager #1:".
		inmngLabel.setText("Input Manager #" + (inputManager.getNumber() + 1) + ":");
		labelTextField.changeBindings(inputManager);
		stereoLinkButton.changeBindings(inputManager);
		coherencyDetectionButton.changeBindings(inputManager);
		enableTimeSpinner.changeBindings(inputManager);
		failureTimeSpinner.changeBindings(inputManager);
		thresholdSpinner.changeBindings(inputManager);
		coherencyThSpinner.changeBindings(inputManager);
		coherencyThBtn.changeBindings(inputManager);
		((MicroVerticalCompactFader)outMeter.getSkin()).setChannelFX(inputManager.getOutputChannelFX());
		inputManagerFacade.prioritiesProperty().addListener(prioritiesListener);
		ObservableList<ProdigyInputManagerEntryFacade> allEntries = inputManagerFacade.getEntriesUnmodifiable();

		// Only entries 0 to 3 reach the table; subList throws if the manager has fewer than four.
		List<ProdigyInputManagerEntryFacade> plugEntries = allEntries.subList(0, 4);
		table.getItems().setAll(plugEntries);
		outerBox.prefHeightProperty().bind(tableHeightBinding);
		// Invoked by hand so current priorities, and below the current mode, apply now rather than
		// on the next change.
		prioritiesListener.invalidated(null);
		inputManagerFacade.modeProperty().addListener(modeListener);
		modeListener.invalidated(null);
		SnapshotComponentWrapper.wrap(virtualDeviceFX, inputManagerFacade.getAllComponentDomainElementsFX(), this, stereoLinkButton, thresholdSpinner, table, outMeterPane);

		AceFacade theFacade  = AceFacade.getInstance(virtualDeviceFX);
		AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
		
		int number = inputManager.getNumber();

		// Licensing groups managers in fours: numbers 0 to 3 check section 0, 4 to 7 section 1.
		int section = number /  4;
		ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(section);
		// The panel stays disabled for as long as that section's license reads invalid.
		disableProperty().bind(validProperty.not());		
	}

	@Override
	protected void updatePriorities(final List<ProdigyInputManagerEntryFacade> entries) {
		// Six slots indexed by entry number, each starting at its own index, so entries not in the
		// list keep that value; entry numbers must be below 6.
		Integer[] priorities = new Integer[6];
		for (int i = 0; i < priorities.length; i++) {
			priorities[i] = i;
		}
		for (final ProdigyInputManagerEntryFacade entry : entries) {
			// Priority is row position plus one: rows [#1, #0] turn [0, 1, 2, 3, 4, 5] into [2, 1,
			// 2, 3, 4, 5].
			int newPriority = entries.indexOf(entry) + 1;
			priorities[entry.getNumber()] = newPriority;
		}
		final List<Integer> list = Arrays.asList(priorities);
		inputManagerFacade.setPriorities(list);
	}

}
