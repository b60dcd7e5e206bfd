/*
 * Groups one staging repository per domain type, each created once with this holder and reachable
 * through a getter named get<Type>StagingRepository. fillStagingRepo routes a list of (object,
 * class) pairs into the matching repositories by reflection, using those getter names and each
 * repository's add method, so a repository is reachable there only if its getter is public and
 * follows that naming pattern. clear empties the repositories it lists, and the found-on-network
 * and project repositories are not among them.
 */
package pro.alvetro.domain.stagingrepository;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.ProjectFX;

public class StagingRepositories {

    /**
     * fillStagingRepo looks up the getters below, not these fields, so renaming a getter changes
     * which types it can route.
     */
    private final ChannelInStagingRepository ChannelInStagingRepository = new ChannelInStagingRepository();
    private final ChannelOutStagingRepository ChannelOutStagingRepository = new ChannelOutStagingRepository();
    private final ChannelTypeInStagingRepository ChannelTypeInStagingRepository = new ChannelTypeInStagingRepository();
    private final ChannelTypeOutStagingRepository ChannelTypeOutStagingRepository = new ChannelTypeOutStagingRepository();
    private final DeviceStagingRepository DeviceStagingRepository = new DeviceStagingRepository();
    private final DirectOutStagingRepository DirectOutStagingRepository = new DirectOutStagingRepository();
    private final FoundOnNetworkStagingRepository FoundOnNetworkStagingRepository = new FoundOnNetworkStagingRepository();
    private final LayoutStagingRepository LayoutStagingRepository = new LayoutStagingRepository();
    private final ProjectStagingRepository ProjectStagingRepository = new ProjectStagingRepository();
    private final PropertyStagingRepository PropertyStagingRepository = new PropertyStagingRepository();
    private final ValueStagingRepository ValueStagingRepository = new ValueStagingRepository();

    private final StoredWindowStagingRepository StoredWindowStagingRepository = new StoredWindowStagingRepository();
    private final VirtualDeviceStagingRepository VirtualDeviceStagingRepository = new VirtualDeviceStagingRepository();
    private final GlobalSnapshotStagingRepository GlobalSnapshotStagingRepository = new GlobalSnapshotStagingRepository();

    private final CustomPanelStagingRepository CustomPanelStagingRepository = new CustomPanelStagingRepository();
    private final CustomPanelChildStagingRepository CustomPanelChildStagingRepository = new CustomPanelChildStagingRepository();

    private final GlobalViewGroupStagingRepository GlobalViewGroupStagingRepository = new GlobalViewGroupStagingRepository();

    public StagingRepositories() {

    }

    public pro.alvetro.domain.stagingrepository.ChannelInStagingRepository getChannelInStagingRepository() {
        return ChannelInStagingRepository;
    }

    public pro.alvetro.domain.stagingrepository.ChannelOutStagingRepository getChannelOutStagingRepository() {
        return ChannelOutStagingRepository;
    }

    public pro.alvetro.domain.stagingrepository.ChannelTypeInStagingRepository getChannelTypeInStagingRepository() {
        return ChannelTypeInStagingRepository;
    }

    public pro.alvetro.domain.stagingrepository.ChannelTypeOutStagingRepository getChannelTypeOutStagingRepository() {
        return ChannelTypeOutStagingRepository;
    }

    public pro.alvetro.domain.stagingrepository.DeviceStagingRepository getDeviceStagingRepository() {
        return DeviceStagingRepository;
    }

    public pro.alvetro.domain.stagingrepository.DirectOutStagingRepository getDirectOutStagingRepository() {
        return DirectOutStagingRepository;
    }

    public pro.alvetro.domain.stagingrepository.FoundOnNetworkStagingRepository getFoundOnNetworkStagingRepository() {
        return FoundOnNetworkStagingRepository;
    }

    public pro.alvetro.domain.stagingrepository.LayoutStagingRepository getLayoutStagingRepository() {
        return LayoutStagingRepository;
    }

    public pro.alvetro.domain.stagingrepository.ProjectStagingRepository getProjectStagingRepository() {
        return ProjectStagingRepository;
    }

    public pro.alvetro.domain.stagingrepository.PropertyStagingRepository getPropertyStagingRepository() {
        return PropertyStagingRepository;
    }

    public StoredWindowStagingRepository getStoredWindowStagingRepository() {
        return StoredWindowStagingRepository;
    }

    public VirtualDeviceStagingRepository getVirtualDeviceStagingRepository() {
        return VirtualDeviceStagingRepository;
    }

    public GlobalSnapshotStagingRepository getGlobalSnapshotStagingRepository() {
        return GlobalSnapshotStagingRepository;
    }

    public GlobalViewGroupStagingRepository getGlobalViewGroupStagingRepository() {
        return GlobalViewGroupStagingRepository;
    }

    public ValueStagingRepository getValueStagingRepository() {
        return ValueStagingRepository;
    }

    public CustomPanelStagingRepository getCustomPanelStagingRepository() {
        return CustomPanelStagingRepository;
    }

    public CustomPanelChildStagingRepository getCustomPanelChildStagingRepository() {
        return CustomPanelChildStagingRepository;
    }

    /**
     * Empties fifteen repositories in turn; FoundOnNetworkStagingRepository and
     * ProjectStagingRepository are not cleared here, so data staged in them outlives this call.
     */
    public void clear() {
        ChannelInStagingRepository.clear();
        ChannelOutStagingRepository.clear();
        ChannelTypeInStagingRepository.clear();
        ChannelTypeOutStagingRepository.clear();
        DeviceStagingRepository.clear();
        DirectOutStagingRepository.clear();
        LayoutStagingRepository.clear();
        PropertyStagingRepository.clear();
        ValueStagingRepository.clear();
        GlobalSnapshotStagingRepository.clear();
        GlobalViewGroupStagingRepository.clear();
        StoredWindowStagingRepository.clear();
        VirtualDeviceStagingRepository.clear();
        CustomPanelStagingRepository.clear();
        CustomPanelChildStagingRepository.clear();
    }

    /**
     * In each pair the key is the object and the value is the class it is stored under; the
     * class's simple name picks the repository, and that repository's add method must take exactly
     * that class. Pairs whose class has no matching getter or add method are skipped without a log
     * entry, while any other failure is logged and the loop moves on to the next pair.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fillStagingRepo(List<Map.Entry<?, Class>> objList){
        for (Map.Entry<?, Class> entry :
                objList) {
            try {
                Object toBeRebuilt = (Object) entry.getKey();
                Class clazz = entry.getValue();

                // Example: for ChannelIn.class the name built is getChannelInStagingRepository;
                // Class.getMethod finds only public methods, and getSimpleName of a nested class
                // omits its outer class.
                Method method1 = getClass().getMethod("get" + clazz.getSimpleName() + "StagingRepository");
                Object result = method1.invoke(this);

                // getMethod matches the parameter type exactly, so passing a subclass of the
                // repository's element type as clazz raises NoSuchMethodException and the pair is
                // skipped silently.
                Method method2 = result.getClass().getMethod("add", clazz);
                // clazz.cast throws ClassCastException when the key is not an instance of clazz;
                // that lands in the general catch and is logged.
                method2.invoke(result, clazz.cast(toBeRebuilt));
            } catch(NoSuchMethodException e) {
                // types without a matching staging repository are skipped
            } catch(Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }

        // Runs once after all pairs are processed, even when every pair failed, looking up the
        // project with id 0.
        ProjectFX.find(0L);
    }
}
