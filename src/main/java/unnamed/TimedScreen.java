/*
 * Base for game screens that tracks held keys as a bitmask, a flag word and frame timing. pressKey
 * and releaseKey turn device key codes into game key bits, update keyState and forward the bit to
 * handleInput or onStep. Unknown codes are ignored. setFlags sets bits, then clears bits, and
 * restarts timing when exactly bit 2 is cleared. updateTimer adds each frame's delta to a global
 * total and, unless flag bit 2 is set, to elapsedMs. startTimer seeds the timestamps so the first
 * delta is measured from it.
 */
package unnamed;

public abstract class TimedScreen {
	
	/**
	 * Bit 2 stops elapsedMs from advancing.
	 */
	public long flags;
	public int keyState;
	public long lastTimeMs;
	public long previousTimeMs;
	public long elapsedMs;
	/**
	 * At least 1, so a frame never reports a zero delta.
	 */
	public long deltaMs;
	
	public abstract int enter();
	
	public abstract void release();
	
	public abstract void handleInput(int keyCode);
	
	public abstract void onStep(int keyCode);
	
	public abstract void onFlags(long set, long clear);
	
	public abstract void onHide();
	
	public abstract void onResume();
	
	public abstract void update();
	
	public abstract void render();
	
	public abstract void onShow();
	
	public final void clearKeyState() {
		keyState = 0;
	}
	
	/**
	 * Codes 35, 42 and 48 to 57 are the characters '#', '*' and '0' to '9'. Both '5' (53) and -5
	 * set the same fire bit.
	 */
	public final void pressKey(int key) {
		switch (key) {
		case -999:
			keyState |= Game.keyExtra999;
			handleInput(Game.keyExtra999);
			break;
		case -666:
			keyState |= Game.keyExtra666;
			handleInput(Game.keyExtra666);
			break;
		case -11:
			keyState |= 0x200000;
			handleInput(0x200000);
			break;
		case -10:
			keyState |= 0x800000;
			handleInput(0x800000);
			break;
		case -8:
			keyState |= 0x400000;
			handleInput(0x400000);
			break;
		case -7:
			keyState |= Game.keySoftRight;
			handleInput(Game.keySoftRight);
			break;
		case -6:
			keyState |= Game.keySoftLeft;
			handleInput(Game.keySoftLeft);
			break;
		case -5:
			keyState |= Game.keyFire;
			handleInput(Game.keyFire);
			break;
		case -4:
			keyState |= Game.keyRight;
			handleInput(Game.keyRight);
			break;
		case -3:
			keyState |= Game.keyLeft;
			handleInput(Game.keyLeft);
			break;
		case -2:
			keyState |= Game.keyDown;
			handleInput(Game.keyDown);
			break;
		case -1:
			keyState |= Game.keyUp;
			handleInput(Game.keyUp);
			break;
		case 35:
			keyState |= Game.keyPound;
			handleInput(Game.keyPound);
			break;
		case 42:
			keyState |= Game.keyStar;
			handleInput(Game.keyStar);
			break;
		case 48:
			keyState |= Game.keyNum0;
			handleInput(Game.keyNum0);
			break;
		case 49:
			keyState |= Game.keyNum1;
			handleInput(Game.keyNum1);
			break;
		case 50:
			keyState |= Game.keyNum2;
			handleInput(Game.keyNum2);
			break;
		case 51:
			keyState |= Game.keyNum3;
			handleInput(Game.keyNum3);
			break;
		case 52:
			keyState |= Game.keyNum4;
			handleInput(Game.keyNum4);
			break;
		case 53:
			keyState |= Game.keyFire;
			handleInput(Game.keyFire);
			break;
		case 54:
			keyState |= Game.keyNum6;
			handleInput(Game.keyNum6);
			break;
		case 55:
			keyState |= Game.keyNum7;
			handleInput(Game.keyNum7);
			break;
		case 56:
			keyState |= Game.keyNum8;
			handleInput(Game.keyNum8);
			break;
		case 57:
			keyState |= Game.keyNum9;
			handleInput(Game.keyNum9);
			break;
		}
	}
	
	/**
	 * Mirrors pressKey. Releasing either '5' or -5 clears the shared fire bit even if the other
	 * key is still held.
	 */
	public final void releaseKey(int key) {
		switch (key) {
		case -999:
			keyState &= ~Game.keyExtra999;
			onStep(Game.keyExtra999);
			break;
		case -666:
			keyState &= ~Game.keyExtra666;
			onStep(Game.keyExtra666);
			break;
		case -11:
			keyState &= ~0x200000;
			onStep(0x200000);
			break;
		case -10:
			keyState &= ~0x800000;
			onStep(0x800000);
			break;
		case -8:
			keyState &= ~0x400000;
			onStep(0x400000);
			break;
		case -7:
			keyState &= ~Game.keySoftRight;
			onStep(Game.keySoftRight);
			break;
		case -6:
			keyState &= ~Game.keySoftLeft;
			onStep(Game.keySoftLeft);
			break;
		case -5:
			keyState &= ~Game.keyFire;
			onStep(Game.keyFire);
			break;
		case -4:
			keyState &= ~Game.keyRight;
			onStep(Game.keyRight);
			break;
		case -3:
			keyState &= ~Game.keyLeft;
			onStep(Game.keyLeft);
			break;
		case -2:
			keyState &= ~Game.keyDown;
			onStep(Game.keyDown);
			break;
		case -1:
			keyState &= ~Game.keyUp;
			onStep(Game.keyUp);
			break;
		case 35:
			keyState &= ~Game.keyPound;
			onStep(Game.keyPound);
			break;
		case 42:
			keyState &= ~Game.keyStar;
			onStep(Game.keyStar);
			break;
		case 48:
			keyState &= ~Game.keyNum0;
			onStep(Game.keyNum0);
			break;
		case 49:
			keyState &= ~Game.keyNum1;
			onStep(Game.keyNum1);
			break;
		case 50:
			keyState &= ~Game.keyNum2;
			onStep(Game.keyNum2);
			break;
		case 51:
			keyState &= ~Game.keyNum3;
			onStep(Game.keyNum3);
			break;
		case 52:
			keyState &= ~Game.keyNum4;
			onStep(Game.keyNum4);
			break;
		case 53:
			keyState &= ~Game.keyFire;
			onStep(Game.keyFire);
			break;
		case 54:
			keyState &= ~Game.keyNum6;
			onStep(Game.keyNum6);
			break;
		case 55:
			keyState &= ~Game.keyNum7;
			onStep(Game.keyNum7);
			break;
		case 56:
			keyState &= ~Game.keyNum8;
			onStep(Game.keyNum8);
			break;
		case 57:
			keyState &= ~Game.keyNum9;
			onStep(Game.keyNum9);
			break;
		}
	}
	
	public final void setFlags(long set, long clear) {
		// Bits are set first, so a bit present in both set and clear ends up cleared.
		flags |= set;
		flags &= ~clear;
		// Only an exact clear of 2 resets timing. A combined clear such as 2050 does not.
		if (clear == 2L) {
			lastTimeMs = previousTimeMs = System.currentTimeMillis();
			deltaMs = 1L;
		}
		onFlags(set, clear);
	}
	
	public final void clearFlags() {
		flags = 0L;
	}
	
	public final void startTimer() {
		lastTimeMs = previousTimeMs = System.currentTimeMillis();
		elapsedMs = 0L;
		deltaMs = 1L;
	}
	
	/**
	 * Call once per frame after startTimer.
	 */
	public final void updateTimer() {
		previousTimeMs = lastTimeMs;
		lastTimeMs = System.currentTimeMillis();
		// Equal timestamps give a delta of 1. Readings of 1000 then 1016 give 16.
		deltaMs = (lastTimeMs == previousTimeMs) ? 1L : (lastTimeMs - previousTimeMs);
		Game.totalTimeMs += deltaMs;
		if ((flags & 2L) == 0L) {
			elapsedMs += deltaMs;
		}
	}
}
