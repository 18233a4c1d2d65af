/*
 * Stores one visualization entry as a JSON string in the DataEntry table, linked to its
 * Visualization row by a non-null foreign key. The constructor serializes any object through one
 * shared, lazily built Gson instance. getData parses that string back into a map of strings to
 * objects on each call.
 */
package io.belvovan.sting.visualization.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;

/**
 * Wrapper for a visualization entry.
 */
@DatabaseTable(tableName = "DataEntry")
public final class DataEntry {
    /**
     * Captures the generic Map<String, Object> type, which erasure would otherwise lose, so that
     * Gson parses the stored JSON into a map.
     */
    private final static Type DATA_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    @DatabaseField(generatedId = true)
    Integer id;

    @DatabaseField(foreign = true, canBeNull = false)
    Visualization visualization;

    @DatabaseField(canBeNull = false)
    String data;

    private static Gson parser;

    DataEntry() {
        // for ormlite
    }

    public DataEntry(Visualization visualization, Object data) {
        this.visualization = visualization;
        this.data = getParser().toJson(data);
    }

    private static Gson getParser() {
        if (parser == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Long values are written as JSON strings. A long 5 is stored as "5", so getData
            // returns it as a String, while other numbers come back as Double.
            gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
            parser = gsonBuilder.create();
        }
        return parser;
    }

    public int getId() {
        return id;
    }

    /**
     * Get map data of this visualization entry.
     *
     * @return Data stored in this visualization entry.
     */
    public Map<String, Object> getData() {
        return getParser().fromJson(data, DATA_TYPE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataEntry that = (DataEntry) o;

        // Equality rests on the generated id alone, so two unsaved entries, both with a null id,
        // compare equal.
        return Objects.equals(id, that.id);
    }

    @Override
    public String toString() {
        return String.format("Data(%s)",
                this.data);
    }
}
