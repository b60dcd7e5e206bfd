/*
 * Holds a replaceable singleton that carries the VirtualDeviceLifeCycle DomainFactory uses; the
 * implementation stays null until setImplementation is called.
 */
package pro.alvetro.domain.factory;

public class VirtualDeviceInitializerRepository {

    private static VirtualDeviceInitializerRepository instance = new VirtualDeviceInitializerRepository();
    private VirtualDeviceLifeCycle implementation;

    public static VirtualDeviceInitializerRepository getInstance() {
        return instance;
    }

    /**
     * Replaces the singleton, so later getInstance callers see the new object.
     */
    public static void setInstance(VirtualDeviceInitializerRepository instance) {
        VirtualDeviceInitializerRepository.instance = instance;
    }

    public VirtualDeviceLifeCycle getImplementation() {
        return implementation;
    }

    public void setImplementation(VirtualDeviceLifeCycle implementation) {
        this.implementation = implementation;
    }

}
