package pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot;

import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.continuous.ContinuousFunctionDefinition;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.util.DynamicValue;
import pro.alvetro.domain.utils.ColorManager;

/**
 * La ProdigyDynamicsCurve rappresenta, al variare dei parametri della mono facade assegnata, la curva di funzionamento
 * della compressione/espansione da applicare al segnale del dispositivo.
 */
public class ProdigyDynamicCurve extends PlotCurve {

    /** Costante che definisce il valore di ratio del limiter integrato nella compressione */
    public static final double LIMITER_RATIO = 100.0;

    // ===============================================================================================================
    //  PRIVATE FIELDS
    // ===============================================================================================================

    private final ProdigyDynamicFunctionDefinition functionDefinition = new ProdigyDynamicFunctionDefinition();

    /** Proprietà che contiene il riferimento alla facade per generare la curva */
    private final ReadOnlyObjectWrapper<DynamicFacade> facade = new ReadOnlyObjectWrapper<DynamicFacade>() {
        // Unlike the parameter wrappers, setting the facade alone triggers no
        // functionDefinition.update(). The curve follows the bound parameters instead.
        @Override
        protected void invalidated() {
            super.invalidated();
        }
    };

    /** Proprietà a cui è legata la proprietà di abilitazione del processore della facade */
    private final ReadOnlyBooleanWrapper compEnabled = new ReadOnlyBooleanWrapper() {
        // Every parameter wrapper recomputes the curve on invalidation, so a rebind can trigger
        // several recomputations in a row.
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /** Proprietà a cui è legata la proprietà di modalità del processore della facade */
    private final ReadOnlyObjectWrapper<DynamicMode> mode = new ReadOnlyObjectWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /** Proprietà a cui è legata la proprietà di ratio del processore della facade */
    private final ReadOnlyDoubleWrapper compRatio = new ReadOnlyDoubleWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /** Proprietà a cui è legata la proprietà di threshold del processore della facade */
    private final ReadOnlyDoubleWrapper compThreshold = new ReadOnlyDoubleWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /** Proprietà a cui è legata la proprietà di abilitazione del processore della facade */
    private final ReadOnlyBooleanWrapper expEnabled = new ReadOnlyBooleanWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /** Proprietà a cui è legata la proprietà di ratio del processore della facade */
    private final ReadOnlyDoubleWrapper expRatio = new ReadOnlyDoubleWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /** Proprietà a cui è legata la proprietà di threshold del processore della facade */
    private final ReadOnlyDoubleWrapper expThreshold = new ReadOnlyDoubleWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    /** Proprietà a cui è legata la proprietà di guadagno massimo dell'espansore della facade */
    private final ReadOnlyIntegerWrapper expMaxGain = new ReadOnlyIntegerWrapper() {
        @Override
        protected void invalidated() {
            super.invalidated();
            functionDefinition.update();
        }
    };

    // ===============================================================================================================
    //  CONSTRUCTOR
    // ===============================================================================================================

    /**
     * Costruisce una nuova curva di processing dinamico per il dispositivo Prodigy.
     */
    public ProdigyDynamicCurve() {
        super(PlotAxisType.LINEAR_ABSCISSA, PlotAxisType.LINEAR_ORDINATE);

        // The definition must be installed before drawing, since the curve is sampled from it.
        setFunctionDefinition(functionDefinition);

        /* verranno disegnati solamente i punti Y */
        setDrawingEnabled(PlotAxisType.LINEAR_ORDINATE, true);

        /* impostiamo i parametri di disegno per l'asse Y */
        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.LINEAR_ORDINATE);
        // Only the ordinate drawing parameters are styled, matching the only drawing that is
        // enabled.
        drawingParameters.setLineFill(ColorManager.orange);
        drawingParameters.setLineWidth(3.5);
    }

    // ===============================================================================================================
    //  UTILITY METHODS
    // ===============================================================================================================

    public void changeBindings(DynamicFacade dynamicFacade) {
        // Everything is unbound before rebinding, so properties of the previous facade stop
        // driving the curve.
        this.facade.set(dynamicFacade);

        this.mode.unbind();
        this.compEnabled.unbind();
        this.compRatio.unbind();
        this.compThreshold.unbind();

        this.expEnabled.unbind();
        this.expRatio.unbind();
        this.expThreshold.unbind();
        this.expMaxGain.unbind();

        if (dynamicFacade != null) {
            this.mode.bind(dynamicFacade.modeProperty());

            this.compEnabled.bind(dynamicFacade.enabledProperty());
            this.compRatio.bind(dynamicFacade.ratioProperty());
            this.compThreshold.bind(dynamicFacade.thresholdProperty());

            this.expEnabled.bind(dynamicFacade.expEnabledProperty());
            this.expRatio.bind(dynamicFacade.expRatioProperty());
            this.expThreshold.bind(dynamicFacade.expThresholdProperty());
            this.expMaxGain.bind(dynamicFacade.expMaxGainProperty());
        } else {
            // With no facade only the enable flags are cleared, and the other values keep their
            // last bound state. With both flags false, computeOffset returns 0 and the curve is
            // the identity line.
            this.compEnabled.set(false);
            this.expEnabled.set(false);
        }
    }

    // ===============================================================================================================
    //  STATIC METHODS
    // ===============================================================================================================

    public static double computeOffset(DynamicMode dynamicMode,
                                      boolean compEnabled, double compThreshold, double compRatio,
                                      boolean expEnabled, double expThreshold, double expRatio, int expMaxGain,
                                      double abscissaValue) {
        // Returns the gain in dB to add to the input level: output = input + offset, summed over
        // the compressor and expander sections. dynamicMode must not be null, because a switch on
        // null throws NullPointerException.
        boolean isUpwardCompressor = false;

        boolean evalComp = false;
        boolean evalExp = false;

        // SOFT_GATE evaluates neither section and yields offset 0. UPWARD_AND_DOWNWARD_COMPRESSOR
        // turns the expander section into an upward compressor. Every other mode uses a downward
        // compressor plus a downward expander.
        switch (dynamicMode) {
            case SOFT_GATE:
                break;
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                evalComp = true;
                evalExp = true;
                isUpwardCompressor = true;
                break;
            default:
                evalComp = true;
                evalExp = true;
                break;
        }

        double compOffset = 0.0;

        if (evalComp) {
            // The compressor acts only strictly above its threshold. Example: threshold -20, ratio
            // 4 and input -8 give output -17, so the offset is -9.
            if (compEnabled && !(abscissaValue <= compThreshold)) {
                // LIMITER_GATE replaces the ratio with 100. The same input of -8 then gives
                // -19.88, an offset of about -11.88.
                if (dynamicMode == DynamicMode.LIMITER_GATE)
                    compRatio = LIMITER_RATIO;

                double compOutput = compThreshold + (abscissaValue - compThreshold) / compRatio;
                compOffset = compOutput - abscissaValue;
            }
        }

        double expOffset = 0.0;

        if (evalExp) {
            // The expander section acts only strictly below its threshold.
            if (expEnabled && !(abscissaValue >= expThreshold)) {
                double expOutput;
                if (isUpwardCompressor) {
                    // In upward mode the ratio divides the distance below the threshold. Example:
                    // threshold -40, ratio 2 and input -60 give -50, so the offset is +10.
                    expOutput = expThreshold + (abscissaValue - expThreshold) / expRatio;
                } else {
                    // In downward mode the ratio multiplies the distance. The same numbers give
                    // -80, so the offset is -20.
                    expOutput = expThreshold - (expThreshold - abscissaValue) * expRatio;
                }
                expOffset = expOutput - abscissaValue;

                // The offset is capped at +expMaxGain when boosting and floored at -expMaxGain
                // when cutting. For example, with expMaxGain 12 the offset of -20 becomes -12.
                if (isUpwardCompressor) {
                    /* si tratta di un compressore verso l'alto, l'offset non può essere superiore a quello
                     * impostato nel campo expMaxGain */
                    expOffset = Math.min(expOffset, expMaxGain);
                } else {
                    /* Limito l'attenuazione dell'espansore: in valore assoluto non può superare expMaxGain dB. */
                    expOffset = Math.max(expOffset, -expMaxGain);
                }
            }
        }

        // If expThreshold is above compThreshold, inputs between the two get both offsets.
        return compOffset + expOffset;
    }

    /**
     * Reads the facade's current values once, so the facade must not be null.
     */
    public static double computeOffset(DynamicFacade prodigyMPDynamicFacade, double abscissaValue) {
        DynamicMode dynamicMode = prodigyMPDynamicFacade.getMode();

        boolean compEnabled = prodigyMPDynamicFacade.isEnabled();
        double compThreshold = prodigyMPDynamicFacade.getThreshold();
        double compRatio = prodigyMPDynamicFacade.getRatio();

        boolean expEnabled = prodigyMPDynamicFacade.isExpEnabled();
        double expThreshold = prodigyMPDynamicFacade.getExpThreshold();
        double expRatio = prodigyMPDynamicFacade.getExpRatio();
        int expMaxGain = prodigyMPDynamicFacade.getExpMaxGain();

        return computeOffset(dynamicMode,
                compEnabled, compThreshold, compRatio,
                expEnabled, expThreshold, expRatio, expMaxGain,
                abscissaValue);
    }

    // ===============================================================================================================
    //  MP DYNAMIC FUNCTION DEFINITION
    // ===============================================================================================================

    /**
     * La funzione di definizione del processore dinamico per la visualizzazione della relativa curva di processing.
     */
    class ProdigyDynamicFunctionDefinition extends ContinuousFunctionDefinition {

        /**
         * Costruiamo una definizione per la curva di processing.
         */
        public ProdigyDynamicFunctionDefinition() {
            super(PlotAxisType.LINEAR_ABSCISSA, PlotAxisType.LINEAR_ORDINATE);
        }

        // ===========================================================================================================
        //  INHERITED METHODS
        // ===========================================================================================================

        /**
         * Calcolo il valore della curva in corrispondenza del punto <code>abscissaValue</code> mediante i parametri di
         * processing della facade assegnata.
         */
        public FunctionValue valueAt(double abscissaValue) {
            // Uses the wrapper values rather than the facade, so after unbinding the curve still
            // reflects the last bound parameters.
            double offset = computeOffset(mode.get(),
                    compEnabled.get(), compThreshold.get(), compRatio.get(),
                    expEnabled.get(), expThreshold.get(), expRatio.get(), expMaxGain.get(),
                    abscissaValue);

            return new DynamicValue(abscissaValue, abscissaValue + offset);
        }

    }
}
