/*
 * Dialog content for creating feedbacks on one device. The FXML layout is loaded with this object
 * as both root and controller, and initialize then fills the name field, the preset combo (with
 * "ALL" first) and the manager combo. Selecting both a manager and a preset asks a device plugin
 * for a details pane that builds the feedback, while "ALL" makes one feedback per device preset
 * instead. presetRefs and managerMap tie the combo strings back to presets and managers. The add
 * button turns the selection into feedbacks, hands them to the FeedbackManager and hides the
 * window.
 */
package pro.alvetro.components.feedback.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceFeedbackGUIExtension;
import pro.alvetro.components.feedback.core.FeedBack;
import pro.alvetro.components.feedback.core.FeedBackConfigurationFacade;
import pro.alvetro.components.feedback.core.FeedBackData;
import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.components.feedback.core.FeedbackValue;
import pro.alvetro.components.feedback.gui.details.FeedBackDetailsPane;
import pro.alvetro.components.feedback.osc.core.FeedBackOSC;
import pro.alvetro.components.feedback.osc.core.OSCAtomicValue;
import pro.alvetro.components.feedback.osc.core.OSCData;
import pro.alvetro.components.feedback.popup.core.FeedBackPopup;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackType;
import pro.alvetro.components.trigger.osc.OSCManager;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

public class FeedBackCreationPane<T extends FeedBackData<? extends FeedbackValue>> extends VBox
{
	protected final FeedbackManager manager;
	@FXML
	protected TextField nameField;
	@FXML
	protected ComboBox<String> propertyCmb;
	@FXML
	protected ComboBox<String> triggerManagerCmb;
	@FXML
	protected Button addBtn;
	@FXML
	protected Button closeBtn;
	@FXML
	protected VBox typeSpecificPane;
	
	/**
	 * Current plugin pane for the selected preset. It is null while no plugin supplies a pane or
	 * while "ALL" is selected, and it is replaced on every change of either combo.
	 */
	protected FeedBackDetailsPane<T> detailsPane;
	
	/**
	 * Maps each preset description shown in propertyCmb to its preset. It is rebuilt by
	 * getDeviceFeedBacks, and "ALL" has no entry.
	 */
	protected Map<String, FeedbackPreset> presetRefs;
	/**
	 * Maps the combo text of each OSC manager to that manager. "PopUp Manager" is never a key, so
	 * a null lookup stands for the popup choice.
	 */
	protected Map<String, AbstractTriggerManager<?>> managerMap;
	
	/**
	 * Modes for createAll: RAW keeps OSC values as they are, and STRING maps them to the preset's
	 * property labels through setOSCStrings.
	 */
	private static final int OSC_RAW = 0;
	private static final int OSC_STRING = 1;
	
	public FeedBackCreationPane(FeedbackManager manager)
	{
		this.manager = manager;
		this.managerMap = new HashMap<>();
		// load() injects the @FXML fields and calls initialize, so all combo and button wiring
		// happens inside this constructor.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/feedbacks/feedback_creation.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try
		{
			fxmlLoader.load();
		}
		catch (IOException e)
		{
			// On IOException the error is only logged, and the pane is left without its layout.
			LogManager.getLogger().error(e.getMessage(), e);
			
		}
	}
	
	@FXML
	private void initialize()
	{
		// The suggested name continues the numbering of existing feedbacks; see getFeedbackName.
		nameField.setText(getFeedbackName());
		String typeToLoad = manager.getDeviceWrapper().getDeviceType();
		List<String> deviceFeedBacks = getDeviceFeedBacks(typeToLoad);
		// Inserted at index 0 so the bulk option sits above the real presets. getDeviceFeedBacks
		// returns a new ArrayList, so the list can be modified.
		deviceFeedBacks.add(0, "ALL");
		propertyCmb.getItems().setAll(deviceFeedBacks);
		triggerManagerCmb.setItems(getManagers());
		// Presets can only be picked after a manager, so the preset listener normally finds a
		// manager to pass on.
		propertyCmb.disableProperty()
		           .bind(triggerManagerCmb.getSelectionModel()
		                                  .selectedItemProperty()
		                                  .isNull());
		// Both listeners call changePaneIfNeeded with the other combo's current value, so the
		// details pane follows whichever combo changed last.
		triggerManagerCmb.getSelectionModel()
		                 .selectedItemProperty()
		                 .addListener((observable, oldValue, newValue) -> {
			                 changePaneIfNeeded(propertyCmb.getSelectionModel()
			                                               .getSelectedItem(), newValue);
		                 });
		
		propertyCmb.getSelectionModel()
		           .selectedItemProperty()
		           .addListener((observable, oldValue, newValue) -> {
			           String managerDescription = triggerManagerCmb.getSelectionModel()
			                                                        .getSelectedItem();
			           changePaneIfNeeded(newValue, managerDescription);
		           });
		
		addBtn.setOnAction(event -> {
			String feedBackName = nameField.getText();
			String selectedItem = propertyCmb.getSelectionModel()
			                                 .getSelectedItem();
			// addBtn is bound disabled while either combo is empty, so selectedItem is non-null
			// here.
			if (selectedItem.equals("ALL"))
			{
				createAll();
			}
			
			else
			{
				FeedbackPreset selectedPreset = presetRefs.get(selectedItem);
				AbstractTriggerManager<?> triggerManager = managerMap.get(triggerManagerCmb.getSelectionModel()
				                                                                           .getSelectedItem());
				// The popup entry has no managerMap key, so a null lookup falls back to the "PopUp
				// Manager" description.
				String managerDescription = triggerManager == null ? "PopUp Manager" : triggerManager.getInterfaceDescription();
				// detailsPane is the pane that changePaneIfNeeded last installed for this preset.
				FeedBack<T> feedBack = detailsPane.create(feedBackName, managerDescription);
				feedBack.setDeviceProperties(selectedPreset.getProperties());
				manager.addFeedBack(feedBack);
			}
			getScene().getWindow()
			          .hide();
		});
		
		closeBtn.setOnAction(event -> {
			getScene().getWindow()
			          .hide();
		});
		
		// Add is allowed only once both a manager and a preset are selected.
		addBtn.disableProperty()
		      .bind(Bindings.or(triggerManagerCmb.getSelectionModel()
		                                         .selectedItemProperty()
		                                         .isNull(), propertyCmb.getSelectionModel()
		                                                               .selectedItemProperty()
		                                                               .isNull()));
		
		
	}
	
	/**
	 * Rebuilds the details pane only when both selections exist. "ALL" installs null, which clears
	 * the area, because createAll builds its own feedbacks.
	 */
	private void changePaneIfNeeded(String newProp, String managerDescription)
	{
		if (newProp != null && managerDescription != null)
		{
			FeedBackDetailsPane<T> newPane = null;
			if (!newProp.equals("ALL"))
			{
				newPane = createSpecificPaneFromPlugin(presetRefs.get(newProp));
			}
			
			setTypeSpecificPane(newPane);
		}
	}
	
	/**
	 * Returns "Feedback #" plus one more than the largest number found in existing names, and
	 * never less than 1. Only the first digit run in each name is read. For "Feedback #3" and
	 * "Fader 2 #7" the numbers are 3 and 2, so max ends at 4 and the result is "Feedback #4"; with
	 * no feedbacks the result is "Feedback #1".
	 */
	private String getFeedbackName()
	{
		int max = 1;
		int num = 0;
		for (FeedBack<?> feedBack : manager.getObservableFeedbackList())
		{
			String feedBackName = feedBack.getName();
			Pattern compile = Pattern.compile("\\d+");
			Matcher matcher = compile.matcher(feedBackName);
			if (matcher.find())
			{
				String triggerNumAsString = matcher.group();
				try
				{
					num = Integer.parseInt(triggerNumAsString);
					
				}
				catch (NumberFormatException ignore)
				{
					//Number not valid
				}
				if (num >= max)
				{
					max = num + 1;
				}
			}
		}
		
		return "Feedback #" + max;
	}
	
	/**
	 * Fills presetRefs as a side effect and returns the preset descriptions in the facade's order.
	 * A repeated description appears twice in the list, but the map keeps only the later preset.
	 */
	private List<String> getDeviceFeedBacks(String deviceType)
	{
		presetRefs = new HashMap<>();
		List<FeedbackPreset> deviceConfigurations = FeedBackConfigurationFacade.getInstance()
		                                                                       .getDeviceConfigurationsUnmodifiable(deviceType);
		List<String> result = new ArrayList<>();
		deviceConfigurations.forEach(f -> {
			String feedbackDescription = f.getFeedbackDescription();
			result.add(feedbackDescription);
			presetRefs.put(feedbackDescription, f);
		});
		
		return result;
	}
	
	/**
	 * Asks each plugin extension registered for this device type for a pane. The first result that
	 * is a FeedBackDetailsPane is returned, otherwise null. The unchecked cast assumes the
	 * plugin's pane produces the T this pane was built for.
	 */
	@SuppressWarnings("unchecked")
	protected FeedBackDetailsPane<T> createSpecificPaneFromPlugin(FeedbackPreset selectedPreset)
	{
		String deviceType = manager.getDeviceWrapper()
		                           .getDeviceType();
		IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance()
		                                                                 .getIPlugInManager();
		List<DeviceFeedbackGUIExtension> extensions = iPlugInManager.getExtensions(DeviceFeedbackGUIExtension.class);
		
		FeedBackDetailsPane<T> createdPane = null;
		
		for (DeviceFeedbackGUIExtension extension : extensions)
		{
			if (!extension.getDeviceType()
			              .equals(deviceType))
			{
				continue;
			}
			
			String selectedItem = triggerManagerCmb.getSelectionModel()
			                                       .getSelectedItem();
			
			// Any manager other than the popup entry is treated as OSC, the only other kind this
			// class's getManagers offers.
			String type = selectedItem.equals("PopUp Manager") ? "POPUP" : "OSC";
			Node pane = extension.createPane(selectedPreset, type, manager.getDeviceWrapper()
			                                                              .getVirtualDeviceFX());
			
			if (pane instanceof FeedBackDetailsPane<?>)
			{
				createdPane = (FeedBackDetailsPane<T>) pane;
				break;
			}
		}
		
		return createdPane;
	}
	
	private void setTypeSpecificPane(FeedBackDetailsPane<T> pane)
	{
		// Clearing first means a null pane leaves the area empty rather than showing the previous
		// pane.
		typeSpecificPane.getChildren()
		                .clear();
		this.detailsPane = pane;
		if (pane != null)
		{
			typeSpecificPane.getChildren()
			                .add(pane);
		}
		
		// During initialize the pane is not yet in a scene, so the window is only resized on later
		// changes.
		if (this.getScene() != null)
		{
			this.getScene()
			    .getWindow()
			    .sizeToScene();
		}
		
	}
	
	/**
	 * Creates one feedback per device preset, sorted by description, all bound to the selected
	 * manager. For an OSC manager the user picks once whether every feedback keeps raw values or
	 * uses property labels. Closing the alert or choosing "Raw" keeps OSC_RAW.
	 */
	private void createAll()
	{
		String managerLongDescription = triggerManagerCmb.getSelectionModel()
		                                                 .getSelectedItem();
		AbstractTriggerManager<?> triggerManager = managerMap.get(managerLongDescription);
		String managerDescription = triggerManager == null ? "PopUp Manager" : triggerManager.getInterfaceDescription();
		List<FeedbackPreset> presets = FeedBackConfigurationFacade.getInstance()
		                                                          .getDeviceConfigurationsUnmodifiable(manager.getDeviceWrapper()
		                                                                                                      .getDeviceType());
		presets.sort(Comparator.comparing(FeedbackPreset::getFeedbackDescription));
		
		int oscMode = OSC_RAW;
		
		if (triggerManager instanceof OSCManager)
		{
			//Determines if OSC labels should use descriptions or keep raw values
			Alert alert = GUICommandInvoker.buildAlert("OSC values type", "Select the format of the OSC values", "Select RAW for values (numbers, index, …) or LABELS to use properties description", Alert.AlertType.INFORMATION, new ButtonType("Raw"), new ButtonType("Labels"));
			
			Optional<ButtonType> result = alert.showAndWait();
			
			if (result.isPresent() && result.get()
			                                .getText()
			                                .equals("Labels"))
			{
				oscMode = OSC_STRING;
			}
		}
		
		for (FeedbackPreset preset : presets)
		{
			FeedBack<?> feedBack;
			// Same fallback as the add button: the popup entry is the only choice without a
			// managerMap entry.
			if (managerDescription.equals("PopUp Manager"))
			{
				feedBack = createPopup(preset, managerDescription);
			}
			else
			{
				feedBack = createOSC(preset, managerDescription, oscMode);
			}
			// In both branches the device properties come from the preset, so each feedback is
			// tied to the preset it was made from.
			feedBack.setDeviceProperties(preset.getProperties());
			manager.addFeedBack(feedBack);
		}
	}
	
	/**
	 * Builds an OSC feedback whose address joins the device ID and the preset's first property, so
	 * ID 4 with first property "volume" gives "/fb/4/volume". The preset description becomes the
	 * feedback description.
	 */
	private FeedBackOSC createOSC(FeedbackPreset preset, String managerDescription, int oscMode)
	{
		OSCData data = new OSCData();
		
		data.setOscAddress(String.format("/fb/%d/%s", manager.getDeviceWrapper()
		                                                     .getDeviceID(), preset.getProperties()
		                                                                           .get(0)));
		
		FeedBackOSC feedBackOSC = new FeedBackOSC(getFeedbackName(), managerDescription, SendBackType.OSC.getDescription(), data);
		
		feedBackOSC.setDescription(preset.getFeedbackDescription());
		
		if (oscMode == OSC_STRING)
		{
			setOSCStrings(preset, feedBackOSC);
		}
		
		return feedBackOSC;
	}
	
	/**
	 * For each entry in the preset's value-description map, maps the stored value to an
	 * OSCAtomicValue holding the key. With no map, the data is left untouched.
	 */
	private void setOSCStrings(FeedbackPreset preset, FeedBackOSC feedBackOSC)
	{
		OSCData oscData = feedBackOSC.getClientData();
		
		Map<String, Object> propertyValueMap = preset.getPropertyValueDescription();
		if (propertyValueMap == null) return;
		
		for (String key : propertyValueMap.keySet())
		{
			oscData.mapValue(propertyValueMap.get(key), new OSCAtomicValue(key));
		}
		
		// Stores the modified data back on the feedback once the mapping loop has finished.
		feedBackOSC.setClientData(oscData);
	}
	
	/**
	 * Popup feedbacks are built through the plugin pane for the preset, as in the single-create
	 * path, and the result is cast to FeedBackPopup.
	 */
	private FeedBackPopup createPopup(FeedbackPreset preset, String managerDescription)
	{
		FeedBackDetailsPane<T> pane = createSpecificPaneFromPlugin(preset);
		return (FeedBackPopup) pane.create(getFeedbackName(), managerDescription);
	}
	
	/**
	 * Returns the manager choices: "PopUp Manager" first, then one "name - ( OSC ) - interface"
	 * entry per matching manager. Each of those entries is also stored in managerMap.
	 */
	protected ObservableList<String> getManagers()
	{
		
		ObservableList<String> descriptions = FXCollections.observableArrayList();
		ObservableList<AbstractTriggerManager<?>> enabledManagers = FXCollections.observableArrayList();
		
		enabledManagers.addAll(getValidManagersFromType(SendBackType.OSC.getDescription()));
		
		for (AbstractTriggerManager<?> enabledManager : enabledManagers)
		{
			String description = enabledManager.getManagerName() + " - ( OSC ) - " + enabledManager.getInterfaceDescription();
			descriptions.add(description);
			managerMap.put(description, enabledManager);
		}
		
		//Always put Popup manager as first selection
		descriptions.add(0, "PopUp Manager");
		
		return descriptions;
	}
	
	/**
	 * Keeps managers whose class simple name contains validType, so matching goes by class name
	 * rather than by any manager property.
	 */
	private ObservableList<AbstractTriggerManager<?>> getValidManagersFromType(String validType)
	{
		ObservableList<AbstractTriggerManager<?>> valid = FXCollections.observableArrayList();
		
		ObservableList<AbstractTriggerManager> managers = ManagersRepo.getInstance()
		                                                              .getManagers();
		
		for (AbstractTriggerManager<?> manager : managers)
		{
			String simpleName = manager.getClass()
			                           .getSimpleName();
			if (simpleName.contains(validType))
			{
				valid.add(manager);
			}
		}
		
		return valid;
	}
	
	
}
