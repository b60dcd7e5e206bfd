/*
 * Lists the two device variants, each tied to a type string. It resolves a variant from that
 * string or from a VirtualDeviceFX's device type, and maps the variant to its constants object.
 * When the enum is initialised, a static block fills a private lookup map and the allTypesMap
 * inherited from IDeviceType.
 */
package pro.alvetro.directout.gui.maven;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.controller.json.maven.domain.constants.MavenConstants;
import pro.alvetro.directout.gui.IDeviceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public enum  MavenType implements IDeviceType {
    MAVEN_A("Maven.A"), MAVEN_B("Maven.B");
    private String type;
    MavenType(String type){
        this.type=type;
    }
    public String getType(){
        return this.type;
    }
    private static final Map<String,MavenType> types = new HashMap<>();
    static{
        for(MavenType v:MavenType.values()){
            types.put(v.getType(),v);
            allTypesMap.put(v.getType(),v);
        }
    }
    /**
     * Plain HashMap lookup, which returns null for an unknown or null string.
     */
    public static MavenType from(String deviceType){
        return types.get(deviceType);
    }

    public static MavenType from(VirtualDeviceFX virtualDeviceFX){
        String deviceType = virtualDeviceFX.getDeviceType();
        return from(deviceType);
    }
    /**
     * If the type is null, as when from() finds no match, the switch throws NullPointerException
     * before any case runs. MAVEN_A gets a new MavenConstants on every call.
     */
    public static BasicMavenConstants getConstants(MavenType type){
        switch(type){
            default:
                throw new IncompatibleClassChangeError();
            case MAVEN_A:
                return new MavenConstants();
            case MAVEN_B:
                return null;
        }
    }
    public static BasicMavenConstants getConstants(VirtualDeviceFX virtualDeviceFX){
        MavenType theType=from(virtualDeviceFX);
        return getConstants(theType);
    }

    @Override
    public BasicMavenConstants getConstants() {
        return getConstants(this);
    }
}
