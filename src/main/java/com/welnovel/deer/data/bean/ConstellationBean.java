package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * One sign of the constellation picker: its name, its icon and whether it is ticked.
 */
public class ConstellationBean implements Serializable {
    private String name;
    private int icon;
    private boolean checked;

    public ConstellationBean(String name, int icon, boolean checked) {
        this.name = name;
        this.icon = icon;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
