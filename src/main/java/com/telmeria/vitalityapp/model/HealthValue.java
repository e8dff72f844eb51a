package com.telmeria.vitalityapp.model;

/**
 * One named value of a health reading, with its unit. The value is a number, except for ids such
 * as a beacon uuid, which are sent as text under the same key.
 */
public class HealthValue {
    private Object value;
    private String unit;
    private String name;
    private String description;

    public HealthValue(float value, String unit, String name) {
        this.value = value;
        this.unit = unit;
        this.name = name;
    }

    public HealthValue(String value, String unit, String name) {
        this.value = value;
        this.unit = unit;
        this.name = name;
    }

    public HealthValue(float value, String unit, String name, String description) {
        this(value, unit, name);
        this.description = description;
    }

    /**
     * A copy whose value can change without changing the original.
     */
    public HealthValue(HealthValue other) {
        this.value = other.value;
        this.unit = other.unit;
        this.name = other.name;
        this.description = other.description;
    }

    /**
     * Only for numeric values; a text value throws ClassCastException.
     */
    public float getValue() {
        return ((Number) value).floatValue();
    }

    public void setValue(float value) {
        this.value = value;
    }
}
