package pro.alvetro.domain.data.visitor.idupdate;

import java.util.HashMap;
import java.util.Map;

/**
 * Map where the id of a domain object, paired with its class, is mapped to the new id of the same domain object.
 * Useful to update domain object relations: given a list of ids stored by a domain object, the map can be used
 * to get the new list of ids to relink.
 */
public class CouplesToUpdate extends HashMap<Map.Entry<Long, Class>, Long> {
}
