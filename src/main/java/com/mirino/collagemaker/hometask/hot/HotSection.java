/*
 * Holds one hot-material section: its icon, title, action type, sort number and the items under
 * it, with getOrder exposing the sort number as its Orderable order.
 */
package com.mirino.collagemaker.hometask.hot;

import com.mirino.collagemaker.hometask.HomeTaskDataSource;
import com.mirino.collagemaker.hometask.HomeTaskItem;

import java.util.ArrayList;
import java.util.List;

public class HotSection implements HomeTaskDataSource.Orderable {

    private String icon;
    /**
     * Starts false; parseSections sets it true on every section it builds.
     */
    private boolean visible = false;
    private int sortNum = 0;
    private String title;
    /**
     * getItems returns this live list, which parseSections sorts in place after adding items.
     */
    private List<HomeTaskItem> items = new ArrayList<>();
    private String actionType;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<HomeTaskItem> getItems() {
        return items;
    }

    public void addItem(HomeTaskItem homeTaskItem) {
        items.add(homeTaskItem);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    /**
     * The sort number parsed from sort_num serves as the order.
     */
    @Override
    public int getOrder() {
        return this.sortNum;
    }
}
