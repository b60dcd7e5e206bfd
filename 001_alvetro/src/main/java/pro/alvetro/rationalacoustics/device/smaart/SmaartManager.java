/*
 * Keeps one process-wide JavaFX observable list of known server models. Servers can be added
 * without duplicates, cleared, or found by URI.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

public class SmaartManager {

    private static final SmaartManager instance = new SmaartManager();

    public static SmaartManager getInstance() {
        return instance;
    }

    private final ObservableList<Smaart> smaartServers = FXCollections.observableArrayList();

    private SmaartManager() {
    }

    public void addSmartServer(Smaart smaart) {
        // Duplicates are detected through contains, that is by Smaart.equals; a null server is
        // never added.
        if (!smaartServers.contains(smaart)) {
            if (smaart == null) return;
            smaartServers.add(smaart);
        }
    }

    public ObservableList<Smaart> getSmaartServers() {
        return smaartServers;
    }

    public void clearServers() {
        smaartServers.clear();
    }

    public Smaart getFromURI(String uri) {
        for (Smaart smaart : smaartServers) {
            if (smaart.getUri().toString().equals(uri)) return smaart;
        }
        return null;
    }
}
