/*
 * Dialog content for copying an existing feedback onto another device preset. initialize lists
 * only presets whose properties fall in the same group as the source feedback's, shown by their
 * descriptions. The duplicate button builds a new OSC or popup feedback carrying the source's
 * manager description, manager type and client data. It then gives that feedback the chosen
 * preset's description and properties and adds it to the FeedbackManager.
 */
package pro.alvetro.components.feedback.gui;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.feedback.core.FeedBack;
import pro.alvetro.components.feedback.core.FeedBackConfigurationFacade;
import pro.alvetro.components.feedback.core.FeedBackData;
import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.components.feedback.core.FeedbackValue;
import pro.alvetro.components.feedback.osc.core.FeedBackOSC;
import pro.alvetro.components.feedback.osc.core.OSCData;
import pro.alvetro.components.feedback.popup.core.FeedBackPopup;
import pro.alvetro.components.feedback.popup.core.PopupData;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

public class FeedBackDuplicationPane<T extends FeedBackData<? extends FeedbackValue>> extends VBox
{
	private final FeedBack<T> toDuplicate;
	private final FeedbackManager manager;
	@FXML
	private Button closeBtn;
	@FXML
	private Button duplicateBtn;
	@FXML
	private ComboBox<FeedbackPreset> propertyCmb;
	
	public FeedBackDuplicationPane(FeedBack<T> toDuplicate, FeedbackManager manager)
	{
		this.toDuplicate = toDuplicate;
		this.manager = manager;
		// load() injects the fields and runs initialize, which reads toDuplicate and manager, so
		// both must be assigned before this call.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/feedbacks/feedback_duplication.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try
		{
			fxmlLoader.load();
		}
		catch (IOException e)
		{
			LogManager.getLogger().error(e.getMessage(), e);
			
		}
	}
	
	@FXML
	private void initialize()
	{
		String deviceType = manager.getDeviceWrapper()
		                           .getDeviceType();
		List<FeedbackPreset> deviceConfigurations = FeedBackConfigurationFacade.getInstance()
		                                                                       .getDeviceConfigurationsUnmodifiable(
				                                                                       deviceType);
		
		ObservableList<FeedbackPreset> items = FXCollections.observableArrayList();
		
		List<String> targetProperties = toDuplicate.getDeviceProperties();
		
		for (FeedbackPreset deviceConfiguration : deviceConfigurations)
		{
			if (!isSamePropertyGroup(deviceConfiguration, targetProperties))
			{
				continue;
			}
			
			items.add(deviceConfiguration);
		}
		
		propertyCmb.getItems().setAll(items);
		
		// The combo holds presets but displays their descriptions. Returning null from fromString
		// is enough, since the combo is only picked from and never typed into.
		propertyCmb.setConverter(new StringConverter<>()
		{
			@Override
			public String toString(FeedbackPreset object)
			{
				return object.getFeedbackDescription();
			}
			
			@Override
			public FeedbackPreset fromString(String string)
			{
				return null;
			}
		});
		
		// Duplicate stays disabled until a preset is chosen, so selectedPreset is non-null in the
		// handler.
		duplicateBtn.disableProperty().bind(propertyCmb.getSelectionModel().selectedItemProperty().isNull());
		
		duplicateBtn.setOnAction(event -> {
			
			FeedbackPreset selectedPreset = propertyCmb.getSelectionModel()
			                                           .getSelectedItem();
			
			String managerDescription = toDuplicate.getManagerDescription();
			
			FeedBack<?> duplicate = null;
			
			// Only the two known feedback types are copied. For any other type duplicate stays
			// null, nothing is added, and the window still hides.
			if(toDuplicate instanceof FeedBackOSC)
			{
				OSCData data = ((FeedBackOSC) toDuplicate).getClientData();
				
				// The duplicate reuses the data object returned by getClientData and gets the next
				// free name.
				duplicate = new FeedBackOSC(getFeedbackName(), managerDescription, toDuplicate.getManagerType(), data);
			}
			
			else if(toDuplicate instanceof FeedBackPopup)
			{
				PopupData data = ((FeedBackPopup) toDuplicate).getClientData();
				
				duplicate = new FeedBackPopup(getFeedbackName(), managerDescription, toDuplicate.getManagerType(), data, manager.getDeviceWrapper()
				                                                                                                               .getVirtualDeviceFX());
			}
			
			if(duplicate != null)
			{
				duplicate.setDescription(selectedPreset.getFeedbackDescription());
				
				duplicate.setDeviceProperties(selectedPreset.getProperties());
				
				manager.addFeedBack(duplicate);
			}
			
			getScene().getWindow().hide();
		});
		
		closeBtn.setOnAction(event -> {
			getScene().getWindow()
			          .hide();
		});
		
	}
	
	/**
	 * Returns false when the lists differ in length. Otherwise it returns true as soon as any
	 * position matches after digit runs are removed. For example, ["channel1","level"] against
	 * ["channel2","mute"] matches at index 0 ("channel"), so the preset is listed.
	 */
	private boolean isSamePropertyGroup(FeedbackPreset preset, List<String> targetProperties)
	{
		List<String> presetProperties = preset.getProperties();
		
		if (presetProperties.size() != targetProperties.size())
		{
			return false;
		}
		
		for (int i = 0; i < targetProperties.size(); i++)
		{
			String targetProperty = targetProperties.get(i);
			String presetProperty = presetProperties.get(i);
			String targetNoDigits = targetProperty.replaceAll("\\d+", "");
			String presetNoDigits = presetProperty.replaceAll("\\d+", "");
			
			if (targetNoDigits.equals(presetNoDigits))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same numbering as in the creation pane: take the first digit run of each existing name, add
	 * one to the largest, and return "Feedback #1" when there are no feedbacks.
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

}
