/*
 * Plays background MIDI tracks and short AMR effects through MMAPI players, and listens to the
 * events of both. playMidi builds a fresh MIDI player at level zero, and each later player event
 * raises the level by two until it reaches the set volume. playSound keeps one effect player,
 * reusing it for the same sound id and replacing it when a different sound of equal or higher
 * priority arrives. pauseAll, resumeAll and the listener coordinate through the deviceLost, ended
 * and retryOnError flags, and report trouble through Game.audioFailed.
 */
package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class AudioController implements PlayerListener {
    public Player midiPlayer;
    /**
     * Set by a deviceUnavailable event while a MIDI player exists; while it is set, playSound does
     * nothing.
     */
    private boolean deviceLost;
    private long startTime;
    /**
     * Holds the player's duration in microseconds. Together with startTime in milliseconds, it
     * tells an early endOfMedia apart from a normal loop end.
     */
    private long durationMicros;
    private boolean ended;
    private boolean durationKnown;
    private int errorCount;
    /**
     * Set after resumeAll fails. playMidi then counts its failures and gives up quietly after more
     * than ten.
     */
    private boolean retryOnError;
    private Player amrPlayer;
    private boolean amrPlaying;
    /**
     * Id of the sound loaded in amrPlayer, used for the priority check and to decide whether the
     * player can be reused.
     */
    private int amrIndex;
    private byte currentTrack;
    private VolumeControl volumeControl;
    /**
     * Target level on the MMAPI 0-100 scale, 20 at start; currentVolume is the fade-in level that
     * climbs toward it.
     */
    private int volume;
    private int currentVolume;

    public AudioController() {
        this.deviceLost = false;
        this.volume = 0x14;
        this.retryOnError = false;
        this.amrIndex = 0;
        this.errorCount = 0;
        this.deviceLost = false;
    }

    /**
     * An exception from getState counts as not playing.
     */
    private boolean isMidiPlaying() {
        try {
            if (this.midiPlayer != null && this.midiPlayer.getState() == Player.STARTED) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing when the volume is zero, music is off, or the same track is already playing.
     * Otherwise it stops the old track, prefetches the new one so its duration is known, and
     * starts it at level 0 for the fade-in.
     */
    public final void playMidi(int track, int loopCount) {
        if (this.volume != 0 && Game.musicEnabled
                && (!isMidiPlaying() || track != this.currentTrack)) {
            // Stored in Game as well, so that resumeAll can restart the same track.
            this.currentTrack = (byte) track;
            Game.currentMidiTrack = (byte) track;
            if (isMidiPlaying()) {
                stopMidi();
            }
            this.currentVolume = 0;
            try {
                // Dropping the effect player makes the next playSound build a new one.
                this.amrPlayer = null;
                Thread.sleep(50L);
                this.midiPlayer = Manager.createPlayer(getClass().getResourceAsStream(Game.midiPaths[track]),
                        "audio/midi");
                Thread.sleep(200L);
                this.midiPlayer.prefetch();
                // getDuration may return -1 for an unknown duration; the early-end check then
                // never fires, because no elapsed time is below a negative duration.
                this.durationMicros = this.midiPlayer.getDuration();
                this.durationKnown = true;
                this.midiPlayer.addPlayerListener(this);
                this.startTime = System.currentTimeMillis();
                this.ended = false;
                // A loop count of -1 plays forever, as playMidiLooped uses.
                this.midiPlayer.setLoopCount(loopCount);
                this.volumeControl = (VolumeControl) ((Controllable) this.midiPlayer).getControl("VolumeControl");
                if (this.volumeControl != null) {
                    this.volumeControl.setLevel(this.currentVolume);
                    try {
                        this.volumeControl.setMute(false);
                    } catch (Exception e) {
                    }
                }
                this.midiPlayer.start();
                Game.audioFailed = false;
            } catch (Exception e2) {
                Game.audioFailed = true;
                // In retry mode the eleventh failure pushes errorCount to 11, which clears
                // audioFailed and returns without releasing the player.
                if (this.retryOnError) {
                    this.errorCount++;
                    if (this.errorCount > 10) {
                        Game.audioFailed = false;
                        return;
                    }
                }
                // Otherwise a partly built player is released so that the next call starts fresh.
                if (this.midiPlayer != null && this.midiPlayer.getState() != Player.CLOSED) {
                    this.midiPlayer.deallocate();
                    this.midiPlayer.close();
                    this.midiPlayer = null;
                }
            }
        }
    }

    public final void playMidiLooped(int track) {
        playMidi(track, -1);
    }

    /**
     * Ignored when the volume is zero, sound is off, or the audio device was lost.
     */
    public final void playSound(int soundId) {
        if (this.volume == 0) {
            return;
        }
        if (!Game.soundEnabled) {
            return;
        }
        if (this.deviceLost) {
            return;
        }
        try {
            if (this.amrPlayer != null) {
                // A different sound takes over only if nothing is playing or its priority is at
                // least that of the current sound. A lower-priority request falls through to the
                // prefetch and start below, so the current player keeps running and only has its
                // volume reapplied.
                if (!this.amrPlaying || Game.amrPriorities[soundId] >= Game.amrPriorities[this.amrIndex]) {
                    try {
                        if (this.amrPlaying) {
                            stopSound();
                        }
                    } catch (Exception e) {
                    }

                    // The same id reuses the stopped player; a different id closes the old player
                    // and builds a new one.
                    if (this.amrIndex != soundId) {
                        this.amrPlayer.deallocate();
                        this.amrPlayer.close();
                        this.amrPlayer = null;
                        this.amrPlayer = Manager.createPlayer(
                                getClass().getResourceAsStream(Game.amrPaths[soundId] + ".amr"), "audio/amr");
                        this.amrPlayer.addPlayerListener(this);
                        this.amrPlayer.setLoopCount(1);
                        this.amrIndex = soundId;
                    }
                }
            } else {
                this.amrPlayer = Manager.createPlayer(
                        getClass().getResourceAsStream(Game.amrPaths[soundId] + ".amr"), "audio/amr");
                this.amrPlayer.addPlayerListener(this);
                this.amrPlayer.setLoopCount(1);
                this.amrIndex = soundId;
            }
            // Needed again because stopSound deallocates the player without closing it.
            this.amrPlayer.prefetch();

            VolumeControl vc = (VolumeControl) ((Controllable) this.amrPlayer).getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(this.volume);
            }
            this.amrPlayer.start();
            this.amrPlaying = true;
        } catch (Exception e) {
            // After any failure the player is dropped, so the next call creates a new one.
            stopSound();
            this.amrPlayer = null;
            e.printStackTrace();
        }
    }

    public final void setVolume(int vol) {
        this.volume = vol;
        try {
            if (this.midiPlayer != null && this.volumeControl != null) {
                this.volumeControl.setLevel(vol);
            }
        } catch (Exception e) {
        }
        if (this.amrPlayer != null) {
            VolumeControl vc = (VolumeControl) ((Controllable) this.amrPlayer).getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(vol);
            }
        }
    }

    /**
     * Mutes and stops the effect, then mutes and stops the music without closing it, so resumeAll
     * can start it again.
     */
    public final void pauseAll() {
        try {
            if (this.amrPlayer != null && this.amrPlaying) {
                VolumeControl vc = (VolumeControl) ((Controllable) this.amrPlayer).getControl("VolumeControl");
                if (vc != null) {
                    vc.setMute(true);
                }
                stopSound();
            }
        } catch (Exception e) {
        }
        try {
            try {
                if (this.volumeControl != null) {
                    this.volumeControl.setMute(true);
                }
            } catch (Exception e) {
            }
            if (this.midiPlayer != null && this.midiPlayer.getState() != Player.CLOSED) {
                this.midiPlayer.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * First unmutes the effect player; if that throws, the music player is torn down and retry
     * mode starts, so the music step below is skipped. Music that ended early is replayed looped
     * from the start, and otherwise the paused player resumes.
     */
    public final void resumeAll() {
        try {
            if (Game.soundEnabled) {
                try {
                    VolumeControl vc;
                    if (this.amrPlayer != null
                            && (vc = (VolumeControl) ((Controllable) this.amrPlayer).getControl("VolumeControl")) != null) {
                        vc.setMute(false);
                    }
                } catch (Exception e) {
                    stopMidi();
                    this.midiPlayer = null;
                    this.retryOnError = true;
                    this.errorCount = 0;
                }
            }

            if (Game.musicEnabled && Game.currentMidiTrack != -1 && this.midiPlayer != null) {
                if (this.volumeControl != null) {
                    this.volumeControl.setMute(false);
                }
                if (this.ended) {
                    playMidiLooped(Game.currentMidiTrack);
                } else if (this.midiPlayer.getState() != Player.CLOSED) {
                    this.midiPlayer.start();
                }
            }
            Game.audioFailed = false;
        } catch (Exception e) {
            this.retryOnError = true;
            this.errorCount = 0;
            Game.audioFailed = true;
            if (this.midiPlayer != null && this.midiPlayer.getState() != Player.CLOSED) {
                this.midiPlayer.deallocate();
                this.midiPlayer.close();
                this.midiPlayer = null;
            }
        }
    }

    public final void releaseAll() {
        stopMidi();
        stopSound();
    }

    /**
     * Closes the player but leaves the field set; the state checks elsewhere treat a closed player
     * as not playing.
     */
    public final void stopMidi() {
        if (this.midiPlayer == null) {
            return;
        }
        try {
            this.midiPlayer.stop();
            this.midiPlayer.deallocate();
            this.midiPlayer.close();
        } catch (Exception e) {
        }
    }

    /**
     * Deallocates the effect player without closing it, so playSound can prefetch it again for the
     * same id.
     */
    public final void stopSound() {
        try {
            if (this.amrPlayer != null && this.amrPlaying) {
                this.amrPlayer.stop();
                this.amrPlayer.deallocate();
            }
        } catch (Exception e) {
        }
        this.amrPlaying = false;
    }

    /**
     * Events from either player advance the fade. With volume 20, ten events raise the level from
     * 0 to 20; with volume 15 the level steps 2, 4, ... 14, and the next step is capped at 15.
     */
    public final void playerUpdate(Player player, String event, Object data) {
        // fade the music in step by step
        if (this.currentVolume < this.volume) {
            this.currentVolume += 2;
            if (this.currentVolume > this.volume) {
                this.currentVolume = this.volume;
            }
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(this.currentVolume);
            }
        }

        if (event.compareTo("deviceUnavailable") == 0 && this.midiPlayer != null) {
            this.deviceLost = true;
        }
        if (event.compareTo("deviceAvailable") == 0 && this.deviceLost) {
            this.deviceLost = false;
            // When the device comes back while the host is not available, audio is flagged as
            // failed and retry counting is reset.
            if (!Game.host.available) {
                Game.audioFailed = true;
                this.errorCount = 0;
                this.retryOnError = false;
            }
        }
        if (player == this.midiPlayer && this.durationKnown && event.compareTo("durationUpdated") == 0) {
            this.durationMicros = this.midiPlayer.getDuration();
        }
        // an end before the track's duration means playback was cut off
        if (!this.ended && player == this.midiPlayer && event.compareTo("endOfMedia") == 0) {
            // Both values are whole seconds. For a 120-second track, an end after 30 s counts as
            // cut off: it flags failure, marks the track ended, closes the player and pauses the
            // host. An end at 120 s or later only restarts the timer for the next loop.
            long elapsed = (System.currentTimeMillis() - this.startTime) / 1000L;
            long duration = this.durationMicros / 1000000L;
            if (elapsed < duration) {
                Game.audioFailed = true;
                this.ended = true;
                try {
                    Manager.playTone(69, 1, 100);
                    this.midiPlayer.deallocate();
                    this.midiPlayer.close();
                    Thread.sleep(100L);
                    Game.host.pause();
                } catch (Exception e) {
                }
            } else {
                this.startTime = System.currentTimeMillis();
            }
        }
        // Marks the effect finished, so the next playSound does not try to stop it first.
        if (this.amrPlayer != null && player == this.amrPlayer && event.compareTo("endOfMedia") == 0) {
            this.amrPlaying = false;
        }
    }
}
