/*
 * Describes an activity with an id, descriptive strings and a list of parameters, plus two nested
 * list-row types. Parameter holds selectable values and the current selection. PhotoProof holds
 * photo instructions, audit text and an image URL. Parameter works out its row type lazily from
 * its name, and its nested Value returns its text from toString.
 */
package com.telmeria.vitalityapp.model;

import android.text.Spanned;

import java.io.Serializable;
import java.util.List;

public class HVActivity implements Serializable {

    private Integer id;
    private List<Parameter> parameters;
    /**
     * Without annotations, these snake_case names are themselves the keys a field-name-based
     * deserializer matches.
     */
    private String name, type, description, icon_name, instructions, defaultPointValue, photoInstructions, points_text;

    public HVActivity() {}

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_name() {
        return icon_name;
    }

    public void setIcon_name(String icon_name) {
        this.icon_name = icon_name;
    }

    public String getPoints_text() {
        return points_text;
    }

    public void setPoints_text(String points_text) {
        this.points_text = points_text;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultPointValue(){return defaultPointValue;}

    public List<Parameter> getParameters() {
        return parameters;
    }

    public String getPhotoInstructions() {
        return photoInstructions;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Starts with item type 3, which getItemType treats as unresolved and replaces on its first
     * call.
     */
    public static class Parameter extends BaseListItem implements Serializable {
        /**
         * selectedDate and selectedValue are the only mutable state, changed through their
         * setters.
         */
        private String name, selectedDate;
        private int id;
        private List<Value> values;
        private Value selectedValue;

        public Parameter() {
            super(3);
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public List<Value> getValues() {
            return values;
        }

        public Value getSelectedValue() {
            return selectedValue;
        }

        public void setSelectedValue(Value selectedValue) {
            this.selectedValue = selectedValue;
        }

        public String getSelectedDate() {
            return selectedDate;
        }

        public void setSelectedDate(String selectedDate) {
            this.selectedDate = selectedDate;
        }

        // Resolves the initial type once: 1 for a date parameter, 0 for any other.
        @Override
        public int getItemType() {
            // The check runs only while the type is still 3, so the name is read on the first call
            // alone. A parameter named Date becomes 1, and one named Weight becomes 0. Calling
            // equals on the literal makes a null name give 0 instead of throwing.
            if (itemType == 3) {
                if ("Date".equals(getName())) {
                    itemType = 1;
                } else {
                    itemType = 0;
                }
            }
            return itemType;
        }

        /**
         * A selectable value holding an id, its text and a list of parent ids.
         */
        public static class Value implements Serializable {

            private int id;
            private String value;
            private List<Integer> parentId;

            public String getValue() {
                return value;
            }

            public int getId() {
                return id;
            }

            public List<Integer> getParentId() {
                return parentId;
            }

            /**
             * Returns the value text directly, so toString returns null when the value is null.
             */
            @Override
            public String toString() {
                return getValue();
            }
        }

    }

    /**
     * A row of item type 2 that takes its instructions and audit text at construction; the image
     * URL is added later through setImage.
     */
    public static class PhotoProof extends BaseListItem implements Serializable {
        private String instructions;
        /**
         * Spanned is an Android interface, so Java serialization of this row succeeds only if the
         * stored implementation is itself serializable.
         */
        private Spanned auditText;
        private String imageUrl;

        public PhotoProof(String instructions, Spanned auditText) {
            super(2);
            this.instructions = instructions;
            this.auditText = auditText;
        }

        public String getInstructions() {
            return instructions;
        }

        public Spanned getAuditText() {
            return auditText;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Stores the URL that getImageUrl returns; until this is called, that URL is null.
         */
        public void setImage(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
