/*
 * Contract for rebuilding a live FeedBack, bound to its FeedbackManager, from a stored
 * FeedBackConfiguration; each implementation reports through canHandle which entries it accepts
 * before getFeedBack is called.
 */
package pro.alvetro.components.feedback.core.serialization;

import pro.alvetro.components.feedback.core.FeedBack;
import pro.alvetro.components.feedback.core.FeedBackData;
import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.components.feedback.core.FeedbackValue;

public interface FeedBackDeserializer<T extends FeedBackData<? extends FeedbackValue>> {
    boolean canHandle(FeedBackConfiguration configuration);
    FeedBack<T> getFeedBack(FeedBackConfiguration configuration, FeedbackManager feedbackManager);
    /**
     * Tries the narrowest type first: exact lowercase "true"/"false" gives Boolean, then Integer,
     * then Double, else the string itself; "42" gives 42, "4.5" gives 4.5, "3000000000" overflows
     * int and becomes Double 3.0E9, "True" stays a String.
     */
    default Object getObjectFromString(String stringObject) {
        Object object;
        if (stringObject.equals("true") || stringObject.equals("false")) {
            object = Boolean.parseBoolean(stringObject);
        }
        else {
            try {
                object = Integer.parseInt(stringObject);
            } catch (NumberFormatException e) {
                try {
                    object = Double.parseDouble(stringObject);
                } catch (NumberFormatException ex) {
                    object = stringObject;
                }
            }
        }
        return object;
    }
}
