/*
 * Holds a name with a boolean flag that starts false until setTrue_false changes it.
 */
package com.telrevo.powerline.bean;

public class ShowDialogBean {
    private boolean true_false = false;
    private String name;

    public boolean isTrue_false() {
        return true_false;
    }

    public void setTrue_false(boolean true_false) {
        this.true_false = true_false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
