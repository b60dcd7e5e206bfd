/*
 * Adapts the generic input manager panel for the Ace device by replacing the coherency threshold
 * spinner with a read-only button and dropping the top, silence and coherency sections. The Ace
 * control collection created in initialize is consulted per column by getControl before the
 * parent's controls are used. setInputManager rebinds every control to the chosen manager, shows
 * only its first four entries and links the panel's enabled state to the DSP licence of that
 * manager's section. updatePriorities converts a reordered entry list into a six-slot priority
 * list that is written back to the facade.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.inmng;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceInputManagerTableComponentsCollection;
import pro.alvetro.directout.gui.ace.controls.readonlybtn.AceInputManagerCoherencyThresholdROBtn;
import pro.alvetro.directout.gui.ace.controls.textfield.inmng.AceInputManagerLabelTextField;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerColumnType;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningInputManagerPanel extends InputManagerPanel {
	
	private final AceInputManagerCoherencyThresholdROBtn coherencyThBtn;
	private AceInputManagerTableComponentsCollection AceCollection;

	public AcePATuningInputManagerPanel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);

		// The spinner stays a field and is still rebound in setInputManager; only its place in the
		// box is taken by the read-only button.
		coherencyThBox.getChildren().remove(coherencyThSpinner);
		coherencyThBtn = new AceInputManagerCoherencyThresholdROBtn(virtualDeviceFX);
		coherencyThBox.getChildren().add(coherencyThBtn);
		// Coherency detection stays visible but cannot be toggled from this panel.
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
			InputManagerColumnType tableEnum, ProdigyInputManagerEntryFacade entryFacade) {

		ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> controlProperty;
		List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> controls = AceCollection.getControls(tableEnum);

		// A null list means the Ace collection has no controls for this column type, so the parent
		// builds the control instead.
		if (controls != null) {
			// The entry number doubles as a list index, so entry 2 reuses the third prebuilt
			// control, which is rebound to this entry rather than recreated.
			int idx = entryFacade.getNumber();
			controlProperty = controls.get(idx);
			RebindableControl<ProdigyInputManagerEntryFacade> theControl = controlProperty.get();
			theControl.changeBindings(entryFacade);
		} else {
			controlProperty = super.getControl(tableEnum, entryFacade);
		}
		return controlProperty;
	}

	

	protected InputManagerLabelTextField createLabelTextField() {
		return new AceInputManagerLabelTextField(virtualDeviceFX);
	}

	protected void onSilence() {
		// Silence mode hides the lock status column and coherency button and widens the label
		// field from 255 to 360 to use the freed space; onLock reverses all three.
		statusLockCol.setVisible(false);
		GUIHelper.setPrefWidth(labelTextField, 360f);
		coherencyDetectionButton.setVisible(false);
		table.refresh();
		
	}

	protected void onLock() {
		statusLockCol.setVisible(true);
		GUIHelper.setPrefWidth(labelTextField, 255f);
		coherencyDetectionButton.setVisible(true);
		table.refresh();
		
	}

	@Override
	public void setInputManager(ProdigyInputManagerFacade inputManager) {
		dispose();
		inputManagerFacade = inputManager;
		// Facade numbers are zero-based, so manager 0 is labelled "Input Manager #1:".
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

		// Only the first four entries are listed, and subList requires the facade to hold at least
		// four.
		table.getItems().setAll(allEntries.subList(0, 4));
		
		
		outerBox.prefHeightProperty().bind(tableHeightBinding);
		// Invoked once with null so the current priorities are applied now rather than on the next
		// change; the mode listener below is primed the same way.
		prioritiesListener.invalidated(null);

		inputManagerFacade.modeProperty().addListener(modeListener);
		modeListener.invalidated(null);
		
		SnapshotComponentWrapper.wrap(virtualDeviceFX, inputManagerFacade.getAllComponentDomainElementsFX(),
				this, new Node[] {stereoLinkButton, thresholdSpinner, table, outMeterPane});
		
		AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
		int number = inputManager.getNumber();
		// Integer division groups managers in fours: managers 0 to 3 use licence section 0, and 4
		// to 7 use section 1.
		int section = number/4;
		ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(section);
		// While that section's DSP licence is invalid, the whole panel stays disabled, and the
		// binding follows later licence changes.
		disableProperty().bind(validProperty.not());

	}
	
	protected void updatePriorities(List<ProdigyInputManagerEntryFacade> entries) {
		// Six slots indexed by entry number; entries absent from the list keep their own index as
		// priority.
		Integer[] priorities = new Integer[6];

		for (int i = 0; i < priorities.length; i++) {
			priorities[i] = i;
		}

		for (ProdigyInputManagerEntryFacade entry : entries) {
			// Priority is list position plus one. Example: entries numbered [2, 0] turn
			// [0,1,2,3,4,5] into [2,1,1,3,4,5].
			int newPriority = entries.indexOf(entry) + 1;
			priorities[entry.getNumber()] = newPriority;
		}

		List<Integer> list = Arrays.asList(priorities);
		inputManagerFacade.setPriorities(list);
	}


}
