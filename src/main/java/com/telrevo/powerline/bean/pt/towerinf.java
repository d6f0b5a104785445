/*
 * A platform tower row: id, name, the worker who claimed it (null when free) and whether it is
 * ticked for claiming.
 */
package com.telrevo.powerline.bean.pt;

public class towerinf {
    public String towerId;
    public String towerName;
    public String userName;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
