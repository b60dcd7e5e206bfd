/*
 * Declares the lookups that plugin-supplied components go through: the loaded PF4J plugins and
 * their PluginManager, vendors, extensions of a requested type, and per-device-type GUI,
 * controller and device extensions.
 */
package pro.alvetro.components.plugin;

import java.util.List;

import org.pf4j.PluginManager;
import org.pf4j.PluginWrapper;

import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.vendor.Vendor;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public interface   IPlugInManagerComponents
{

    List<PluginWrapper>  getPlugins();

    List<Vendor>         getVendors();

    <T> List<T>          getExtensions( Class<T> type );

    DeviceGUIExtension getDeviceGUIExtension( String deviceType );

    /**
     * Reads the device type from the FX model and passes it to the String overload, so a null
     * virtualDeviceFX throws NullPointerException before any lookup runs.
     */
    default DeviceGUIExtension getDeviceGUIExtension( VirtualDeviceFX virtualDeviceFX )
    {
        return getDeviceGUIExtension( virtualDeviceFX.getDeviceType() );
    }

    DeviceControllerExtension getDeviceControllerExtension( String deviceType );

    DeviceExtension           getDeviceExtension( String deviceType );


    PluginManager getPluginManager();


}
