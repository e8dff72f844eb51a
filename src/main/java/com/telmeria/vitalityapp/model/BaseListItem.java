package com.telmeria.vitalityapp.model;

/**
 * Item type picks the list row kind; subclasses may overwrite it after construction.
 */
public class BaseListItem {

    protected int itemType;

    public BaseListItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
