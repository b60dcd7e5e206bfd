package pro.alvetro.domain.factory.feedback;

import java.util.List;
import java.util.Map;

/**
 * A feedback a device offers, as read from a plugin's preset file: its name and description, the
 * device properties it sends back, and optionally a description for each property value (null when
 * the preset has none).
 */
public class FeedbackPreset {
	private String feedbackName;
	private String feedbackDescription;
	private List<String> properties;
	private Map<String, Object> propertyValueDescription;

	public String getFeedbackName() {
		return feedbackName;
	}

	public void setFeedbackName(String feedbackName) {
		this.feedbackName = feedbackName;
	}

	public String getFeedbackDescription() {
		return feedbackDescription;
	}

	public void setFeedbackDescription(String feedbackDescription) {
		this.feedbackDescription = feedbackDescription;
	}

	public List<String> getProperties() {
		return properties;
	}

	public void setProperties(List<String> properties) {
		this.properties = properties;
	}

	public Map<String, Object> getPropertyValueDescription() {
		return propertyValueDescription;
	}

	public void setPropertyValueDescription(Map<String, Object> propertyValueDescription) {
		this.propertyValueDescription = propertyValueDescription;
	}
}
