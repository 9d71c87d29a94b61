/*
 * Seeds a stage record and rally 1's best total, then opens the records screen, three rows down
 * the main menu. It reads each row's private text cells. Times show as minutes, seconds and
 * hundredths: 61234 ms gives 1:01.23. Empty records show --- and 0:00.00. RIGHT turns to the next
 * rally, where record STAGES + 2 is that rally's third stage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecordsTest {

    /**
     * Reads a row's private String field by reflection, since the rows expose no getters for these
     * cells.
     */
    private static String cell(BaseRow row, String name) throws Exception {
        return (String) Phone.field(row, name);
    }

    @Test
    public void theRecordsScreenListsEachStagesRecordAndTheRallysBestTotal() throws Exception {
        Phone.start();
        Game.getRecord(0).time = 61234L;
        Game.getRecord(0).name = "ABC";
        Game.getRecord(Game.STAGES + 2).time = 5000L;
        Game.getRecord(Game.STAGES + 2).name = "XYZ";
        Game.times[1] = 90000L;
        Game.names[1] = "XYZ";
        Phone.toMainMenu();
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[9]);
        BaseRow[] rows = Phone.menu().rows;
        assertEquals("1.", cell(rows[0], "labelText"));
        assertEquals("ABC", cell(rows[0], "valueText"));
        assertEquals("1:01.23", cell(rows[0], "statusText"));
        assertEquals("---", cell(rows[1], "valueText"));
        assertEquals("0:00.00", cell(rows[1], "statusText"));
        assertEquals("0:00.00", cell(rows[Game.STAGES], "statusText"));

        Phone.press(Phone.RIGHT);
        rows = Phone.menu().rows;
        assertEquals("XYZ", cell(rows[2], "valueText"));
        assertEquals("0:05.00", cell(rows[2], "statusText"));
        // Row STAGES holds the rally total, labelled by its 1-based rally number.
        assertEquals("2.", cell(rows[Game.STAGES], "labelText"));
        assertEquals("1:30.00", cell(rows[Game.STAGES], "statusText"));
    }
}
