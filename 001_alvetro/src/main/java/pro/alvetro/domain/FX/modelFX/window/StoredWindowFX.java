/*
 * Keeps a window's layout entry as an editable model. The constructor copies the StoredWindow's
 * fields, setters and stage listeners change these copies, and getOrigin writes them back into a
 * new StoredWindow. The identity fields (stage type, parent key and ordinal, element key, object
 * identifiers) are fixed at construction; position, size, z order, state and tab selection can
 * change. add, update and remove call the strategy before the base class. find returns the
 * repository's instance or builds and registers one.
 */
package pro.alvetro.domain.FX.modelFX.window;

import java.util.Arrays;

import javafx.beans.value.ChangeListener;
import javafx.stage.Stage;

import pro.alvetro.domain.FX.modelFX.LocalDomainElementFX;
import pro.alvetro.domain.FX.repositoryFX.StoredWindowFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.StoredWindowStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedStoredWindowStrategy;
import pro.alvetro.domain.data.StoredWindow;
import pro.alvetro.domain.data.repository.StoredWindowRepository;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

/**
 * Wraps a StoredWindow: where a window stands, its size and state, its selected tabs, and the
 * building element keys and ordinals that rebuild its stage. While bound to a stage it follows
 * that stage's position, size, iconified and expanded state.
 */
public class StoredWindowFX extends LocalDomainElementFX<StoredWindow> {

    /**
     * add, update and remove hand this model to the strategy before the base class runs.
     */
    private StoredWindowStrategy strategy = new UnsyncedStoredWindowStrategy();

    private final StageType stageType;
    private final String parentBuildingElementKey;
    private final int parentObjectIdentifier;
    private final String buildingElementKey;
    /**
     * getObjectIdentifiers returns this same array, and getOrigin stores this same array too.
     */
    private final int[] objectIdentifiers;

    private boolean maximized;
    private boolean iconified;
    private double x;
    private double y;
    private double w;
    private double h;
    private int z;
    private TabKey[] selectedTabKeys;

    /**
     * The stage the listeners below are registered on, or null when unbound.
     */
    private Stage boundStage;
    /**
     * The listeners are held in fields so that unbind can remove the very instances bind added;
     * removeListener only matches the identical listener object.
     */
    private final ChangeListener<Number> xListener = (observable, oldValue, newValue) -> setX(newValue.doubleValue());
    private final ChangeListener<Number> yListener = (observable, oldValue, newValue) -> setY(newValue.doubleValue());
    private final ChangeListener<Number> wListener = (observable, oldValue, newValue) -> setW(newValue.doubleValue());
    private final ChangeListener<Number> hListener = (observable, oldValue, newValue) -> setH(newValue.doubleValue());
    private final ChangeListener<Boolean> iconifiedListener = (observable, oldValue, newValue) -> setIconified(newValue);
    /**
     * Follows the stage's expanded property, so an expanded stage is stored as maximized.
     */
    private final ChangeListener<Boolean> maximizedListener = (observable, oldValue, newValue) -> setMaximized(newValue);

    public StoredWindowFX(StoredWindow storedWindow) {
        super(storedWindow);
        stageType = storedWindow.getStageType();
        parentBuildingElementKey = storedWindow.getParentBuildingElementKey();
        parentObjectIdentifier = storedWindow.getParentObjectIdentifier();
        buildingElementKey = storedWindow.getBuildingElementKey();
        objectIdentifiers = storedWindow.getObjectIdentifiers();
        maximized = storedWindow.isMaximized();
        iconified = storedWindow.isIconified();
        x = storedWindow.getX();
        y = storedWindow.getY();
        w = storedWindow.getW();
        h = storedWindow.getH();
        z = storedWindow.getZ();
        // Each stored name becomes a TabNames key; getOrigin turns the keys back into strings with
        // TabKey.mapToString. Arrays.stream needs a non-null array here.
        selectedTabKeys = Arrays.stream(storedWindow.getSelectedTabKeys())
                .map(TabNames::valueOf)
                .toArray(TabKey[]::new);
    }

    public StageType getStageType() {
        return stageType;
    }

    public String getParentBuildingElementKey() {
        return parentBuildingElementKey;
    }

    public int getParentObjectIdentifier() {
        return parentObjectIdentifier;
    }

    public String getBuildingElementKey() {
        return buildingElementKey;
    }

    public int[] getObjectIdentifiers() {
        return objectIdentifiers;
    }

    public boolean isMaximized() {
        return maximized;
    }

    public void setMaximized(boolean maximized) {
        this.maximized = maximized;
    }

    public boolean isIconified() {
        return iconified;
    }

    public void setIconified(boolean iconified) {
        this.iconified = iconified;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getW() {
        return w;
    }

    public void setW(double w) {
        this.w = w;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public TabKey[] getSelectedTabKeys() {
        return selectedTabKeys;
    }

    public void setSelectedTabKeys(TabKey[] selectedTabKeys) {
        this.selectedTabKeys = selectedTabKeys;
    }

    /**
     * From now on this window follows the stage. A stage bound before is released first. The
     * expanded state is followed only for an ExpandableStage.
     */
    public void bind(Stage stage) {
        // Releases the previous stage first, so one window never follows two stages. Binding the
        // same stage twice removes and re-adds the listeners, which leaves exactly one set of
        // listeners.
        if (boundStage != null) {
            unbind(boundStage);
        }
        stage.xProperty().addListener(xListener);
        stage.yProperty().addListener(yListener);
        stage.widthProperty().addListener(wListener);
        stage.heightProperty().addListener(hListener);
        stage.iconifiedProperty().addListener(iconifiedListener);
        // A plain Stage has no expanded property, so its maximized state is not followed.
        if (stage instanceof ExpandableStage<?> expandableStage) {
            expandableStage.expandedProperty().addListener(maximizedListener);
        }
        boundStage = stage;
    }

    /**
     * Stops following the stage; the last values are kept. Does nothing for a stage this window is
     * not bound to.
     */
    public void unbind(Stage stage) {
        // After bind(a) and then bind(b), a call to unbind(a) returns here without touching b's
        // listeners.
        if (stage == null || stage != boundStage) {
            return;
        }
        stage.xProperty().removeListener(xListener);
        stage.yProperty().removeListener(yListener);
        stage.widthProperty().removeListener(wListener);
        stage.heightProperty().removeListener(hListener);
        stage.iconifiedProperty().removeListener(iconifiedListener);
        if (stage instanceof ExpandableStage<?> expandableStage) {
            expandableStage.expandedProperty().removeListener(maximizedListener);
        }
        // Clearing the field lets a later bind skip the release step.
        boundStage = null;
    }

    @Override
    protected void onAdd() {

    }

    @Override
    protected void onUpdate() {
        // Reloads the stored data by identifier. If the entry is no longer in the repository, the
        // model is left unchanged.
        StoredWindow inRepo = StoredWindowRepository.getById(getIdentifier());
        if (inRepo == null) return;
        onUpdate(inRepo);
    }

    @Override
    protected void onRemove() {

    }

    @Override
    protected void refreshAllFX() {
        // This model has no separate parts to refresh, so it refreshes only itself.
        refreshFX();
    }

    @Override
    protected StoredWindow getOrigin(StoredWindow origin) {
        // The base class fills the common fields first; then every field of this model, including
        // the fixed ones, is written over the origin.
        origin = super.getOrigin(origin);
        origin.setStageType(stageType);
        origin.setParentBuildingElementKey(parentBuildingElementKey);
        origin.setParentObjectIdentifier(parentObjectIdentifier);
        origin.setBuildingElementKey(buildingElementKey);
        origin.setObjectIdentifiers(objectIdentifiers);
        origin.setMaximized(maximized);
        origin.setIconified(iconified);
        origin.setX(x);
        origin.setY(y);
        origin.setW(w);
        origin.setH(h);
        origin.setZ(z);
        origin.setSelectedTabKeys(TabKey.mapToString(selectedTabKeys));
        return origin;
    }

    @Override
    public StoredWindow getOrigin() {
        // Each call builds a new StoredWindow, so changes to the result do not reach this model.
        StoredWindow origin = new StoredWindow();
        origin = getOrigin(origin);
        return origin;
    }

    @Override
    public void add() {
        // The strategy runs first, then the base add, and addedFX notifies last.
        strategy.add(this);
        super.add();
        addedFX();
    }

    @Override
    public void update() {
        // Unlike add and remove, no FX notification follows the update.
        strategy.update(this);
        super.update();
    }

    @Override
    public void updateFromNetwork(StoredWindow storedWindow) {
    }

    @Override
    public void remove() {
        // The strategy runs first, then the base remove, and removedFX notifies last.
        strategy.remove(this);
        super.remove();
        removedFX();
    }

    public static StoredWindowFX find(Long id) {
        // A model already in the FX repository is returned as is, so the bound listeners and
        // unsaved values are kept.
        StoredWindowFX inRepo = StoredWindowFXRepository.getById(id);
        if (inRepo != null) return inRepo;

        StoredWindow storedWindow = StoredWindowRepository.getById(id);
        StoredWindowFX storedWindowFX = new StoredWindowFX(storedWindow);
        // Registers the new model, so later calls for the same id return this same instance.
        StoredWindowFXRepository.add(storedWindowFX);
        return storedWindowFX;
    }
}
