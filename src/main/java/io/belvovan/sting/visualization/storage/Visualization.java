/*
 * Holds one visualization row, identified by its crop id, crop version and title together, with
 * its chart type, init callback and an eagerly loaded collection of DataEntry rows. store wraps
 * the given data in a DataEntry, adds it to that collection and asks VisualizationManager to
 * update the widget. getEntries turns the stored entries back into maps. Equality and hash code
 * use only the generated id. A stored type name that is not in ChartType is read as UNKNOWN.
 */
package io.belvovan.sting.visualization.storage;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import io.belvovan.sting.visualization.VisualizationManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Wrapper for a visualization in a Crop.
 *
 */
@DatabaseTable(tableName = "Visualization")
public final class Visualization implements IVisualization {

    @DatabaseField(generatedId = true)
    Integer id;

    /**
     * The uniqueCombo flag on these three fields makes the database reject a second row with the
     * same cropId, cropVersion and title. createOrUpdateVisualization looks this combination up
     * before creating a row.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    String cropId;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    Integer cropVersion;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    String title;

    @DatabaseField(canBeNull = false)
    String initCallback;

    /**
     * Chart type associated to this visualization.
     */
    @DatabaseField(unknownEnumName = "UNKNOWN", canBeNull = false)
    ChartType type;

    /**
     * With eager set, every entry is loaded together with the visualization. An object built with
     * the public constructor has a null collection until assignEmptyForeignCollection gives it
     * one, as VisualizationDatabase does before create.
     */
    @ForeignCollectionField(eager = true)
    ForeignCollection<DataEntry> entries;

    Visualization() {
        // for ormlite
    }

    public Visualization(String cropId, Integer cropVersion, String title, ChartType type, String initCallback) {
        this.cropId = cropId;
        this.cropVersion = cropVersion;
        this.title = title;
        this.type = type;
        this.initCallback = initCallback;
    }

    public String getTitle() {
        return title;
    }

    public ChartType getType() {
        return type;
    }

    public void setType(ChartType type) {
        this.type = type;
    }

    public String getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(String initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * @return Crop's id associated with this visualization.
     */
    public String getCropId() {
        return cropId;
    }

    /**
     * @return Visualization's id.
     */
    public int getId() {
        return id;
    }

    public ForeignCollection<DataEntry> getDataEntries() {
        return entries;
    }

    /**
     * @return Array containing the data for this visualization.
     */
    public ArrayList<Map<String, Object>> getEntries() {
        // Each call parses every entry's JSON anew. The maps come out in the collection's
        // iteration order.
        ArrayList<Map<String, Object>> ret = new ArrayList<>();
        for (DataEntry entry : entries) {
            ret.add(entry.getData());
        }
        return ret;
    }

    @Override
    public void store(Object data) {
        // Adding to an ORMLite foreign collection inserts the new DataEntry row into the database
        // straight away. The widget update therefore runs after the row is stored.
        entries.add(new DataEntry(this, data));
        VisualizationManager.updateWidget(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Visualization that = (Visualization) o;

        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Built from the id alone, as equals compares ids.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        String str = "Visualization{cropId=%s, cropVersion=%d, title=%s}";
        // Locale.ENGLISH keeps the %d version number in ASCII digits on any device locale.
        return String.format(Locale.ENGLISH, str, cropId, cropVersion, title);
    }

    public enum ChartType {UNKNOWN, BAR, PIE, MAP, LINE}
}
