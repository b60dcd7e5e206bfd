/*
 * Feedback that acts inside the application instead of sending to destinations: execute converts
 * the changed property value with computeValueFromProperty and hands the result to
 * internalExecute, which subclasses implement.
 */
package pro.alvetro.components.feedback.core;

public abstract class InternalFeedBack<T extends FeedBackData<? extends FeedbackValue>> extends FeedBack<T> {

    public InternalFeedBack(String managerDescription, String managerType, T clientData) {
        super(managerDescription, managerType, clientData);
    }

    public InternalFeedBack(String name, String managerDescription, String managerType, T clientData) {
        super(name, managerDescription, managerType, clientData);
    }

    @Override
    public void execute(Object propertyChangedValue) {
        FeedbackValue feedbackValue = computeValueFromProperty(propertyChangedValue);
        internalExecute(feedbackValue);
    }

    protected abstract void internalExecute(FeedbackValue feedbackValue);
}
