/*
 * Builds a meter panel for one MADI network module of a device, choosing the concrete meter from
 * an integer type code. The code is turned into a MavenMeterSpillType. The switch in initControls
 * maps each of the sixteen handled types to a network (first or second), a direction (input or
 * output) and a letter A to D. Each branch fetches that network's MADI module facade from the
 * device's MavenFacade and hands it, with the matching slot, to one of eight small factory
 * methods, and stores the result in the inherited mosEyecMeter field. Any other type is rejected
 * with an exception.
 */
package pro.alvetro.directout.device.maven.gui.stage.moseyec;

import org.apache.commons.lang3.NotImplementedException;

import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.gui.maven.moseyec.MavenMosEyecPanel;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.MavenMadiNetbaseMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.input.MavenMadiNetbaseInputAMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.input.MavenMadiNetbaseInputBMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.input.MavenMadiNetbaseInputCMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.input.MavenMadiNetbaseInputDMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.output.MavenMadiNetbaseOutputAMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.output.MavenMadiNetbaseOutputBMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.output.MavenMadiNetbaseOutputCMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.output.MavenMadiNetbaseOutputDMosEyecMeter;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Adds to MavenMosEyecPanel only the choice of which meter to build for a given type code.
 */
public class MavenMosEyecMeterPanel extends MavenMosEyecPanel
{
    /**
     * Passes the device and the raw type code unchanged to the superclass; the code is checked
     * only in initControls.
     */
    public MavenMosEyecMeterPanel(VirtualDeviceFX virtualDeviceFX, int code)
    {
        super(virtualDeviceFX, code);
    }


    /**
     * Builds the input-A meter. All eight factories have one shape and differ only in the meter
     * class they create. Each passes the same constant arguments (8, 8, 1., 1., 0., 0.) ahead of
     * the facade and slot, so changing those values for one meter means editing only its factory.
     * They return the shared MavenMadiNetbaseMosEyecMeter type so that any branch of the switch
     * can assign its result to the one field.
     */
    private static MavenMadiNetbaseMosEyecMeter madiNetbaseMosEyecInA(VirtualDeviceFX virtualDeviceFX,
                                                                      BasicMadi2ModuleFacade madi2ModuleFacade,
                                                                      BasicMavenFacade.Slot slot)
    {
        return new MavenMadiNetbaseInputAMosEyecMeter(virtualDeviceFX, 8, 8, 1., 1., 0., 0., madi2ModuleFacade, slot);
    }


    private static MavenMadiNetbaseMosEyecMeter madiNetbaseMosEyecInB(VirtualDeviceFX virtualDeviceFX,
                                                                      BasicMadi2ModuleFacade madi2ModuleFacade,
                                                                      BasicMavenFacade.Slot slot)
    {
        return new MavenMadiNetbaseInputBMosEyecMeter(virtualDeviceFX, 8, 8, 1., 1., 0., 0., madi2ModuleFacade, slot);
    }


    private static MavenMadiNetbaseMosEyecMeter madiNetbaseMosEyecInC(VirtualDeviceFX virtualDeviceFX,
                                                                      BasicMadi2ModuleFacade madi2ModuleFacade,
                                                                      BasicMavenFacade.Slot slot)
    {
        return new MavenMadiNetbaseInputCMosEyecMeter(virtualDeviceFX, 8, 8, 1., 1., 0., 0., madi2ModuleFacade, slot);
    }


    private static MavenMadiNetbaseMosEyecMeter madiNetbaseMosEyecInD(VirtualDeviceFX virtualDeviceFX,
                                                                      BasicMadi2ModuleFacade madi2ModuleFacade,
                                                                      BasicMavenFacade.Slot slot)
    {
        return new MavenMadiNetbaseInputDMosEyecMeter(virtualDeviceFX, 8, 8, 1., 1., 0., 0., madi2ModuleFacade, slot);
    }


    /**
     * Output counterparts of the input factories above, with the same constant arguments and the
     * same passing of facade and slot.
     */
    private static MavenMadiNetbaseMosEyecMeter madiNetbaseMosEyecOutA(VirtualDeviceFX virtualDeviceFX,
                                                                       BasicMadi2ModuleFacade madi2ModuleFacade,
                                                                       BasicMavenFacade.Slot slot)
    {
        return new MavenMadiNetbaseOutputAMosEyecMeter(virtualDeviceFX, 8, 8, 1., 1., 0., 0., madi2ModuleFacade, slot);
    }


    private static MavenMadiNetbaseMosEyecMeter madiNetbaseMosEyecOutB(VirtualDeviceFX virtualDeviceFX,
                                                                       BasicMadi2ModuleFacade madi2ModuleFacade,
                                                                       BasicMavenFacade.Slot slot)
    {
        return new MavenMadiNetbaseOutputBMosEyecMeter(virtualDeviceFX, 8, 8, 1., 1., 0., 0., madi2ModuleFacade, slot);
    }


    private static MavenMadiNetbaseMosEyecMeter madiNetbaseMosEyecOutC(VirtualDeviceFX virtualDeviceFX,
                                                                       BasicMadi2ModuleFacade madi2ModuleFacade,
                                                                       BasicMavenFacade.Slot slot)
    {
        return new MavenMadiNetbaseOutputCMosEyecMeter(virtualDeviceFX, 8, 8, 1., 1., 0., 0., madi2ModuleFacade, slot);
    }


    private static MavenMadiNetbaseMosEyecMeter madiNetbaseMosEyecOutD(VirtualDeviceFX virtualDeviceFX,
                                                                       BasicMadi2ModuleFacade madi2ModuleFacade,
                                                                       BasicMavenFacade.Slot slot)
    {
        return new MavenMadiNetbaseOutputDMosEyecMeter(virtualDeviceFX, 8, 8, 1., 1., 0., 0., madi2ModuleFacade, slot);
    }


    /**
     * Chooses and builds the meter for the given code. The network is fixed by the facade index
     * and the slot, which are passed together: index 0 goes with Slot.NETWORK1 and index 1 with
     * Slot.NETWORK2. A new case must keep that pairing, or the meter would be given one network's
     * module facade together with the other network's slot.
     */
    @Override
    protected void initControls(VirtualDeviceFX virtualDeviceFX, int code)
    {
        // If getFromCode returns null, the switch below throws NullPointerException before it
        // reaches default, because a Java switch on a null enum value throws.
        MavenMeterSpillType type = MavenMeterSpillType.getFromCode(code);

        switch (type)
        {
            // First-network cases: each one fetches the facade afresh through
            // MavenFacade.getInstance and takes the network facade at index 0.
            case MADI_NETBASE_1_A_IN:
                mosEyecMeter = madiNetbaseMosEyecInA(virtualDeviceFX,
                                                     MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(),
                                                     BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_B_IN:
                mosEyecMeter = madiNetbaseMosEyecInB(virtualDeviceFX,
                                                     MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(),
                                                     BasicMavenFacade.Slot.NETWORK1);
                break;
            // Worked example: a code that maps to MADI_NETBASE_1_C_IN lands here, takes
            // getNetworkFacade(0).getMadi2ModuleFacade() and builds a
            // MavenMadiNetbaseInputCMosEyecMeter with Slot.NETWORK1.
            case MADI_NETBASE_1_C_IN:
                mosEyecMeter = madiNetbaseMosEyecInC(virtualDeviceFX,
                                                     MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(),
                                                     BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_D_IN:
                mosEyecMeter = madiNetbaseMosEyecInD(virtualDeviceFX,
                                                     MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(),
                                                     BasicMavenFacade.Slot.NETWORK1);
                break;
            // Output cases of the first network use the output factories, with the same facade and
            // slot as the inputs above.
            case MADI_NETBASE_1_A_OUT:
                mosEyecMeter = madiNetbaseMosEyecOutA(virtualDeviceFX,
                                                      MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(),
                                                      BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_B_OUT:
                mosEyecMeter = madiNetbaseMosEyecOutB(virtualDeviceFX,
                                                      MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(),
                                                      BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_C_OUT:
                mosEyecMeter = madiNetbaseMosEyecOutC(virtualDeviceFX,
                                                      MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(),
                                                      BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_D_OUT:
                mosEyecMeter = madiNetbaseMosEyecOutD(virtualDeviceFX,
                                                      MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(),
                                                      BasicMavenFacade.Slot.NETWORK1);
                break;
            // Second-network cases mirror the first eight with facade index 1 and Slot.NETWORK2.
            // For example, MADI_NETBASE_2_D_OUT builds a MavenMadiNetbaseOutputDMosEyecMeter on
            // the module facade of getNetworkFacade(1).
            case MADI_NETBASE_2_A_IN:
                mosEyecMeter = madiNetbaseMosEyecInA(virtualDeviceFX,
                                                     MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(),
                                                     BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_B_IN:
                mosEyecMeter = madiNetbaseMosEyecInB(virtualDeviceFX,
                                                     MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(),
                                                     BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_C_IN:
                mosEyecMeter = madiNetbaseMosEyecInC(virtualDeviceFX,
                                                     MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(),
                                                     BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_D_IN:
                mosEyecMeter = madiNetbaseMosEyecInD(virtualDeviceFX,
                                                     MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(),
                                                     BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_A_OUT:
                mosEyecMeter = madiNetbaseMosEyecOutA(virtualDeviceFX,
                                                      MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(),
                                                      BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_B_OUT:
                mosEyecMeter = madiNetbaseMosEyecOutB(virtualDeviceFX,
                                                      MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(),
                                                      BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_C_OUT:
                mosEyecMeter = madiNetbaseMosEyecOutC(virtualDeviceFX,
                                                      MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(),
                                                      BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_D_OUT:
                mosEyecMeter = madiNetbaseMosEyecOutD(virtualDeviceFX,
                                                      MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(),
                                                      BasicMavenFacade.Slot.NETWORK2);
                break;
            // Every other spill type throws NotImplementedException with the type in its message,
            // so the method leaves without assigning mosEyecMeter. Supporting a new type means
            // adding a case here and, where needed, a factory.
            default:
                throw new NotImplementedException("MosEyecMeter not implemented for spill type: " + type);
        }
    }
}
