/*
 * Carries one string value plus the list view type, which the constructor hands to BaseListItem.
 */
package com.telmeria.vitalityapp.model;

public class TextListItem extends BaseListItem {
  private String value;

  public TextListItem(String value, int type) {
    super(type);
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
