/*
 * Keeps an editable JavaFX view of one CustomPanel: its number, label, global scaling, canvas
 * size, background color and ordered list of CustomPanelChildFX elements. The record stores
 * children as ids; the constructor and onUpdate turn them into objects through
 * CustomPanelChildFX.find, and getOrigin turns them back into ids. Setters check the thread, store
 * the value and call update(), which runs the unsynced strategy and then the base update. The
 * canvas size exists only on this side: it starts at QHD and is written into the record by
 * getOrigin, but onUpdate never reads it back.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.domain.FX.strategy.interfaces.CustomPanelStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedCustomPanelStrategy;
import pro.alvetro.domain.data.CustomPanel;
import pro.alvetro.domain.data.repository.CustomPanelRepository;
import pro.alvetro.domain.utils.CanvasSize;

public class CustomPanelFX extends LocalDomainElementFX<CustomPanel> {

    /**
     * No code in this class replaces it, so add and update always use the unsynced strategy.
     */
    private CustomPanelStrategy strategy = new UnsyncedCustomPanelStrategy();

    /**
     * Plain int rather than a property; toDefaults builds the default label from it.
     */
    private int number;
    private final StringProperty label;
    private final ObservableList<CustomPanelChildFX> children;
    private final IntegerProperty globalScaling;
    private final ObjectProperty<CanvasSize> canvasSize;
    private final StringProperty backgroundColor;

    public CustomPanelFX(CustomPanel customPanel) {
        super(customPanel);
        number = customPanel.getNumber();
        label = new SimpleStringProperty(customPanel.getLabel());
        children = FXCollections.observableArrayList();
        // Each child id goes through CustomPanelChildFX.find, so a child that is already cached is
        // reused, not copied.
        for (Long id: customPanel.getChildren()) {
            children.add(CustomPanelChildFX.find(id));
        }
        globalScaling = new SimpleIntegerProperty(customPanel.getGlobalScaling());
        // Starts at QHD whatever the record holds.
        canvasSize = new SimpleObjectProperty<>(CanvasSize.QHD);
        backgroundColor = new SimpleStringProperty(customPanel.getBackgroundColor());
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        checkThread();
        this.number = number;
        update();
    }

    public StringProperty labelProperty() {
        return label;
    }

    public String getLabel() {
        return label.get();
    }

    public void setLabel(String label) {
        checkThread();
        this.label.set(label);
        update();
    }

    public ObservableList<CustomPanelChildFX> getChildren() {
        return children;
    }

    /**
     * Calls update() only when at least one child was actually removed; an empty or unmatched
     * collection changes nothing.
     */
    public void removeFrom(Collection<CustomPanelChildFX> toRemove) {
        checkThread();
        if (getChildren().removeAll(toRemove)) {
            update();
        }
    }

    /**
     * Same rule: an empty toAdd list leaves the children unchanged and skips update().
     */
    public void addTo(List<CustomPanelChildFX> toAdd) {
        checkThread();
        if (getChildren().addAll(toAdd)) {
            update();
        }
    }

    public IntegerProperty globalScalingProperty() {
        return globalScaling;
    }

    public int getGlobalScaling() {
        return globalScaling.get();
    }

    public void setGlobalScaling(int globalScaling) {
        checkThread();
        this.globalScaling.set(globalScaling);
        update();
    }

    public ObjectProperty<CanvasSize> canvasSizeProperty() {
        return canvasSize;
    }

    public CanvasSize getCanvasSize() {
        return canvasSize.get();
    }

    public void setCanvasSize(CanvasSize canvasSize) {
        // no update() here: canvasSize is not taken over from the origin on update
        this.canvasSize.set(canvasSize);
    }

    public StringProperty backgroundColorProperty() {
        return backgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor.get();
    }

    public void setBackgroundColor(String backgroundColor) {
        checkThread();
        this.backgroundColor.set(backgroundColor);
        update();
    }

    @Override
    protected void onAdd() {

    }

    @Override
    protected void onUpdate() {
        Long id = getIdentifier();
        CustomPanel inRepo = CustomPanelRepository.getById(id);
        if (inRepo == null) {
            return;
        }
        this.onUpdate(inRepo);
    }

    @Override
    protected void onUpdate(CustomPanel origin) {
        super.onUpdate(origin);
        number = origin.getNumber();
        label.set(origin.getLabel());
        // Children are rebuilt from the record's ids in order, then swapped in with a single
        // setAll.
        List<CustomPanelChildFX> updatedChildren = new ArrayList<>();
        for (Long childId: origin.getChildren()) {
            CustomPanelChildFX customPanelChildFX = CustomPanelChildFX.find(childId);
            updatedChildren.add(customPanelChildFX);
        }
        children.setAll(updatedChildren);
        globalScaling.set(origin.getGlobalScaling());
        backgroundColor.set(origin.getBackgroundColor());
    }

    @Override
    protected void onRemove() {

    }

    @Override
    protected void refreshAllFX() {
        this.refreshFX();
        // Loops over a copy, so the loop still works if a child's refresh changes the children
        // list.
        for (CustomPanelChildFX child: new ArrayList<>(children)) {
            child.refreshAllFX();
        }
    }

    @Override
    protected CustomPanel getOrigin(CustomPanel origin) {
        CustomPanel customPanel = super.getOrigin(origin);
        customPanel.setNumber(getNumber());
        customPanel.setLabel(getLabel());
        // Children are written as ids, in list order.
        List<Long> children = new ArrayList<>();
        for (CustomPanelChildFX child: this.children) {
            children.add(child.getIdentifier());
        }
        customPanel.setChildren(children);
        customPanel.setGlobalScaling(getGlobalScaling());
        // getCanvasSize() must be non-null here, or getCode() throws.
        customPanel.setCanvasSize(getCanvasSize().getCode());
        customPanel.setBackgroundColor(getBackgroundColor());
        return customPanel;
    }

    @Override
    public CustomPanel getOrigin() {
        CustomPanel origin = new CustomPanel();
        origin = getOrigin(origin);
        return origin;
    }

    @Override
    public void updateFromNetwork(CustomPanel customPanel) {

    }

    @Override
    public void add() {
        this.strategy.add(this);
        super.add();
        this.addedFX();
    }

    @Override
    public void update() {
        this.strategy.update(this);
        super.update();
    }

    /**
     * Looks up the project's panel map by number; returns null if no panel is stored under that
     * number.
     */
    public static CustomPanelFX getCustomPanelFX(int number) {
        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableMap<Integer, CustomPanelFX> customPanels = projectFX.getCustomPanels();
        return customPanels.get(number);
    }

    public void toDefaults() {
        // For number 0 the label becomes "Custom Panel #1". Each setter below runs its own
        // update() and a final update() covers the cleared children, so one reset sends several
        // updates.
        setLabel("Custom Panel #" + (getNumber() + 1));
        setGlobalScaling(100);
        setCanvasSize(CanvasSize.QHD);
        setBackgroundColor("#383838ff");
        checkThread();
        getChildren().clear();
        update();
    }

    /**
     * Copies everything except number; afterwards the children list holds the same
     * CustomPanelChildFX objects as other's, not copies.
     */
    public void copyFrom(CustomPanelFX other) {
        setLabel(other.getLabel());
        setGlobalScaling(other.getGlobalScaling());
        setCanvasSize(other.getCanvasSize());
        setBackgroundColor(other.getBackgroundColor());
        checkThread();
        getChildren().setAll(other.getChildren());
        update();
    }

}
