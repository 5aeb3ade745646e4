// Stand-in for the elevator controller (test class path): its keypad and 2 x 16 LCD, driven in the
// app's raw WCR mode. Written for this project from the app's LCD frame decoding.
package standin.controller;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys: 08 up, 10 down, 20 right, 02 escape, 80 enter, 00 (no key) redraws. The home screen shows
 * the car; enter opens the parameter list (up/down picks a code), enter again edits its value
 * digit by digit (right moves the cursor, up/down change the digit) and enter stores it.
 * Every key is answered with the LCD frame: byte 0, row 1 (16 chars), row 2 (16 chars), cursor
 * shown, cursor blinking, cursor column (0x40 + column).
 */
class Keypad {
    private static final int KEY_UP = 0x08, KEY_DOWN = 0x10, KEY_RIGHT = 0x20, KEY_ESC = 0x02, KEY_ENTER = 0x80;
    private static final int DIGITS = 8;

    private final ControllerEngine engine;
    private final List<String> codes = new ArrayList<>();
    private int screen;          // 0 home, 1 parameter list, 2 editing
    private int codeIndex;
    private char[] edit;
    private int cursor;

    Keypad(ControllerEngine engine) {
        this.engine = engine;
    }

    void key(byte key) {
        if (codes.isEmpty()) codes.addAll(engine.scheme().parameterCodes());
        switch (key & 0xFF) {
            case KEY_ENTER:
                if (screen == 0) {
                    screen = 1;
                } else if (screen == 1) {
                    screen = 2;
                    edit = String.format("%0" + DIGITS + "d", engine.value(code())).toCharArray();
                    cursor = DIGITS - 1;
                } else {
                    int[] address = engine.scheme().address(code());
                    engine.store(address[0], ControllerEngine.toBytes(Long.parseLong(new String(edit)), address[1]));
                    screen = 1;
                }
                break;
            case KEY_ESC:
                screen = Math.max(0, screen - 1);
                break;
            case KEY_UP:
            case KEY_DOWN:
                int delta = (key & 0xFF) == KEY_UP ? 1 : -1;
                if (screen == 1) {
                    codeIndex = (codeIndex + delta + codes.size()) % codes.size();
                } else if (screen == 2) {
                    edit[cursor] = (char) ('0' + (edit[cursor] - '0' + delta + 10) % 10);
                }
                break;
            case KEY_RIGHT:
                if (screen == 2) cursor = (cursor + 1) % DIGITS;
                break;
            default:
                break;
        }
        engine.sendRaw(frame());
    }

    private String code() {
        return codes.get(codeIndex);
    }

    private byte[] frame() {
        String row1, row2;
        SimulatedCar car = engine.car();
        if (screen == 0) {
            row1 = String.format("FLOOR %02d %s", car.getFloor(), car.getRunMode());
            row2 = String.format("%d.%02dm/s ER%02d", car.getSpeed() / 100, car.getSpeed() % 100, car.getFault());
        } else if (screen == 1) {
            row1 = code();
            row2 = String.valueOf(engine.value(code()));
        } else {
            row1 = code() + " EDIT";
            row2 = new String(edit);
        }
        byte[] frame = new byte[36];
        System.arraycopy(pad(row1), 0, frame, 1, 16);
        System.arraycopy(pad(row2), 0, frame, 17, 16);
        frame[33] = (byte) (screen == 2 ? 1 : 0);
        frame[34] = (byte) (screen == 2 ? 1 : 0);
        frame[35] = (byte) (0x40 + (screen == 2 ? cursor : 0));
        return frame;
    }

    private static byte[] pad(String row) {
        return String.format("%-16.16s", row).getBytes(StandardCharsets.US_ASCII);
    }
}
