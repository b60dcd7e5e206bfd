/*
 * Serializable holder of two sets of string pairs, one for the start of an event and one for its
 * end. Jackson fills them and skips unknown JSON properties. The getters hand back the live sets,
 * so callers change them in place.
 */
package pro.alvetro.domain.data.misc.scheduler;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import pro.alvetro.domain.utils.Pair;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventData implements Serializable {

    Set<Pair<String,String>> atStart = new HashSet<>();
    Set<Pair<String,String>> atEnd = new HashSet<>();

    public Set<Pair<String,String>> getAtStart(){
        return atStart;
    }

    public Set<Pair<String,String>> getAtEnd(){
        return atEnd;
    }
}
