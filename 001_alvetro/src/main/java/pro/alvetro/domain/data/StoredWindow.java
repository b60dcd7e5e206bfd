/*
 * Records one window of a layout so it can be restored: its bounds, stack index, maximized and
 * iconified flags, selected tab keys, and the building element it shows, through the same key and
 * object identifier fields that CustomPanelChild uses. Unlike CustomPanelChild it has no
 * constructor, so coordinates and sizes start at 0, not -1, and z starts at 0 rather than the -1
 * that marks a window outside the stack.
 */
package pro.alvetro.domain.data;

import pro.alvetro.domain.FX.modelFX.window.StageType;

/**
 * The stored state of one window of a layout: which building element it shows, where it stands,
 * and which tabs are selected in it.
 */
public class StoredWindow extends LocalDomainElement {

    /**
     * Plain double bounds with no check; a maximized or iconified window keeps whatever values
     * were set.
     */
    private double x;
    private double y;
    private double w;
    private double h;
    /**
     * Index of the window in the stage stack, -1 if it is not in it.
     */
    private int z;
    private boolean maximized;
    private boolean iconified;
    /**
     * Null until set; the array is stored as given, not copied.
     */
    private String[] selectedTabKeys;
    /**
     * Object identifiers of the shown element, stored as given; null until set.
     */
    private int[] objectIdentifiers;
    private int parentObjectIdentifier;
    private String buildingElementKey;
    private String parentBuildingElementKey;
    private StageType stageType;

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

    public String[] getSelectedTabKeys() {
        return selectedTabKeys;
    }

    public void setSelectedTabKeys(String[] selectedTabKeys) {
        this.selectedTabKeys = selectedTabKeys;
    }

    public int[] getObjectIdentifiers() {
        return objectIdentifiers;
    }

    public void setObjectIdentifiers(int[] objectIdentifiers) {
        this.objectIdentifiers = objectIdentifiers;
    }

    public int getParentObjectIdentifier() {
        return parentObjectIdentifier;
    }

    public void setParentObjectIdentifier(int parentObjectIdentifier) {
        this.parentObjectIdentifier = parentObjectIdentifier;
    }

    public String getBuildingElementKey() {
        return buildingElementKey;
    }

    public void setBuildingElementKey(String buildingElementKey) {
        this.buildingElementKey = buildingElementKey;
    }

    public String getParentBuildingElementKey() {
        return parentBuildingElementKey;
    }

    public void setParentBuildingElementKey(String parentBuildingElementKey) {
        this.parentBuildingElementKey = parentBuildingElementKey;
    }

    public StageType getStageType() {
        return stageType;
    }

    public void setStageType(StageType stageType) {
        this.stageType = stageType;
    }

    @Override
    public String toString() {
        // Same text form as the other domain elements: canonical class name, an underscore and the
        // inherited identifier.
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }
}
