package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

/**
 * Dinamiği oluşturan fonksiyonun değerleri işlemek için oluşturuldu.
 *
 */
public class DynamicValue extends FunctionValue {


    /**
     * Dinamiğin x ve y değerlerini parametre olarak alan kurucusu.
     * @param x giriş değeri.
     * @param y çıkış değeri.
     */
    public DynamicValue(double x, double y) {
        // The abscissa holds the input level x and the linear ordinate holds the output y, giving
        // one point of the curve.
        super(PlotAxisType.LINEAR_ABSCISSA, x);
        put(PlotAxisType.LINEAR_ORDINATE, y);
    }
}
