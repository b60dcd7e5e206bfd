/*
 * Contract for feedback client data: a map from arbitrary keys to feedback values of type T.
 */
package pro.alvetro.components.feedback.core;

import java.util.Map;

public interface FeedBackData<T extends FeedbackValue> {

    void mapValue(Object key, T value);

    T getValue(Object key);

    Map<Object, T> getValueMap();

    void setValueMap(Map<Object, T> valueMap);
}
