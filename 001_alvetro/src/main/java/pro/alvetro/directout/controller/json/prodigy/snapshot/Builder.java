package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

/**
 * Basic data read/write logic for snapshot.
 */
public interface Builder {

	/**
	 * Read scope set data between a {@link SnapshotScopeSet} and a {@link ScopeSetSource}.
	 *
	 * @param snapshotScopeSet {@link SnapshotScopeSet} scope set.
	 * @param scopeSetSource {@link ScopeSetSource} scope set source.
	 */
	void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource);

	/**
	 * Write data to a {@link SnapshotData} set.
	 *
	 * @param snapshotData {@link SnapshotData} to write data into.
	 * @param dataSetSource {@link DataSetSource} to get data from.
	 */
	void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource);

	/**
	 * Write scope set to given {@link DataSink}.
	 *
	 * @param snapshotScopeSet {@link SnapshotScopeSet} to get snapshot scope set from.
	 * @param dataSink {@link DataSink} to write data into.
	 */
	void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink);

	/**
	 * Write data set to given {@link DataSink}.
	 *
	 * @param snapshotData {@link SnapshotData} to write data from.
	 * @param dataSink {@link DataSink} to write data into.
	 */
	void buildDataSet(SnapshotData snapshotData, DataSink dataSink);

	/**
	 * Perform validation before data write.
	 *
	 * @param path, value key-value pair to check
	 * @param value of any type according to builder logic.
	 * @return boolean state as validation result.
	 */
	default boolean checkInvalidWrite(String path, Object value) {
		// True means reject. A null path or a null value blocks the write.
		return Objects.isNull(path) || Objects.isNull(value);
	}

	/**
	 * Write String type data according to builder logic.
	 *
	 * @param dataSink {@link DataSink} where to write data to.
	 * @param path Data path.
	 * @param value of builder defined type.
	 */
	default void write(DataSink dataSink, String path, String value) {
		// A rejected write only logs a warning; nothing reaches the sink.
		if (checkInvalidWrite(path, value)) {
			LogManager.getLogger().warn("Invalid write [" + path + ", " + value + "]");
			return;
		}
		// Writes path, a space, the quoted value and a newline. Path a with value b gives: a "b"
		// on its own line.
		dataSink.write(path);
		dataSink.write(" \"");
		dataSink.write(value);
		dataSink.write("\"\n");
	}

	/**
	 * Write Boolean type data according to builder logic.
	 *
	 * @param dataSink {@link DataSink} where to write data to.
	 * @param path Data path.
	 * @param value of builder defined type.
	 */
	default void write(DataSink dataSink, String path, Boolean value) {
		if (checkInvalidWrite(path, value)) {
			LogManager.getLogger().warn("Invalid write [" + path + ", " + value + "]");
			return;
		}
		// Booleans are written unquoted, as true or false.
		dataSink.write(path);
		dataSink.write(" ");
		dataSink.write(value.toString());
		dataSink.write("\n");
	}

	/**
	 * Write Number type data according to builder logic.
	 *
	 * @param dataSink {@link DataSink} where to write data to.
	 * @param path Data path.
	 * @param value of builder defined type.
	 */
	default void write(DataSink dataSink, String path, Number value) {
		if (checkInvalidWrite(path, value)) {
			LogManager.getLogger().warn("Invalid write [" + path + ", " + value + "]");
			return;
		}
		// Numbers use toString, so Integer 3 gives 3 and Double 1.5 gives 1.5, both unquoted.
		dataSink.write(path);
		dataSink.write(" ");
		dataSink.write(value.toString());
		dataSink.write("\n");
	}

	/**
	 * Put String type data value to Map source
	 * @param dataSetSource, DataSetSource Map
	 * @param path, value key-value pair to put into map, String type value
	 */
	default void putString(Map<String, Object> dataSetSource, String path, String value) {
		// A null value leaves the map unchanged.
		if (value == null) {
			return;
		}
		try {
			//cut out quotes
			value = value.substring(1, value.length() - 1);

			dataSetSource.put(path, value);
		} catch (Exception e) {
			LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
		}
	}

	/**
	 * Put Integer type data value to Map source
	 * @param dataSetSource, DataSetSource Map
	 * @param path, value key-value pair to put into map, String type value for source
	 */
	default void putInt(Map<String, Object> dataSetSource, String path, String value) {
		if (value == null) {
			return;
		}
		try {
			// Non-numeric text throws NumberFormatException, which is logged, and the key is not
			// put.
			dataSetSource.put(path, Integer.valueOf(value));
		} catch (Exception e) {
			LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
		}
	}

	/**
	 * Put Double type data value to Map source
	 * @param dataSetSource, DataSetSource Map
	 * @param path, value key-value pair to put into map, String type value for source
	 */
	default void putDouble(Map<String, Object> dataSetSource, String path, String value) {
		if (value == null) {
			return;
		}
		try {
			dataSetSource.put(path, Double.valueOf(value));
		} catch (Exception e) {
			LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
		}
	}

	/**
	 * Put Boolean type data value to Map source
	 * @param dataSetSource, DataSetSource Map
	 * @param path, value key-value pair to put into map, String type value for source
	 */
	default void putBool(Map<String, Object> dataSetSource, String path, String value) {
		if (value == null) {
			return;
		}
		try {
			// Never fails on content: anything but "true", in any case, becomes false.
			dataSetSource.put(path, Boolean.valueOf(value));
		} catch (Exception e) {
			LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
		}
	}

	/**
	 * Put in Map and negate incoming boolean value
	 * @param dataSetSource, DataSetSource Map
	 * @param path, value key-value pair to put into map, String type value for source
	 */
	default void putNotBool(Map<String, Object> dataSetSource, String path, String value) {
		if (value == null) {
			return;
		}
		try {
			// Stores the inverse: "true" gives false and any other text gives true.
			dataSetSource.put(path, !Boolean.parseBoolean(value));
		} catch (Exception e) {
			LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
		}
	}

	/**
	 * Expand integer value to boolean and put it to map
	 * @param dataSetSource, DataSetSource Map
	 * @param path, value key-value pair to put into map, String type value for source
	 */
	default void putBoolExpanded(Map<String, Object> dataSetSource, String path, String value) {
		if (value == null) {
			return;
		}
		try {
			// Only 1 becomes true; 0, 2 and -1 become false. Non-integer text is logged and
			// skipped.
			int boolAsInt = Integer.parseInt(value);
			dataSetSource.put(path, boolAsInt == 1);
		} catch (Exception e) {
			LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
		}
	}

	/**
	 * Put Object type data value to Map source
	 *
	 */
	default void putObj(Map<String, Object> dataSetSource, String path, Object value) {
		// Unlike the other put methods there is no null check, so a null value is passed to the
		// map.
		try {
			dataSetSource.put(path, value);
		} catch (Exception e) {
			LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
		}
	}

}
