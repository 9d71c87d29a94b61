package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WeatherTest {

    @Test
    public void nightStagesHaveWeatherAndDayStagesNone() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        // Stage 3 of rally 0 is a night stage, with weather on.
        PlayScreen race = Phone.startStage(0, 3);
        assertTrue(Game.isNight(Game.palette));
        assertTrue(((MathHelper) Phone.field(race, "weather")).enabled);
        race = Phone.startStage(0, 0);
        assertFalse(Game.isNight(Game.palette));
        assertFalse(((MathHelper) Phone.field(race, "weather")).enabled);
    }
}
