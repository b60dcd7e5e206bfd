/*
 * Collects the popups posted on the shared feedback EventBus into a list sorted by first
 * appearance, oldest first, and exposes that list read-only for the warnings table. A separate
 * boolean flag marks that a popup went unanswered. Popups raise the flag, and the warning button
 * clears it when clicked.
 */
package pro.alvetro.components.feedback.popup;

import com.google.common.eventbus.Subscribe;

import java.util.Comparator;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PopupManager {

    private final static PopupManager instance = new PopupManager();

    private final ObservableList<Popup> cachedPopups;

    /**
     * Unmodifiable view of cachedPopups; changes to the backing list still reach its listeners.
     */
    private final ObservableList<Popup> readOnlyCachedPopups;

    private final ReadOnlyBooleanWrapper newPopupArrived;

    private PopupManager() {
        // Registering in the constructor means popups are collected from the moment the class is
        // first used.
        FeedBackBusSingleton.getInstance().getFeedBackBus().register(this);
        this.newPopupArrived = new ReadOnlyBooleanWrapper(false);
        this.cachedPopups = FXCollections.observableArrayList();
        this.readOnlyCachedPopups = FXCollections.unmodifiableObservableList(cachedPopups);
    }

    public static PopupManager getInstance() {
        return instance;
    }

    public void resetPopupArrived() {
        // The check outside the lock skips the write when the flag already has the wanted value.
        if (newPopupArrived.get()) {
            synchronized (newPopupArrived) {
                newPopupArrived.set(false);
            }
        }
    }

    public void popupArrived() {
        if (!newPopupArrived.get()) {
            synchronized (newPopupArrived) {
                newPopupArrived.set(true);
            }
        }
    }

    public ReadOnlyBooleanProperty popupArrivedProperty() {
        return newPopupArrived.getReadOnlyProperty();
    }

    @Subscribe
    private void busSensing(Popup popup) {
        synchronized (cachedPopups) {
            cachedPopups.add(popup);
            // Sorting after each add keeps the list in time order even when popups arrive out of
            // order.
            cachedPopups.sort(Comparator.comparing(Popup::getFirstAppearance));
        }
    }

    public void removePopup(Popup toRemove) {
        synchronized (cachedPopups) {
            // Every change to the list is made under the same lock as the adds from the bus.
            cachedPopups.remove(toRemove);
        }
    }

    public void clearCachedPopups() {
        synchronized (cachedPopups) {
            cachedPopups.clear();
        }
    }

    public ObservableList<Popup> getCachedPopups() {
        return readOnlyCachedPopups;
    }

}
