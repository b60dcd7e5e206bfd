/*
 * Mirrors a replicated list of string ids as an observable list of facades, one per id. init
 * registers a listener on the replicated value and runs refreshList, which reuses or creates
 * facades through facadeMap and tears down those whose ids are gone. addFromGUI and removeFromGUI
 * write a new id list back, which feeds the same refresh path.
 */
package pro.alvetro.domain.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.modelFX.ReplicatedValueFX;

public abstract class AbstractListFacade <T extends BaseFacade> {

    private final ReplicatedValueFX listRV;
    /**
     * Live facades by id, kept in step with observableList by refreshList so that get(id) returns
     * the same instance across refreshes.
     */
    private final Map<String, T> facadeMap = new HashMap<>();
    private final ObservableList<T> observableList = FXCollections.observableList(new ArrayList<>());

    public AbstractListFacade(String propertyGroup, String propertyName) {
        // The key is group and name joined by ReplicatedValueKeyUtils, and the default passed
        // along carries an empty id list.
        this.listRV = ReplicatedValueFX.find(ReplicatedValueKeyUtils.concat(propertyGroup, propertyName), ReplicatedValueFX.buildDefault(propertyGroup, propertyName, new ArrayList<String>()));
    }

    public void init() {
        addListeners();
        refreshList();
    }

    private void addListeners() {
        listRV.valueProperty().addListener(observable -> refreshList());
    }

    private void removeListeners() {

    }

    private void refreshList() {
        List<T> tmp = new ArrayList<>();
        List<String> idList = (List<String>) listRV.getValue();
        // instantiate facades
        for (String s : idList) {
            // Ids already known keep their facade, and only unseen ids reach createListElement.
            T newEntry = facadeMap.computeIfAbsent(s, this::createListElement);
            tmp.add(newEntry);
        }
        // detect removed entries
        List<T> removed = ListUtils.difference(observableList, tmp);
        ListUtils.merge(tmp, observableList);
        // delete resources of removed entries
        for (T el : removed) {
            String removedId = el.getId();
            // The subclass hook runs first, then delete(), and the map entry is removed last, so
            // get(id) still finds the facade while the hook runs.
            removeListElement(removedId);
            el.delete();
            facadeMap.remove(removedId);
        }
    }

    public void addFromGUI(String id) {
        // The value is deep-copied so the list held by listRV is not edited in place; setting the
        // new list is the change the listener reacts to.
        List<String> idList = ClonerManager.clone((List<String>) listRV.getValue());
        idList.add(id);
        listRV.setValue(idList);
    }

    public void removeFromGUI(String id) {
        List<String> idList = ClonerManager.clone((List<String>) listRV.getValue());
        // remove(Object) drops only the first matching id and leaves the list unchanged if the id
        // is absent.
        idList.remove(id);
        listRV.setValue(idList);
    }

    public void delete() {
        removeListeners();
    }

    protected abstract T createListElement(String id);
    protected abstract void removeListElement(String id);

    // GETTERS

    public ReplicatedValueFX getListRV() {
        return listRV;
    }

    public T get(String id) {
        return facadeMap.get(id);
    }

    public List<T> getEntriesUnmodifiable() {
        // This is a read-only view of the live list, so it reflects later refreshes.
        return Collections.unmodifiableList(observableList);
    }

    public ObservableList<T> getObservableList() {
        return observableList;
    }
}
