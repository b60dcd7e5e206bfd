/*
 * Base for a feedback: it holds the manager description and type it targets, client data of type
 * T, the device property names it watches, and an ID from the shared FeedBackIDGenerator.
 * Subclasses decide how a changed property value becomes a FeedbackValue and what execute does
 * with it. The constructor derives a display string from the manager repository, and
 * setManagerDescription recomputes it.
 */
package pro.alvetro.components.feedback.core;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;

public abstract class FeedBack<T extends FeedBackData<? extends FeedbackValue>> {

    protected long id;
    protected StringProperty name;

    protected String managerDescription;
    protected String managerType;

    protected StringProperty feedBackDescription;
    protected StringProperty completeManagerDescription;

    protected T clientData;

    /**
     * Names of the device properties this feedback reacts to; FeedbackManager looks up each one on
     * its device and attaches a listener to it.
     */
    protected List<String> deviceProperties;

    /**
     * Create a new FeedBack
     */
    public FeedBack(String managerDescription, String managerType, T clientData) {
        this.managerDescription = managerDescription;
        this.managerType = managerType;
        this.clientData = clientData;
        // IDs come from the shared generator, which hands back freed IDs before new ones, and
        // equals relies on this value.
        this.id = FeedBackIDGenerator.getInstance().getId();
        this.completeManagerDescription = new SimpleStringProperty();
        this.feedBackDescription = new SimpleStringProperty();
        computeFullManagerDescription();
    }

    /**
     * The name property is created only by this constructor.
     */
    public FeedBack(String name, String managerDescription, String managerType, T clientData) {
        this(managerDescription, managerType, clientData);
        this.name = new SimpleStringProperty(name);
    }

    public abstract void execute(Object propertyChangedValue);

    protected abstract FeedbackValue computeValueFromProperty(Object propertyValue);

    /**
     * Equality method based on ID value.
     *
     * @param obj Other object to compare with
     * @return True if they are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Two feedbacks are equal when their IDs match, whatever their subclass, data or names.
        if (obj instanceof FeedBack) {
            return ((FeedBack) obj).id == this.id;
        }

        return false;
    }

    public String getDescription() {
        return feedBackDescription.getValue();
    }

    public void setDescription(String description) {
        this.feedBackDescription.setValue(description);
    }

    public StringProperty descriptionProperty() {
        return feedBackDescription;
    }

    public void setCompleteManagerDescription(String completeManagerDescription) {
        this.completeManagerDescription.set(completeManagerDescription);
    }

    public String getCompleteManagerDescription() {
        return completeManagerDescription.get();
    }

    public StringProperty completeManagerDescriptionProperty() {
        return completeManagerDescription;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name.getValue();
    }

    public String getManagerDescription() {
        return managerDescription;
    }

    public String getManagerType() {
        return managerType;
    }

    public T getClientData() {
        return clientData;
    }

    public void setName(String name) {
        this.name.setValue(name);
    }

    public StringProperty nameProperty() {
        return name;
    }

    /**
     * Rebuilds the complete description, which embeds this value.
     */
    public void setManagerDescription(String managerDescription) {
        this.managerDescription = managerDescription;
        computeFullManagerDescription();
    }

    public void setClientData(T clientData) {
        this.clientData = clientData;
    }

    public List<String> getDeviceProperties() {
        return deviceProperties;
    }

    public void setDeviceProperties(List<String> deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    /**
     * Builds the display string from the registered manager: for a manager named M, type T and
     * description D it yields "M - (T) - D".
     */
    private void computeFullManagerDescription() {
        String managerDescription = this.managerDescription;

        AbstractTriggerManager<?> manager = ManagersRepo.getInstance().getManagerFromDescriptionOrNull(managerDescription);

        if (manager != null) {
            String description = manager.getManagerName() + " - (" + managerType + ") - " + managerDescription;
            completeManagerDescription.setValue(description);
        } else {

            // A description with no registered manager is shown as absent, for type T and
            // description D giving "Absent manager - ( T: D )", except the popup manager, which is
            // shown under its plain name.
            if (!managerDescription.equals("PopUp Manager")) {
                String description = "Absent manager - ( " + managerType + ": " + managerDescription + " )";
                completeManagerDescription.setValue(description);
            } else {
                completeManagerDescription.setValue("PopUp Manager");
            }
        }

    }
}
