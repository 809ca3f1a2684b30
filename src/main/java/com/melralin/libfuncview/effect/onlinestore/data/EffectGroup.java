/*
 * A named list of effects. EffectLibrary's JSON parser fills the private fields, since there are
 * no setters.
 */
package com.melralin.libfuncview.effect.onlinestore.data;

import java.util.List;

public class EffectGroup {

    private String name;
    private List<EffectItem> items;

    public String getName() {
        return name;
    }

    public List<EffectItem> getItems() {
        return items;
    }
}
