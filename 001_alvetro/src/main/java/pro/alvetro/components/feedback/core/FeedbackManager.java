/*
 * Binds feedbacks to the properties of one virtual device. Adding a feedback attaches a listener
 * to each device property it names, so a property change calls the feedback's execute while the
 * manager is enabled; external feedbacks are also run at once with current values. Listeners are
 * tracked per feedback ID so they can be detached on removal. Rebinding to a new device of the
 * same type clears everything and adds the same feedbacks again.
 */
package pro.alvetro.components.feedback.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.feedback.utils.FeedBackUtils;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class FeedbackManager {

    private final FeedBackManagerDeviceWrapper deviceWrapper;

    private final SimpleStringProperty name;
    private boolean enabled;
    private final ObservableList<FeedBack<?>> feedBacks;
    /**
     * Strong references to each listener, kept because the property holds only the weak wrapper;
     * dropping an entry lets the listener be collected.
     */
    private final Map<Long, ChangeListener<Object>> propertyListeners;
    /**
     * The weak wrappers actually registered on the properties, needed to remove them later.
     */
    private final Map<Long, WeakChangeListener<Object>> propertyWeakListeners;
    private final Map<Long, FeedbackProperty> feedbackProperties;

    public FeedbackManager(String name, FeedBackManagerDeviceWrapper deviceWrapper) {
        this.name = new SimpleStringProperty(name);
        this.deviceWrapper = deviceWrapper;
        this.feedBacks = FXCollections.observableArrayList();
        this.enabled = true;
        this.propertyListeners = new HashMap<>();
        this.propertyWeakListeners = new HashMap<>();
        this.feedbackProperties = new HashMap<>();
    }

    public <T extends FeedBackData<? extends FeedbackValue>> void addFeedBack(FeedBack<T> feedBack) {
        // With no bound device there are no properties to watch, so the feedback is only stored;
        // it gets listeners when a device is bound later.
        if (!deviceWrapper.isValidInterface()) {
            feedBacks.add(feedBack);
            return;
        }

        for (String property : feedBack.getDeviceProperties()) {
            FeedbackProperty feedbackProperty = FeedBackUtils.getFeedbackProperty(deviceWrapper.getVirtualDeviceFX(), property);
            addListeners(feedBack, feedbackProperty);

            if (feedBack instanceof ExternalFeedBack) {
                // External feedbacks send the current value right away so the outside controller
                // starts in step with the device.
                feedBack.execute(Objects.requireNonNull(feedbackProperty).getValue());
            }
        }

        feedBacks.add(feedBack);
        // The bus is told only about feedbacks added to a bound device.
        FeedBackBus.getInstance().getFeedBackBus().post(feedBack);
    }

    private <T extends FeedBackData<? extends FeedbackValue>> void addListeners(FeedBack<T> feedBack, FeedbackProperty feedbackProperty) {
        long feedBackId = feedBack.getId();

        ChangeListener<Object> listener = (observable, oldValue, newValue) -> {
            // Null values are ignored, and while the manager is disabled changes are skipped;
            // setEnabled(true) then realigns.
            if (newValue != null && enabled) {
                feedBack.execute(newValue);
            }
        };
        WeakChangeListener<Object> weakListener = new WeakChangeListener<>(listener);
        Objects.requireNonNull(feedbackProperty).feedbackProperty().addListener(weakListener);
        propertyListeners.put(feedBackId, listener);
        propertyWeakListeners.put(feedBackId, weakListener);
        feedbackProperties.put(feedBackId, feedbackProperty);
    }

    public void editAssociatedDeviceFX(VirtualDeviceFX virtualDeviceFX) {
        // A device of another type is ignored, since the feedbacks' property names belong to the
        // wrapper's type.
        if (!virtualDeviceFX.getDeviceType().equals(deviceWrapper.getDeviceType())) {
            return;
        }

        // The list is copied first because clear empties this.feedBacks.
        List<FeedBack<?>> feedBacks = new ArrayList<>(this.feedBacks);

        // Detaches listeners from the old device before the wrapper points at the new one.
        clear();

        deviceWrapper.setVirtualDeviceFX(virtualDeviceFX);

        for (FeedBack<?> feedBack : feedBacks) {
            // Re-adding attaches listeners to the new device's properties and posts each feedback
            // on the bus again.
            addFeedBack(feedBack);
        }
    }

    public void removeFeedBack(FeedBack<?> feedBack) {
        removeFeedBackData(feedBack);
        feedBacks.remove(feedBack);
    }

    public void clear() {
        for (FeedBack<?> feedBack : feedBacks) {
            removeFeedBackData(feedBack);
        }

        feedBacks.clear();
    }

    /**
     * call the execute method on all the ExternalFeedback of this device, this way we can align an eventual external controller to display the actual value
     */
    public void align() {
        for (FeedBack<?> feedBack : feedBacks) {
            if (feedBack instanceof ExternalFeedBack) {
                alignFeedback(feedBack);
            }
        }
    }

    private void alignFeedback(FeedBack<?> feedBack) {
        for (String deviceProperty : feedBack.getDeviceProperties()) {
            FeedbackProperty property = FeedBackUtils.getFeedbackProperty(deviceWrapper.getVirtualDeviceFX(), deviceProperty);
            feedBack.execute(Objects.requireNonNull(property).getValue());
        }
    }

    private void removeFeedBackData(FeedBack<?> feedBack) {
        // An unbound manager attached no listeners, so there is nothing to detach and the ID is
        // not freed.
        if (!deviceWrapper.isValidInterface()) {
            return;
        }

        long feedBackId = feedBack.getId();
        removeListeners(feedBackId);

        // The ID goes back to the generator, which may hand it to the next feedback created.
        FeedBackIDGenerator.getInstance().retrieveId(feedBack.getId());
    }

    private void removeListeners(long feedbackID) {
        FeedbackProperty feedbackProperty = this.feedbackProperties.get(feedbackID);
        WeakChangeListener<Object> changeListener = this.propertyWeakListeners.get(feedbackID);

        feedbackProperty.feedbackProperty().removeListener(changeListener);
        feedbackProperty.removeInternalListeners();

        propertyListeners.remove(feedbackID);
        propertyWeakListeners.remove(feedbackID);
        feedbackProperties.remove(feedbackID);
    }

    public ObservableList<FeedBack<?>> getObservableFeedbackList() {
        return feedBacks;
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Changes made while disabled were skipped by the listeners, so enabling pushes current
        // values to the external feedbacks.
        if (enabled) {
            this.align();
        }
    }

    public FeedBackManagerDeviceWrapper getDeviceWrapper() {
        return deviceWrapper;
    }

    public void rebindDevice(long projectID) {
        // Only the manager bound to the given project ID rebinds;
        // FeedBackManagersRepo.rebindDevice calls every manager, so the others log a warning and
        // return.
        if (projectID != deviceWrapper.getDeviceID()) {
            LogManager.getLogger().warn("Return from rebindDevice...something is wrong");
            return;
        }
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        editAssociatedDeviceFX(virtualDeviceFX);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FeedbackManager toCompare)) {
            return false;
        }

        // Two bound managers match on device ID alone; otherwise name and device type must both
        // match.
        if (toCompare.getDeviceWrapper().isValidInterface() && deviceWrapper.isValidInterface()) {
            return toCompare.getDeviceWrapper().getDeviceID() == deviceWrapper.getDeviceID();
        } else {
            return toCompare.getName().equals(getName()) && toCompare.getDeviceWrapper().getDeviceType().equals(this.getDeviceWrapper().getDeviceType());
        }
    }
}
