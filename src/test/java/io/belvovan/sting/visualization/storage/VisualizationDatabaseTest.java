/*
 * Checks VisualizationDatabase against its rows: removing old versions of a crop, lookup by crop,
 * version and title or by id, and removal of one visualization. The helper's DataEntry DAO is
 * counted directly to see that entries go with their visualization.
 */
package io.belvovan.sting.visualization.storage;

import io.belvovan.sting.visualization.exception.VisualizationNotFoundException;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class VisualizationDatabaseTest {

    private VisualizationDatabaseHelper helper;
    private VisualizationDatabase db;

    @Before
    public void setUp() {
        helper = new VisualizationDatabaseHelper(RuntimeEnvironment.getApplication());
        db = new VisualizationDatabase(helper);
    }

    private Visualization add(String cropId, int version, String title) {
        // Each call here uses a distinct crop, version and title, so each creates a row, and store
        // adds one entry to it.
        Visualization vis = db.createOrUpdateVisualization(cropId, version, title,
                Visualization.ChartType.BAR, "function () {}");
        vis.store(Collections.singletonMap("n", 1.0));
        return vis;
    }

    @Test
    public void oldVersionsGoWithTheirEntriesAndTheRestStays() throws Exception {
        add("crop", 1, "a");
        add("crop", 1, "b");
        add("crop", 2, "a");
        add("crop", 3, "a");
        add("other", 1, "a");

        // Drops the crop's versions below 2 with their entries: (1, a) and (1, b) go; (2, a), (3,
        // a) and the other crop stay.
        db.removeCropOldVisualizations("crop", 2);

        assertEquals(2, db.getAllCropVisualizations("crop").size());
        assertEquals(1, db.getCropVisualizations("crop", 2).size());
        assertEquals(1, db.getAllCropVisualizations("other").size());
        // Three entries remain, one for each surviving visualization.
        assertEquals(3, helper.getDao(DataEntry.class).countOf());
    }

    @Test
    public void lookupsAndRemovalFollowTheStoredRows() throws Exception {
        Visualization vis = add("crop", 1, "a");
        assertEquals(vis.getId(), db.retrieveVisualization("crop", 1, "a").getId());
        assertEquals(1, db.retrieveVisualizationById(vis.getId()).getEntries().size());

        // Removing the visualization removes its entry too, leaving the DataEntry table empty.
        db.removeVisualization(vis);
        assertEquals(0, helper.getDao(DataEntry.class).countOf());
        try {
            db.retrieveVisualization("crop", 1, "a");
            fail("found a removed visualization");
        } catch (VisualizationNotFoundException expected) {
        }
    }
}
