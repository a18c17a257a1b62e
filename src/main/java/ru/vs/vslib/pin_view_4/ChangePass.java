/*
 * Holds the state of the PIN change flow: whether it is active, whether the first new PIN is still
 * awaited, and that PIN for comparison with the confirmation entry.
 */
package ru.vs.vslib.pin_view_4;

public class ChangePass {

    private boolean on;
    private boolean first = true;
    private String pass = "";

    public boolean isOn() {
        return on;
    }

    boolean is1st() {
        return first;
    }

    public void setPass(String pass) {
        this.pass = pass;
        first = false;
    }

    public String getPass() {
        return pass;
    }

    public void setOn(boolean on) {
        this.on = on;
        if (!this.on) {
            first = true;
            pass = "";
        }
    }
}
