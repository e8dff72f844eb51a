/*
 * Base for list rows; the integer item type set at construction is protected so subclasses can
 * change it.
 */
package com.telmeria.vitalityapp.model;

import java.io.Serializable;

public class BaseListItem implements Serializable {

    protected int itemType;

    public BaseListItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
