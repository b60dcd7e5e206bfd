/*
 * Names each kind of plot axis and gives, for each, the default DrawingFunction and
 * CurveValueMapper classes to build for a curve on that axis. Instances are created by reflection
 * through a public constructor that takes a PlotCurve. Any failure is printed and yields null.
 */
package pro.alvetro.components.presentation.plot.axis;

import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.drawing.DrawingFunction;
import pro.alvetro.components.presentation.plot.drawing.MagnitudeDrawingFunction;
import pro.alvetro.components.presentation.plot.drawing.PhaseDrawingFunction;
import pro.alvetro.components.presentation.plot.drawing.SpectrumDrawingFunction;
import pro.alvetro.components.presentation.plot.mapper.CurveValueMapper;
import pro.alvetro.components.presentation.plot.mapper.IdentityValueMapper;
import pro.alvetro.components.presentation.plot.mapper.PhaseValueMapper;

public enum PlotAxisType {

    /**
     * A null drawing function class makes getDefaultDrawingFunctionInstance hit a
     * NullPointerException inside its try and return null, as with OFFSET and LINEAR_ABSCISSA.
     */
    FREQUENCY(null),
    MAGNITUDE(MagnitudeDrawingFunction.class),
    PHASE(PhaseDrawingFunction.class, PhaseValueMapper.class),
    COHERENCE(MagnitudeDrawingFunction.class),
    SPECTRUM(SpectrumDrawingFunction.class),
    OFFSET(null),
    LIR(MagnitudeDrawingFunction.class),
    LINEAR_ABSCISSA(null),
    LINEAR_ORDINATE(MagnitudeDrawingFunction.class);

    private final Class<? extends DrawingFunction> defaultDrawingFunctionClass;

    private final Class<? extends CurveValueMapper> defaultValueMapperClass;

    PlotAxisType(Class<? extends DrawingFunction> defaultDrawingFunctionClass, Class<? extends CurveValueMapper> defaultValueMapperClass) {
        this.defaultDrawingFunctionClass = defaultDrawingFunctionClass;
        this.defaultValueMapperClass = defaultValueMapperClass;
    }

    /**
     * Types given only a drawing function use IdentityValueMapper; PHASE is the only type that
     * names its own mapper.
     */
    PlotAxisType(Class<? extends DrawingFunction> defaultDrawingFunctionClass) {
        this(defaultDrawingFunctionClass, IdentityValueMapper.class);
    }

    public DrawingFunction getDefaultDrawingFunctionInstance(PlotCurve curve) {
        try {
            // getConstructor sees only public constructors, so a class without a public PlotCurve
            // constructor ends up in the catch; callers must check the result for null.
            return defaultDrawingFunctionClass.getConstructor(PlotCurve.class).newInstance(curve);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public CurveValueMapper getDefaultValueMapperInstance(PlotCurve curve) {
        try {
            return defaultValueMapperClass.getConstructor(PlotCurve.class).newInstance(curve);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
