/*
 * Keeps an editable in-memory copy of one CustomPanelChild record: position, size, stacking order,
 * kind, linked object and building-element keys, stage type and free-form metadata. Each field
 * setter stores its value and calls update(), which hands this object to the unsynced strategy
 * before the base class update runs. onUpdate re-reads all fields from the data record, and
 * getOrigin writes them back into a fresh record. Instances come from find, which caches them in
 * CustomPanelChildFXRepository, or from the two create methods, which build a record with a new id
 * and add it at once. Arrays and metadata maps are copied whenever they pass between the record
 * and this object.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.FX.repositoryFX.CustomPanelChildFXRepository;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedCustomPanelChildStrategy;
import pro.alvetro.domain.data.CustomPanelChild;
import pro.alvetro.domain.data.idservice.CustomPanelChildIdService;
import pro.alvetro.domain.data.repository.CustomPanelChildRepository;
import pro.alvetro.domain.utils.ClonerManager;

public class CustomPanelChildFX extends LocalDomainElementFX<CustomPanelChild> {

    /**
     * Bounds for a label's font size; createNewCustomPanelChild clamps any requested size into
     * 12..48.
     */
    public static final double FONT_SIZE_MIN = 12.;
    public static final double FONT_SIZE_MAX = 48.;
    public static final String DEFAULT_LABEL_TEXT = "New Label";

    /**
     * The field is final, so this child keeps the unsynced strategy for its whole life, and add,
     * update and remove all go through it.
     */
    private final UnsyncedCustomPanelChildStrategy strategy = new UnsyncedCustomPanelChildStrategy();

    private double x;
    private double y;
    private double w;
    private double h;
    private int z;
    private Type type;
    /**
     * The constructor, the setter, onUpdate and getOrigin each clone this array, so the data
     * record and this object never hold the same one.
     */
    private int[] objectIdentifiers;
    private int parentObjectIdentifier;
    private String buildingElementKey;
    private String parentBuildingElementKey;
    private StageType stageType;
    /**
     * Cloned at every crossing like the identifiers; label children keep their content here under
     * the keys "text" and "fontSize".
     */
    private Map<String, Object> metadata;
    /**
     * Selection state for the UI only: it starts false, is never written to the origin record, and
     * its setter does not call update().
     */
    private final BooleanProperty multiselectionSelected;

    /**
     * Package-private, so other code obtains instances through find or create. A type code with no
     * matching constant leaves type null, because Type.getFromCode returns null for it.
     */
    CustomPanelChildFX(final CustomPanelChild customPanelChild) {
        super(customPanelChild);
        this.x = customPanelChild.getX();
        this.y = customPanelChild.getY();
        this.w = customPanelChild.getW();
        this.h = customPanelChild.getH();
        this.z = customPanelChild.getZ();
        this.type = Type.getFromCode(customPanelChild.getType());
        this.objectIdentifiers = cloneObjectIdentifiers(customPanelChild.getObjectIdentifiers());
        this.parentObjectIdentifier = customPanelChild.getParentObjectIdentifier();
        this.buildingElementKey = customPanelChild.getBuildingElementKey();
        this.parentBuildingElementKey = customPanelChild.getParentBuildingElementKey();
        this.stageType = customPanelChild.getStageType();
        this.metadata = cloneMetadata(customPanelChild.getMetadata());
        this.multiselectionSelected = new SimpleBooleanProperty(false);
    }

    public double getX() {
        return x;
    }

    /**
     * Like the other geometry setters, this skips checkThread() and calls update() at once, so
     * moving a child by setting x and then y sends two updates.
     */
    public void setX(double x) {
        this.x = x;
        update();
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
        update();
    }

    public double getW() {
        return w;
    }

    public void setW(double w) {
        this.w = w;
        update();
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
        update();
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
        update();
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        // Thread check before the write; setType, setParentBuildingElementKey, setStageType and
        // setMetadata are the four setters here that make it.
        checkThread();
        this.type = type;
        update();
    }

    /**
     * Returns the held array, not a copy; writing into it does not call update(), only
     * setObjectIdentifiers does.
     */
    public int[] getObjectIdentifiers() {
        return objectIdentifiers;
    }

    public void setObjectIdentifiers(int[] objectIdentifiers) {
        this.objectIdentifiers = cloneObjectIdentifiers(objectIdentifiers);
        update();
    }

    public int getParentObjectIdentifier() {
        return parentObjectIdentifier;
    }

    public void setParentObjectIdentifier(int parentObjectIdentifier) {
        this.parentObjectIdentifier = parentObjectIdentifier;
        update();
    }

    public String getBuildingElementKey() {
        return buildingElementKey;
    }

    public void setBuildingElementKey(String buildingElementKey) {
        this.buildingElementKey = buildingElementKey;
        update();
    }

    public String getParentBuildingElementKey() {
        return parentBuildingElementKey;
    }

    public void setParentBuildingElementKey(String parentBuildingElementKey) {
        checkThread();
        this.parentBuildingElementKey = parentBuildingElementKey;
        update();
    }

    public StageType getStageType() {
        return stageType;
    }

    public void setStageType(StageType stageType) {
        checkThread();
        this.stageType = stageType;
        update();
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        checkThread();
        this.metadata = cloneMetadata(metadata);
        update();
    }

    public BooleanProperty multiselectionSelectedProperty() {
        return multiselectionSelected;
    }

    public boolean isMultiselectionSelected() {
        return multiselectionSelected.get();
    }

    public void setMultiselectionSelected(boolean multiselectionSelected) {
        this.multiselectionSelected.set(multiselectionSelected);
    }

    /**
     * True only when all four geometry values are above -1. For example, x=-1 with y=10, w=5, h=5
     * gives false, while x=0 with the same values gives true.
     */
    public boolean isInitialized() {
        return x > -1. &&
                y > -1. &&
                w > -1. &&
                h > -1.;
    }

    @Override
    protected void onAdd() {

    }

    @Override
    protected void onUpdate() {
        // Reloads the record from the data repository by id; if it is no longer there, the current
        // values stay as they are.
        var id = getIdentifier();
        var inRepo = CustomPanelChildRepository.getById(id);
        if (inRepo == null) {
            return;
        }
        this.onUpdate(inRepo);
    }

    @Override
    protected void onUpdate(CustomPanelChild origin) {
        // Base fields first, then every field of this class is overwritten from origin, with the
        // array and map copied; the selection flag is left as it was.
        super.onUpdate(origin);
        this.x = origin.getX();
        this.y = origin.getY();
        this.w = origin.getW();
        this.h = origin.getH();
        this.z = origin.getZ();
        this.type = Type.getFromCode(origin.getType());
        this.objectIdentifiers = cloneObjectIdentifiers(origin.getObjectIdentifiers());
        this.parentObjectIdentifier = origin.getParentObjectIdentifier();
        this.buildingElementKey = origin.getBuildingElementKey();
        this.parentBuildingElementKey = origin.getParentBuildingElementKey();
        this.stageType = origin.getStageType();
        this.metadata = cloneMetadata(origin.getMetadata());
    }

    @Override
    protected void onRemove() {
    }

    @Override
    public void updateFromNetwork(CustomPanelChild customPanelChild) {

    }

    @Override
    public void add() {
        // Order is strategy first, then the base add, then addedFX for the JavaFX side.
        this.strategy.add(this);
        super.add();
        this.addedFX();
    }

    @Override
    public void update() {
        // Every field setter ends here, so the strategy sees the new state before the base update
        // runs.
        this.strategy.update(this);
        super.update();
    }

    @Override
    public void remove() {
        // Strategy removal, then base removal, then removedFX, the same order as add().
        this.strategy.remove(this);
        super.remove();
        this.removedFX();
    }

    @Override
    protected void refreshAllFX() {
        this.refreshFX();
    }

    @Override
    public CustomPanelChild getOrigin() {
        // Starts from an empty record that getOrigin(origin) fills, so the caller gets a snapshot
        // that shares no array or map with this object.
        CustomPanelChild origin = new CustomPanelChild();
        origin = getOrigin(origin);
        return origin;
    }

    @Override
    protected CustomPanelChild getOrigin(CustomPanelChild origin) {
        CustomPanelChild customPanelChild = super.getOrigin(origin);
        customPanelChild.setX(getX());
        customPanelChild.setY(getY());
        customPanelChild.setW(getW());
        customPanelChild.setH(getH());
        customPanelChild.setZ(getZ());
        // getType() must be non-null here, or getCode() throws; a type read from an unknown code
        // would make getOrigin fail.
        customPanelChild.setType(getType().getCode());
        customPanelChild.setObjectIdentifiers(cloneObjectIdentifiers(getObjectIdentifiers()));
        customPanelChild.setParentObjectIdentifier(getParentObjectIdentifier());
        customPanelChild.setBuildingElementKey(getBuildingElementKey());
        customPanelChild.setParentBuildingElementKey(getParentBuildingElementKey());
        customPanelChild.setStageType(getStageType());
        customPanelChild.setMetadata(cloneMetadata(getMetadata()));
        return customPanelChild;
    }

    public static CustomPanelChildFX find(Long id) {
        // Cache first: while the wrapper is in CustomPanelChildFXRepository, every find for that
        // id returns the same object.
        CustomPanelChildFX inRepo = CustomPanelChildFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        // Otherwise a wrapper is built from the data record and cached, so later finds for this id
        // return it.
        CustomPanelChild customPanelChild = CustomPanelChildRepository.getById(id);
        CustomPanelChildFX customPanelChildFX = new CustomPanelChildFX(customPanelChild);
        CustomPanelChildFXRepository.add(customPanelChildFX);
        return customPanelChildFX;
    }

    private static CustomPanelChild createNewCustomPanelChild(StageBuildingElement stageBuildingElement) {
        CustomPanelChild customPanelChild = new CustomPanelChild();
        // Fresh id from the id service; the type is STAGE, and the ordinals and keys come from the
        // element and its parent.
        customPanelChild.setIdentifier(CustomPanelChildIdService.getInstance().newId());
        customPanelChild.setType(Type.STAGE.getCode());
        customPanelChild.setObjectIdentifiers(stageBuildingElement.getBuildingElementOrdinals());
        customPanelChild.setBuildingElementKey(stageBuildingElement.getBuildingElementKey());
        StageBuildingElement parentBuildingElement = stageBuildingElement.getParentBuildingElement();
        // Only the parent's first ordinal is kept, so the element needs a parent element and that
        // parent needs at least one ordinal.
        customPanelChild.setParentObjectIdentifier(parentBuildingElement.getBuildingElementOrdinals()[0]);
        customPanelChild.setParentBuildingElementKey(parentBuildingElement.getBuildingElementKey());
        customPanelChild.setStageType(stageBuildingElement.getStageType());
        return customPanelChild;
    }

    public static CustomPanelChildFX create(StageBuildingElement stageBuildingElement) {
        CustomPanelChild newCustomPanelChild = createNewCustomPanelChild(stageBuildingElement);
        CustomPanelChildFX customPanelChildFX = new CustomPanelChildFX(newCustomPanelChild);
        // add() runs the strategy and the base add, so the returned child is already registered
        // when create returns.
        customPanelChildFX.add();
        return customPanelChildFX;
    }

    private static CustomPanelChild createNewCustomPanelChild(
            double fontSize,
            String text,
            double x,
            double y
    ) {
        // Clamp into FONT_SIZE_MIN..FONT_SIZE_MAX: 8 becomes 12, 60 becomes 48, and 20 stays 20.
        fontSize = Math.min(Math.max(FONT_SIZE_MIN, fontSize), FONT_SIZE_MAX);
        // Blank text such as "   " becomes DEFAULT_LABEL_TEXT; text must not be null, because
        // isBlank is called on it.
        text = text.isBlank() ? DEFAULT_LABEL_TEXT : text;
        CustomPanelChild customPanelChild = new CustomPanelChild();
        customPanelChild.setIdentifier(CustomPanelChildIdService.getInstance().newId());
        customPanelChild.setType(Type.LABEL.getCode());
        customPanelChild.setX(x);
        customPanelChild.setY(y);
        // Labels start with zero width and height, and isInitialized still returns true for them,
        // since 0 > -1.
        customPanelChild.setW(0);
        customPanelChild.setH(0);
        // The label's content exists only in this map, as the text and the clamped font size
        // stored as a double.
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("text", text);
        metadata.put("fontSize", fontSize);
        customPanelChild.setMetadata(metadata);
        return customPanelChild;
    }

    public static CustomPanelChildFX create(double fontSize, String text, double x, double y) {
        CustomPanelChild newCustomPanelChild = createNewCustomPanelChild(fontSize, text, x, y);
        CustomPanelChildFX customPanelChildFX = new CustomPanelChildFX(newCustomPanelChild);
        customPanelChildFX.add();
        return customPanelChildFX;
    }

    private static int[] cloneObjectIdentifiers(int[] objectIdentifiers) {
        // Null passes through as null rather than becoming an empty array.
        return objectIdentifiers == null ? null : objectIdentifiers.clone();
    }

    private static Map<String, Object> cloneMetadata(Map<String, Object> metadata) {
        // Copy made by ClonerManager; a null map stays null.
        return metadata == null ? null : ClonerManager.clone(metadata);
    }

    /**
     * Kind of panel child, stored in the record as its int code.
     */
    public enum Type {
        STAGE(0),
        LABEL(1),
        BUTTON(2);

        private static final Map<Integer, Type> codes;

        static {
            // Filled in the static block once the constants exist, mapping 0, 1 and 2 to STAGE,
            // LABEL and BUTTON.
            codes = new HashMap<>();
            for (Type value: values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;

        Type(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static Type getFromCode(int code) {
            // Returns null for a code with no constant, for example 3.
            return codes.get(code);
        }

    }

}
