/*
 * Drives the menus to pick the third car, then checks that the pick is held in Game.selectedCar,
 * comes back from OptionStore after a reload, and drives the stage started next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CarChoiceTest {

    @Test
    public void theChosenCarIsKeptAndDrivesTheNextStage() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[7]);
        assertTrue(Phone.menu().rows[0].focused);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[2]);
        // Overwriting the choice before OptionStore.load() shows that the 2 comes back from
        // storage, not from memory.
        assertEquals(2, Game.selectedCar);
        Game.selectedCar = 0;
        OptionStore.load();
        assertEquals(2, Game.selectedCar);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[7]);
        assertTrue(Phone.menu().rows[2].focused);

        // Requesting screen 3 directly starts a stage, whose Timing car must be the wide one built
        // as car 2.
        Game.screenManager.requestScreen(Game.screens[3]);
        Phone.show(Game.screens[3]);
        Timing car = (Timing) Phone.field(Phone.screen(), "car");
        assertTrue(car.isWide);
        assertNotNull(car.carParts[12]);
        assertEquals(2, Game.car);
    }
}
