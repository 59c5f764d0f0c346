/*
 * Plays short tone melodies through the Nokia Sound API, letting a clip interrupt the current one
 * only if it has a higher priority. Each clip is kept as a hex string. playClip decodes it to
 * bytes on every call and passes it to playSound, which reuses a single Sound object. When that
 * Sound reports state 1, the listener callback sets the priority back to zero, so any clip can
 * then play.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

class SoundPlayer implements SoundListener {

    GameController game;
    private volatile boolean enabled = true;
    /**
     * 0 after a melody is started, 1 after it stops or fails to start; always written through the
     * synchronized setState.
     */
    private volatile int state = 1;
    private Sound sound = null;
    /**
     * Priority of the melody now playing, or 0 when nothing is playing; both playSound and the
     * listener callback read or reset it.
     */
    private volatile int currentPriority = 0;
    /**
     * Melody data as pairs of hex digits, one pair per byte; playClip maps index n to clipn.
     */
    String clip0 = "024A3A59150CB5391550040009205605606E0A348000";
    String clip1 = "024A3A59150CB539155004000B24830C2502D000";
    String clip2 = "024A3A59150CB539155004001320A2D027029023025049580000";
    String clip3 = "024A3A59150CB539155004000D20838824AC0D45116800";
    String clip4 = "024A3A59150CB53915500400171CA2312144344B230D0000";
    String clip5 = "024A3A59150CB539155004000B20728A2B131000";
    String clip6 = "024A3A59150CB539155004000B1C5A04E0836D00";
    String clip7 = "024A3A59150CB539155004000D1C5A06E0A29030D000";
    String clip8 = "024A3A59150CB539155004000F1CA27049C81881268000";
    String clip9 = "024A3A59150CB539155004000F205E06E0A25049780000";
    String clip10 = "024A3A59150CB539155004001B1CA27423421049889AA288C0C20000";
    String clip11 = "024A3A804041330DB6A2702B427023049A8800";
    String clip12 = "024A3A804001924DB66285A856AA2B4274236214591A28E50000";
    String clip13 = "024A3A804001B20DB6A2B02D149681880000";
    String clip15 = "024A3A59150CB53915502400FF20718A22C20C26C22C49C428AB0B30830C30830B30AA12718A22C20C26C20C22C49C41A480";
    String clip14 = "024A3A59150CB539155004001318A2B02F032C38C36C2EC32800";

    SoundPlayer(GameController game) {
        this.game = game;
    }

    /**
     * Accepts digits 0-9 and uppercase A-F only, in pairs, high digit first; for example "4A"
     * gives 10 + 4*16 = 74. An odd-length string makes charAt(i + 1) run past the end and throw.
     */
    private byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < hex.length(); i += 2) {
            char loChar = hex.charAt(i + 1);
            int data;
            if (loChar >= '0' && loChar <= '9') {
                data = loChar - '0';
            } else {
                data = loChar - 'A' + 10;
            }
            char hiChar = hex.charAt(i);
            if (hiChar >= '0' && hiChar <= '9') {
                data += (hiChar - '0') * 16;
            } else {
                data += (hiChar - 'A' + 10) * 16;
            }

            bytes[i / 2] = (byte) data;
        }

        return bytes;
    }

    public void soundStateChanged(Sound sound, int newState) {
        // Events from any other Sound instance are ignored, so only the shared player can clear
        // the priority.
        if (sound == this.sound && newState == 1) {
            setState(1);
            currentPriority = 0;
        }
    }

    private synchronized void setState(int newState) {
        state = newState;
    }

    private void playSound(int priority, byte[] melody) {
        // An equal priority is not enough, so a clip cannot restart itself while it is still
        // playing.
        if (game.soundOn && priority > currentPriority) {
            try {
                // Created lazily with the first melody, so the listener is registered only once.
                if (sound == null) {
                    sound = new Sound(melody, 1);
                    sound.setSoundListener(this);
                }

                // Stopping before init cuts off a melody that is still playing, so the new one can
                // be loaded into the same object.
                sound.stop();
                sound.init(melody, 1);
                sound.play(1);

                setState(0);
                currentPriority = priority;
            } catch (Exception e) {
                // Resetting on failure keeps a broken playback from blocking every later clip with
                // a lower priority.
                setState(1);
                currentPriority = 0;
            }
        }
    }

    void playClip(int i) {
        // Clip i plays at priority 4 + i, so later indices win. While clip 3 (priority 7) plays,
        // clip 2 (priority 6) is dropped and clip 5 (priority 9) replaces it. Indices outside 0-14
        // do nothing.
        switch (i) {
            case 0:
                playSound(4 + i, hexToBytes(clip0));
                break;
            case 1:
                playSound(4 + i, hexToBytes(clip1));
                break;
            case 2:
                playSound(4 + i, hexToBytes(clip2));
                break;
            case 3:
                playSound(4 + i, hexToBytes(clip3));
                break;
            case 4:
                playSound(4 + i, hexToBytes(clip4));
                break;
            case 5:
                playSound(4 + i, hexToBytes(clip5));
                break;
            case 6:
                playSound(4 + i, hexToBytes(clip6));
                break;
            case 7:
                playSound(4 + i, hexToBytes(clip7));
                break;
            case 8:
                playSound(4 + i, hexToBytes(clip8));
                break;
            case 9:
                playSound(4 + i, hexToBytes(clip9));
                break;
            case 10:
                playSound(4 + i, hexToBytes(clip10));
                break;
            case 11:
                playSound(4 + i, hexToBytes(clip11));
                break;
            case 12:
                playSound(4 + i, hexToBytes(clip12));
                break;
            case 13:
                playSound(4 + i, hexToBytes(clip13));
                break;
            case 14:
                playSound(4 + i, hexToBytes(clip14));
                break;
        }
    }
}
