/*
 * MosEyecMeter grids bound to a VirtualDeviceFX. Both constructors forward the device, the
 * rows-by-columns layout, the overall height and width, and the meter and LED margins to
 * MosEyecMeter, then call configure. Only the public constructor also passes a channel list, so
 * code outside the hierarchy must always supply channels.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.List;
import java.util.Objects;

import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultMosEyecMeter extends MosEyecMeter implements DefaultControl {

    public DefaultMosEyecMeter(VirtualDeviceFX virtualDeviceFX,
                               int rows,
                               int columns,
                               double height,
                               double width,
                               double meterMargin,
                               double ledMargin,
                               List<? extends ChannelFX> channels,
                               DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, meterMargin, ledMargin, channels);

        configure(virtualDeviceFX, parameters);
    }

    /**
     * Protected, so only subclasses can use the overload that leaves out the channel list.
     */
    protected DefaultMosEyecMeter(VirtualDeviceFX virtualDeviceFX,
                                  int rows,
                                  int columns,
                                  double height,
                                  double width,
                                  double meterMargin,
                                  double ledMargin,
                                  DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, meterMargin, ledMargin);

        configure(virtualDeviceFX, parameters);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Returns one lazily created params object per meter; the method lock makes the null check and
     * the creation a single step.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
