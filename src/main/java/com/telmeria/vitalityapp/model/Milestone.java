package com.telmeria.vitalityapp.model;

import java.util.List;

/**
 * A milestone that can be set up, with the parameters the user answers before creating it. The
 * milestones reply holds these as its "data" array.
 */
public class Milestone {

    private int id;
    private String name;
    private List<Parameter> parameters;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    /**
     * One question of the milestone form. defaultParameterValueId is the id of the allowed value
     * preselected for it.
     */
    public static class Parameter {

        private int id;
        private String questionText;
        private int defaultParameterValueId;
        private List<AllowedValue> allowedValues;

        public int getId() {
            return id;
        }

        public String getQuestionText() {
            return questionText;
        }

        public int getDefaultParameterValueId() {
            return defaultParameterValueId;
        }

        public List<AllowedValue> getAllowedValues() {
            return allowedValues;
        }

        /**
         * One answer a parameter accepts.
         */
        public static class AllowedValue {

            private int id;
            private String value;

            public int getId() {
                return id;
            }

            public String getValue() {
                return value;
            }

            /**
             * Returns the raw value, the text a plain ArrayAdapter shows for this answer.
             */
            @Override
            public String toString() {
                return getValue();
            }
        }
    }
}
