package pro.alvetro.components.presentation.plot.definition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

/**
 * Source of plot points. It holds the axis types, a lazily created data property and the observers
 * to notify on change.
 */
public abstract class FunctionDefinition {

    //observers which follows the change
    private final List<FunctionDefinitionObserver> observers;

    //function definition is presented by at least discrete points with abscissa and ordinate type arguments
    private final PlotAxisType abscissaType;
    /**
     * At least one ordinate type is needed, because getOrdinateType reads index 0 and would throw
     * on an empty array.
     */
    private final PlotAxisType[] ordinateTypes;
    //presented by discrete parent point definition with xValues and yValues arrays.
    private ObjectProperty<FunctionData> data;

    public FunctionDefinition(PlotAxisType abscissaType, PlotAxisType... ordinateTypes) {
        this.abscissaType = abscissaType;
        this.ordinateTypes = ordinateTypes;
        observers = new ArrayList<>();
    }

    /**
     * Created on first access with empty arrays, so getData is never null unless null is set
     * explicitly. invalidated runs synchronously on the setting thread, and only when a different
     * instance is set.
     */
    public ObjectProperty<FunctionData> dataProperty() {
        if (data == null) {
            data = new SimpleObjectProperty<FunctionData>(new FunctionData(new double[0], new double[0])) {
                @Override
                protected void invalidated() {
                    // function data changed
                    onFunctionDataChanged();
                }
            };
        }
        return data;
    }

    public void setData(FunctionData data) {
        dataProperty().set(data);
    }

    public FunctionData getData() {
        return dataProperty().get();
    }

    /**
     * Called from the property's invalidated hook on whichever thread set the data. Overrides must
     * not assume the JavaFX thread.
     */
    protected void onFunctionDataChanged() {
        // do nothing here, override in children!
    }

    public PlotAxisType getAbscissaType() {
        return abscissaType;
    }

    public PlotAxisType getOrdinateType() {
        return this.ordinateTypes[0];
    }

    /**
     * Register function definition observer, which immediately notifies the change, and
     * store observer for future updates!
     *
     * @param observer for function definition changes.
     */
    public void addObserver(FunctionDefinitionObserver observer) {
        // The first notification runs immediately on the caller's thread, before registration.
        // Duplicates are not checked, so an observer added twice is notified twice.
        observer.functionChanged();
        this.observers.add(observer);
    }

    /**
     * Remove an observer of a function definition changes.
     *
     * @param observer to remove.
     */
    public void removeObserver(FunctionDefinitionObserver observer) {
        this.observers.remove(observer);
    }

    /**
     * Notify observers, that function domain has been changed, and they need to be updated.
     *
     * @apiNote observers are notified on the JavaFX application thread.
     */
    public void update() {
        // The id is this object's hashCode, so a burst of update() calls on one definition
        // collapses into a single notification round.
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return FunctionDefinition.this.hashCode();
            }

            @Override
            public void run() {
                // Later notifications always run on the JavaFX application thread, unlike the
                // immediate one in addObserver.
                Platform.runLater(() -> {
                    // The copy lets an observer add or remove observers while being notified
                    // without a ConcurrentModificationException.
                    List<FunctionDefinitionObserver> observersCopy = new ArrayList<>(FunctionDefinition.this.observers);
                    for (FunctionDefinitionObserver observer : observersCopy) {
                        observer.functionChanged();
                    }
                });
            }
        }, 5L); // submissions sharing the same id are run once
    }

    /**
     * Supply plot with acceptable iterator for subsequent drawing on the axis.
     *
     * @param plot                that <b>definition</b> is rendering on. For some {@link FunctionDefinition}s
     *                            information about <b>attached</b> plot could be useful:)
     * @param ordinateAxisOrdinate is ordinate axis type, to which supplied definition is attached.
     * @return iterator over supplied points.
     */
    public abstract Iterator<FunctionValue> pointsIterator(Plot plot, PlotAxisType ordinateAxisOrdinate);

}
