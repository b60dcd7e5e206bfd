/*
 * Holds a stored Layout as a mutable view model: name, number, recall policy and a list of stored
 * windows resolved from ids through StoredWindowFX.find. Most setters check the thread and then
 * call update(), which passes through the per-instance strategy. add() and remove() also register
 * the layout in ProjectFX by number or drop it. getOrigin writes the fields back as a Layout with
 * window ids, while the static create, createFake and find build, replace or cache instances.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.LayoutStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedLayoutStrategy;
import pro.alvetro.domain.data.Layout;
import pro.alvetro.domain.data.repository.LayoutRepository;

public class LayoutFX extends LocalDomainElementFX<Layout> {

    /**
     * Each instance gets its own strategy object.
     */
    private LayoutStrategy strategy = new UnsyncedLayoutStrategy();

    private List<StoredWindowFX> windows;
    private String name;
    private int number;
    private GVRecallPolicy gvRecallPolicy;

    public LayoutFX(Layout layout) {
        super(layout);
        name = layout.getName();
        number = layout.getNumber();
        // getFromCode is a plain map lookup, so it returns null for any code other than 0, 1 and
        // 2.
        gvRecallPolicy = GVRecallPolicy.getFromCode(layout.getGvRecallPolicy());

        windows = new ArrayList<>();
        for (Long id : layout.getWindows()) {
            windows.add(StoredWindowFX.find(id));
        }
    }

    public List<StoredWindowFX> getWindows() {
        return windows;
    }

    public void setWindows(List<StoredWindowFX> windows) {
        checkThread();
        // Keeps the caller's list itself, so removeStoredWindowsOfProjectDevice later mutates that
        // same list.
        this.windows = windows;
        update();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        checkThread();
        this.name = name;
        update();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        checkThread();
        this.number = number;
        update();
    }

    public GVRecallPolicy getGvRecallPolicy() {
        return gvRecallPolicy;
    }

    public void setGvRecallPolicy(GVRecallPolicy gvRecallPolicy) {
        // Unlike the other setters, this one neither checks the thread nor calls update().
        this.gvRecallPolicy = gvRecallPolicy;
    }

    @Override
    protected void onAdd() {

    }

    @Override
    protected void onUpdate(Layout origin) {
        super.onUpdate(origin);
    }

    @Override
    protected void onUpdate() {
        // Reloads the stored record by identifier and hands it to onUpdate(Layout); nothing
        // happens if the repository has no record.
        Layout inRepo = LayoutRepository.getById(getIdentifier());
        if (inRepo == null) return;
        onUpdate(inRepo);
    }

    @Override
    protected void onRemove() {

    }

    @Override
    protected void refreshAllFX() {
        refreshFX();
    }

    @Override
    protected Layout getOrigin(Layout origin) {
        origin = super.getOrigin(origin);
        origin.setName(getName());
        origin.setNumber(getNumber());
        origin.setGvRecallPolicy(getGvRecallPolicy().getCode());

        List<Long> tmp = new ArrayList<>();
        for (StoredWindowFX storedWindowFX : windows) {
            tmp.add(storedWindowFX.getIdentifier());
        }
        origin.setWindows(tmp);

        return origin;

    }

    @Override
    public Layout getOrigin() {
        Layout origin = new Layout();
        origin = getOrigin(origin);
        return origin;
    }

    @Override
    public void add() {
        strategy.add(this);
        super.add();
        // Registered under the number held at the time of the call; remove() drops it by that same
        // number.
        ProjectFX.getInstance().addLayout(number, this);
        addedFX();
    }

    @Override
    public void update() {
        strategy.update(this);
        super.update();
    }

    @Override
    public void updateFromNetwork(Layout layout) {
    }

    @Override
    public void remove() {
        strategy.remove(this);
        super.remove();
        ProjectFX.getInstance().removeLayout(number);
        removedFX();
    }

    /**
     * The new layout's identifier equals its number, and any layout already cached under that
     * identifier is removed first; a null policy falls back to DEFAULT, code 0.
     */
    public static void create(int number, String name, GVRecallPolicy gvRecallPolicy, List<StoredWindowFX> info) {

        LayoutFX oldValue = LayoutFXRepository.getById((long) number);
        if (oldValue != null) {
            oldValue.remove();
        }

        Layout layout = new Layout();
        layout.setIdentifier((long) number);
        layout.setNumber(number);
        layout.setName(name);
        int recallPolicyCode = GVRecallPolicy.DEFAULT.getCode();
        if (!Objects.isNull(gvRecallPolicy)) {
            recallPolicyCode = gvRecallPolicy.getCode();
        }
        layout.setGvRecallPolicy(recallPolicyCode);

        List<Long> windowsIdx = new ArrayList<>();
        for (StoredWindowFX storedWindowFX : info) {
            windowsIdx.add(storedWindowFX.getIdentifier());
        }
        layout.setWindows(windowsIdx);

        LayoutFX layoutFX = new LayoutFX(layout);
        layoutFX.add();
    }

    /**
     * Builds a LayoutFX without setting an identifier, and this method neither adds nor caches it,
     * so it reaches neither LayoutFXRepository nor ProjectFX.
     */
    public static LayoutFX createFake(int number, String name) {
        Layout layout = new Layout();
        layout.setName(name);
        layout.setNumber(number);
        layout.setWindows(new ArrayList<>());
        return new LayoutFX(layout);
    }

    /**
     * Returns the cached instance, or builds one from LayoutRepository and caches it; add() is not
     * called.
     */
    public static LayoutFX find(Long id) {
        LayoutFX inRepo = LayoutFXRepository.getById(id);
        if (inRepo != null) return inRepo;

        Layout layout = LayoutRepository.getById(id);
        LayoutFX layoutFX = new LayoutFX(layout);
        LayoutFXRepository.add(layoutFX);
        return layoutFX;
    }

    public void removeStoredWindowsOfProjectDevice(Long projectId) {
        // The key is the VirtualDeviceFX canonical name followed by the id padded to at least
        // three digits: 7 gives ...VirtualDeviceFX007, while 1234 stays 1234.
        String key = VirtualDeviceFX.class.getCanonicalName() + String.format("%03d", projectId);
        List<StoredWindowFX> tmp = new ArrayList<>();
        // Matches are gathered first and removed afterwards, so the list is not changed while it
        // is streamed; a window is removed if either its own key or its parent key matches.
        this.windows.stream()
                .filter(storedWindowFX ->
                        Objects.equals(storedWindowFX.getParentBuildingElementKey(), key)
                                || Objects.equals(storedWindowFX.getBuildingElementKey(), key))
                .forEach(tmp::add);
        windows.removeAll(tmp);
        update();
    }

    public enum GVRecallPolicy {
        DEFAULT(0, ""), ON_BOTTOM(1, "On Background"), ON_TOP(2, "On Foreground");

        public static GVRecallPolicy getFromCode(int code) {
            return codes.get(code);
        }

        /**
         * Filled by the static block once the constants exist, mapping each code to its constant.
         */
        private static final Map<Integer, GVRecallPolicy> codes = new HashMap<>();
        private int code;
        private String description;

        static {
            for (GVRecallPolicy value : GVRecallPolicy.values()) {
                codes.put(value.getCode(), value);
            }
        }

        GVRecallPolicy(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

    }
}
