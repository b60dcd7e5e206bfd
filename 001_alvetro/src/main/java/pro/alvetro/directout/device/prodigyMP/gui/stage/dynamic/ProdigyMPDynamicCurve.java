package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.continuous.ContinuousFunctionDefinition;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Dinamik eğriyi çizen sınıftır.
 *
 */
public class ProdigyMPDynamicCurve extends PlotCurve {

    /**
     * Limitleme oranı.
     */
    public static final double LIMITER_RATIO = 100.0;

    /**
     * Dinamik eğriyi oluşturan ve çizdirilen fonksiyonları tutan sınıfin nesnesi.
     */
    private final ProdigyMPDynamicFunctionDefinition functionDefinition = new ProdigyMPDynamicFunctionDefinition();
    /**
     * Eğrinin bağlı olduğu dinamik facade.
     */
    private final ReadOnlyObjectWrapper<ProdigyMPDynamicFacade> facade = new ReadOnlyObjectWrapper<ProdigyMPDynamicFacade>() {
        // Setting the facade alone does not rebuild the curve; the bound parameter properties
        // below do that.
        protected void invalidated() {
            super.invalidated();
        }
    };

    /**
     * Compresoru açık ya da kapalı olsun değerleri tutar.
     */
    private final ReadOnlyBooleanWrapper compEnabled = new ReadOnlyBooleanWrapper() {
        // Each parameter change rebuilds the curve through functionDefinition.update(), so the
        // plot follows the bound facade.
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };
    /**
     * Dinamiğin çalışma modunu tutar.
     */
    private final ReadOnlyObjectWrapper<DynamicMode> mode = new ReadOnlyObjectWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };
    /**
     * Compressorun oranını tutan obje.
     */
    private final ReadOnlyDoubleWrapper compRatio = new ReadOnlyDoubleWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /**
     * Compressorun esigiin degerini tutan obje.
     */
    private final ReadOnlyDoubleWrapper compThreshold = new ReadOnlyDoubleWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /**
     * Genleştirmenin açık ya da kapalı değerini tutuyor.
     */
    private final ReadOnlyBooleanWrapper expEnabled = new ReadOnlyBooleanWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };
    /**
     * Genleştirmenin oranını tutan obje.
     */
    private final ReadOnlyDoubleWrapper expRatio = new ReadOnlyDoubleWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /**
     * Genleştirmenin eşik değerini tutan sınıfın nesnesi.
     */
    private final ReadOnlyDoubleWrapper expThreshold = new ReadOnlyDoubleWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };
    /**
     * Genleştirmenin azami kazancını tutan obje.
     */
    private final ReadOnlyIntegerWrapper expMaxGain = new ReadOnlyIntegerWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /**
     * Dinamik eğrinin çiziminin oluşturulurken
     * parametrelerin ayarlanacağı varsayılan kurucu fonksiyonu.
     */
    public ProdigyMPDynamicCurve() {
        super(PlotAxisType.LINEAR_ABSCISSA, new PlotAxisType[]{PlotAxisType.LINEAR_ORDINATE});

        setFunctionDefinition(functionDefinition);
        setDrawingEnabled(PlotAxisType.LINEAR_ORDINATE, true);

        DrawingParameters dp = getDrawingParameters(PlotAxisType.LINEAR_ORDINATE);
        dp.setLineFill(ColorManager.orange);
        dp.setLineWidth(3.5);
    }

    /**
     * Eğrinin özelliklerini verilen facade'ın özelliklerine bağlar.
     * @param dynamicFacade ProdigyMPDynamicFacade, null ise bağlantılar kaldırılır.
     */
    public void changeBindings(ProdigyMPDynamicFacade dynamicFacade) {
        facade.set(dynamicFacade);

        // Unbinding first lets a null facade leave every property free; with a facade, each
        // property is rebound below.
        mode.unbind();

        compEnabled.unbind();
        compRatio.unbind();
        compThreshold.unbind();

        expEnabled.unbind();
        expRatio.unbind();
        expThreshold.unbind();
        expMaxGain.unbind();

        if (dynamicFacade != null) {
            mode.bind(dynamicFacade.modeProperty());

            compEnabled.bind(dynamicFacade.enabledProperty());
            compRatio.bind(dynamicFacade.ratioProperty());
            compThreshold.bind(dynamicFacade.thresholdProperty());

            expEnabled.bind(dynamicFacade.expEnabledProperty());
            expRatio.bind(dynamicFacade.expRatioProperty());
            expThreshold.bind(dynamicFacade.expThresholdProperty());
            expMaxGain.bind(dynamicFacade.expMaxGainProperty());
        } else {
            // Without a facade both sections are switched off, so the curve becomes y = x. Mode,
            // ratios and thresholds keep their last values.
            compEnabled.set(false);
            expEnabled.set(false);
        }
    }


    /**
     * parametre olarak verilen değerleri kullanarak ofset hesaplanır.
     *
     * @param dynamicMode           Dinamiğin çalışma modu (Gate/limiter/compresor...)
     * @param compEnabled           sıkıstırıcının (compresorun) açık ya da kapalı olduğu degeri.
     * @param compThreshold         sıkıştırıcının eşik degeri.
     * @param compRatio             compresorun oranı.
     * @param expEnabled            expander yani genistletmenin  açık ya da kapalı olduğu degeri.
     * @param expThreshold          Genleştiricinin eşik değeri.
     * @param expRatio              genişletmenin oranı.
     * @param expMaxGain            genişlemenin azami kazancı.
     * @param abscissaValue         değerin eksenimizdeki hangi noktada oldugu degiskeni.
     * @return geçiş değerini bulmamızı sağlayacak offset değeri.
     */
    public static double computeOffset(DynamicMode dynamicMode,
                                       boolean compEnabled, double compThreshold, double compRatio,
                                       boolean expEnabled, double expThreshold, double expRatio, int expMaxGain,
                                       double abscissaValue) {

        // The offset is output minus input, and the curve plots input + offset. The compressor and
        // expander offsets are summed.
        boolean evalComp = false;
        boolean evalExp = false;
        boolean isUpwardCompressor = false;

        // A null dynamicMode throws NullPointerException here, as any switch on an enum does.
        switch (dynamicMode) {
            // SOFT_GATE leaves both flags false, so the offset is always 0.
            case SOFT_GATE:
                // bu modda offset hesaplanmaz
                break;
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                evalComp = true;
                evalExp = true;
                isUpwardCompressor = true;
                break;
            // Every other mode evaluates both sections, with downward expansion below the expander
            // threshold.
            default:
                evalComp = true;
                evalExp = true;
                break;
        }

        double compOffset = 0.0;
        if (evalComp) {
            // At or below the threshold the compressor leaves the level unchanged.
            if (!compEnabled || (abscissaValue <= compThreshold)) {
                compOffset = 0.0;
            } else {
                if (dynamicMode == DynamicMode.LIMITER_GATE) {
                    // LIMITER_GATE ignores the given ratio and uses 100, so the slope above the
                    // threshold is nearly flat.
                    compRatio = LIMITER_RATIO;
                }
                // For threshold -20, ratio 4 and input -8, the output is -20 + 12/4 = -17, so the
                // offset is -9. A ratio of 0 gives an infinite offset.
                double compOutput = compThreshold + (abscissaValue - compThreshold) / compRatio;
                compOffset = compOutput - abscissaValue;
            }
        }

        double expOffset = 0.0;
        if (evalExp) {
            // At or above the expander threshold there is no expansion.
            if (!expEnabled || (abscissaValue >= expThreshold)) {
                expOffset = 0.0;
            } else {
                double expOutput;
                if (isUpwardCompressor) {
                    // Upward compression lifts quiet input toward the threshold. For threshold
                    // -40, ratio 2 and input -60, the output is -50, so the offset is +10.
                    expOutput = expThreshold + (abscissaValue - expThreshold) / expRatio;
                } else {
                    // For threshold -40, ratio 2 and input -50, the output is -40 - 10*2 = -60, so
                    // the offset is -10.
                    expOutput = expThreshold - (expThreshold - abscissaValue) * expRatio;
                }
                expOffset = expOutput - abscissaValue;

                if (isUpwardCompressor) {
                    // expMaxGain caps the boost; with max 6, an offset of +10 becomes +6.
                    expOffset = Math.min(expOffset, expMaxGain);
                } else {
                    // expMaxGain also caps the cut; with max 6, an offset of -10 becomes -6.
                    expOffset = Math.max(expOffset, -expMaxGain);
                }
            }
        }

        return (compOffset + expOffset);
    }

    /**
     * Verilen facade'ın değerlerini kullanarak offset hesaplar.
     * @param prodigyMPDynamicFacade değerlerin alındığı dinamik facade.
     * @param abscissaValue eksen değeri.
     * @return offset değeri.
     */
    public static double computeOffset(ProdigyMPDynamicFacade prodigyMPDynamicFacade,
                                       double abscissaValue) {
        // This reads the facade's current values once, so the result does not follow later
        // changes.
        DynamicMode dynamicMode = prodigyMPDynamicFacade.getMode();
        boolean compEnabled =     prodigyMPDynamicFacade.isEnabled();
        double compThreshold =    prodigyMPDynamicFacade.getThreshold();
        double compRatio =        prodigyMPDynamicFacade.getRatio();

        boolean expEnabled =      prodigyMPDynamicFacade.isExpEnabled();
        double expThreshold =     prodigyMPDynamicFacade.getExpThreshold();
        double expRatio =         prodigyMPDynamicFacade.getExpRatio();
        int expMaxGain =          prodigyMPDynamicFacade.getExpMaxGain();

        return computeOffset(dynamicMode, compEnabled, compThreshold, compRatio, expEnabled, expThreshold, expRatio, expMaxGain, abscissaValue);
    }

    /**
     * ContinuousFunctionDefinition sınıfından geliştiridiğimiz dinamik eğrisini oluşturan sınıftır.
     */
    class ProdigyMPDynamicFunctionDefinition extends ContinuousFunctionDefinition {
        /**
         * Sınıfımızın varsayılan kurucusu.
         */
        public ProdigyMPDynamicFunctionDefinition() {
            super(PlotAxisType.LINEAR_ABSCISSA, new PlotAxisType[]{PlotAxisType.LINEAR_ORDINATE});
        }

        /**
         * abscissaValue eksenindeki abscissaValue nin sınıfımızdaki offset yöntemi ile gelen değerini,
         * dinamikValue döndürür.
         * @param abscissaValue eksen değeri.
         * @return DynamicValue döndürür
         */
        @Override
        public FunctionValue valueAt(double abscissaValue) {
            // The parameters come from the wrapper properties, which hold the last bound facade's
            // state.
            double offset = computeOffset(mode.get(), 
            		                      compEnabled.get(),  compThreshold.get(), compRatio.get(), 
                                          expEnabled.get(),   expThreshold.get(), expRatio.get(),  expMaxGain.get(),
                                          abscissaValue);
            // The ordinate is the output level, which is the input plus the offset.
            return new DynamicValue(abscissaValue, abscissaValue + offset);
        }
    }
}
