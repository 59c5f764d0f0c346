package com.nokia.mid.sound;

/**
 * Stand-in for the phone maker's Sound, which no registry serves, for a speaker this machine
 * lacks. Nothing sounds: play() prints the tune's length, reports state 0 (playing) and, from
 * another thread once the tune is over, state 1 (stopped). stop() ends a tune that is playing.
 */
public class Sound {

    /** How long a tune lasts here, in milliseconds. */
    static final long TUNE_TIME = 200;

    private SoundListener listener;
    private byte[] data;
    private int playing;
    private int tunes;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        this.data = data;
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }

    /**
     * Here play ignores loop and init ignores type; Nokia's Sound plays the tune loop times, with
     * 0 meaning forever.
     */
    public void play(int loop) {
        final int tune;
        synchronized (this) {
            tune = ++tunes;
            playing = tune;
        }
        System.out.println("Sound: playing a tune of " + data.length + " bytes");
        report(0);
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(TUNE_TIME);
                } catch (InterruptedException e) {
                }
                end(tune);
            }
        }.start();
    }

    public void stop() {
        end(playing);
    }

    private void end(int tune) {
        synchronized (this) {
            if (tune == 0 || tune != playing) {
                return;
            }
            playing = 0;
        }
        report(1);
    }

    private void report(int state) {
        if (listener != null) {
            listener.soundStateChanged(this, state);
        }
    }
}
