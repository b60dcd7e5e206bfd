/*
 * Holds one shared observable list of OSC service configurations; RemoteControllerService listens
 * to it, starting each added service and stopping each removed one, so editing this list drives
 * the running OSC services.
 */
package pro.alvetro.remotecontroller;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.util.RemoteControllerOSCService;

public class RemoteControllerRuntimeHelper {
    private ObservableList<RemoteControllerOSCService> internalServices = FXCollections.observableArrayList();

    public ObservableList<RemoteControllerOSCService> getInternalServices() {
        return internalServices;
    }

    RemoteControllerRuntimeHelper() {
    }

    private static final RemoteControllerRuntimeHelper instance = new RemoteControllerRuntimeHelper();

    public static final RemoteControllerRuntimeHelper getInstance() {
        return instance;
    }
}
