/*
 * Holds the saved state of one element of a custom panel as plain fields with getters and setters,
 * with identity inherited from LocalDomainElement. The element is located by its building element
 * key and object identifiers, with the parent's key and identifier kept alongside, and its
 * type-specific content sits in the metadata map.
 */
package pro.alvetro.domain.data;

import java.util.Map;

import pro.alvetro.domain.FX.modelFX.window.StageType;

/**
 * One element placed on a custom panel: a stage, a label or a button, stored by its type code.
 * Position and size are in panel coordinates; -1 marks an unset coordinate or size.
 */
public class CustomPanelChild extends LocalDomainElement {

    private double x;
    private double y;
    private double w;
    private double h;
    /**
     * Left at 0 by the constructor, unlike the four coordinate and size fields above.
     */
    private int z;
    private int type;
    private int[] objectIdentifiers;
    private int parentObjectIdentifier;
    private String buildingElementKey;
    private String parentBuildingElementKey;
    private StageType stageType;
    /**
     * Free data of the element, e.g. "text" and "fontSize" of a label.
     */
    private Map<String, Object> metadata;

    /**
     * Sets position and size to -1 so a new child counts as unset until placed; type and
     * parentObjectIdentifier keep the int default 0, and the reference fields stay null.
     */
    public CustomPanelChild() {
        super();
        x = -1;
        y = -1;
        w = -1;
        h = -1;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it reach this child.
     */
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

    /**
     * Null until setMetadata is called, because the constructor creates no map.
     */
    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        // The canonical class name, an underscore and the inherited identifier, e.g.
        // pro.alvetro.domain.data.CustomPanelChild_7 for identifier 7.
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }
}
