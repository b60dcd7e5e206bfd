/*
 * Reuses the creation pane to edit one existing feedback. After the parent has built the combos,
 * this pane drops "ALL" and selects the feedback's manager and preset so that the plugin details
 * pane is created and filled. It then locks the preset and replaces the add action. The new action
 * writes the edits, renames and reassigns the feedback, and pushes the device's current value into
 * it.
 */
package pro.alvetro.components.feedback.gui;

import java.util.List;
import java.util.Objects;

import pro.alvetro.components.feedback.core.ExternalFeedBack;
import pro.alvetro.components.feedback.core.FeedBack;
import pro.alvetro.components.feedback.core.FeedBackData;
import pro.alvetro.components.feedback.core.FeedBackManagerDeviceWrapper;
import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.components.feedback.core.FeedbackValue;
import pro.alvetro.components.feedback.utils.FeedBackUtils;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class FeedBackEditPane<T extends FeedBackData<? extends FeedbackValue>> extends FeedBackCreationPane<T>
{
	protected final FeedBack<T> targetFeedback;
	
	public FeedBackEditPane(FeedbackManager manager, FeedBack<T> targetFeedback)
	{
		super(manager);
		this.targetFeedback = targetFeedback;
		// Runs after super because the parent's initialize executes inside its constructor, before
		// targetFeedback is assigned.
		init();
	}
	
	private void init()
	{
		propertyCmb.getItems()
		           .remove("ALL");
		// Selecting the manager first lets the preset selection in initFields call
		// changePaneIfNeeded with both values. That creates detailsPane before fillFields and
		// setTestMode use it.
		selectTriggerManager();
		initFields();
		
		addBtn.setText("OK");
		// Replaces the parent's add handler, so editing never creates a new feedback.
		addBtn.setOnAction(event -> {
			detailsPane.edit(targetFeedback);
			String name = nameField.getText();
			String destinationManager = targetFeedback.getCompleteManagerDescription();
			String selectedItem = triggerManagerCmb.getSelectionModel()
			                                       .getSelectedItem();
			String description = managerMap.get(selectedItem) == null ? "PopUp Manager" : managerMap.get(selectedItem)
			                                                                                        .getInterfaceDescription();
			
			//Reassigns feedbacks to a new manager
			if (destinationManager.startsWith("Absent manager"))
			{
				// When the old manager is absent, every other feedback with the same complete
				// description is moved to the newly selected manager as well.
				for (FeedBack<?> feedBack : manager.getObservableFeedbackList())
				{
					if (feedBack.equals(targetFeedback) || !feedBack.getCompleteManagerDescription()
					                                                .equals(destinationManager))
					{
						//Do not change targetFeedback
						//Skip if this feedback has not the same manager description
						continue;
					}
					
					feedBack.setManagerDescription(description);
				}
			}
			
			targetFeedback.setManagerDescription(description);
			targetFeedback.setName(name);
			
			feedbackAlignment();
			getScene().getWindow()
			          .hide();
			
		});
		
		detailsPane.setTestMode(targetFeedback);
	}
	
	/**
	 * Refills the manager combo. For OSC feedbacks the popup entry is removed so only OSC managers
	 * can be picked, while popup feedbacks keep "PopUp Manager" selected and the combo locked.
	 */
	private void selectTriggerManager()
	{
		triggerManagerCmb.setItems(getManagers());
		String managerDescription = targetFeedback.getManagerDescription();
		if (!managerDescription.equals("PopUp Manager"))
		{
			triggerManagerCmb.setDisable(false);
			triggerManagerCmb.getItems()
			                 .remove("PopUp Manager");
			AbstractTriggerManager<?> triggerManager = ManagersRepo.getInstance()
			                                                       .getManagerFromDescriptionOrNull(managerDescription);
			for (String key : managerMap.keySet())
			{
				AbstractTriggerManager<?> manager = managerMap.get(key);
				if (triggerManager.equals(manager))
				{
					triggerManagerCmb.getSelectionModel()
					                 .select(key);
					break;
				}
			}
		}
		
		else
		{
			triggerManagerCmb.getSelectionModel()
			                 .select("PopUp Manager");
			triggerManagerCmb.setDisable(true);
		}
	}
	
	/**
	 * The preset is fixed while editing. The unbind is needed before setDisable, because JavaFX
	 * refuses to set a bound property.
	 */
	private void initFields()
	{
		nameField.setText(targetFeedback.getName());
		propertyCmb.getSelectionModel()
		           .select(getFeedbackPresetName());
		propertyCmb.disableProperty().unbind();
		propertyCmb.setDisable(true);
		detailsPane.fillFields(targetFeedback.getClientData());
	}
	
	/**
	 * Returns the description of the first preset whose property list equals the feedback's, or
	 * null when no preset matches.
	 */
	private String getFeedbackPresetName()
	{
		List<String> deviceProperties = targetFeedback.getDeviceProperties();
		String feedbackPreset = null;
		
		for (String presetName : propertyCmb.getItems())
		{
			FeedbackPreset preset = presetRefs.get(presetName);
			if (preset.getProperties()
			          .equals(deviceProperties))
			{
				feedbackPreset = preset.getFeedbackDescription();
				break;
			}
		}
		
		return feedbackPreset;
	}
	
	/**
	 * With a valid interface and an external feedback, reads the device's current value for the
	 * feedback's first property and executes the feedback with it. requireNonNull throws if that
	 * property is not found.
	 */
	private void feedbackAlignment()
	{
		FeedBackManagerDeviceWrapper deviceWrapper = manager.getDeviceWrapper();
		if (deviceWrapper.isValidInterface() && targetFeedback instanceof ExternalFeedBack)
		{
			VirtualDeviceFX virtualDeviceFX = deviceWrapper.getVirtualDeviceFX();
			String property = targetFeedback.getDeviceProperties()
			                                .get(0);
			FeedbackProperty test = FeedBackUtils.getFeedbackProperty(virtualDeviceFX, property);
			
			targetFeedback.execute(Objects.requireNonNull(test)
			                              .getValue());
		}
	}
	
	
}
