package unnamed;

/** The car choice: the game's cars, the chosen one kept for the races to come. */
public final class CarChoiceScreen extends MenuScreen {

    public CarChoiceScreen() {
        // Title text 23, the terrain background, and the right soft key back to screen 2.
        super(23, true, 2);
    }

    protected Controller build() {
        BaseRow[] rows = new BaseRow[Game.carList.length];
        Controller cars = new Controller(rows, 40, Game.screenHeight);
        for (int i = 0; i < rows.length; i++) {
            CarRow row = new CarRow(cars.choice(i), (byte) i);
            row.loadContent();
            rows[i] = row;
        }
        cars.setState(Controller.SHOWN);
        // The list opens on the car chosen before.
        cars.setFocus(Game.selectedCar);
        return cars;
    }

    protected void onEvent(int event) {
        // The chosen car is stored as its number from carList and saved at once, before going
        // back.
        Game.selectedCar = Game.carList[menu.value];
        OptionStore.save();
        back();
    }
}
