package com.melralin.libfuncview.effect.onlinestore.data;

import java.io.Serializable;

/** One effect: a pixel filter named by getFilter() (FilterResource computes it), with its icon. */
public class EffectItem implements Serializable {

    private String uniqid;
    private String name;
    private String filter;
    private int order;
    private String homeFlag;
    private String iconPath;

    public String getUniqid() {
        return uniqid;
    }

    public String getName() {
        return name;
    }

    public String getFilter() {
        return filter;
    }

    public int getOrder() {
        return order;
    }

    // "1" shows the effect on the home banner.
    public String getHomeFlag() {
        return homeFlag;
    }

    public String getIconPath() {
        return iconPath;
    }
}
