/*
 * Carries the six string values of a product redemption request and gives them value equality. Two
 * bodies with the same email, product id, quantity, first and last name and session id compare
 * equal and hash alike, so they can be matched or used as keys.
 */
package com.telmeria.vitalityapp.api.mall;

public class RedeemProductRequestBody {

    private final String email;
    private final String productId;
    /**
     * Quantity is kept as text, not a number, so "1" and "01" make two different bodies under
     * equals.
     */
    private String quantity;
    private final String firstName;
    private final String lastName;
    private final String sessionId;

    public RedeemProductRequestBody(String email, String productId, String quantity, String firstName, String lastName, String sessionId) {
        this.email = email;
        this.productId = productId;
        this.quantity = quantity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RedeemProductRequestBody)) return false;

        RedeemProductRequestBody that = (RedeemProductRequestBody) o;

        // For each field, the negated ternary is true when both values are null or the first
        // equals the second; all six checks must hold for the bodies to be equal.
        return !(email != null ? !email.equals(that.email) : that.email != null) &&
                !(firstName != null ? !firstName.equals(that.firstName) : that.firstName != null) &&
                !(lastName != null ? !lastName.equals(that.lastName) : that.lastName != null) &&
                !(productId != null ? !productId.equals(that.productId) : that.productId != null) &&
                !(quantity != null ? !quantity.equals(that.quantity) : that.quantity != null) &&
                !(sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null);

    }

    @Override
    public int hashCode() {
        // Folds the six fields with the usual 31 multiplier in the order email, productId,
        // quantity, firstName, lastName, sessionId, with null adding 0. Equal bodies get equal
        // hashes because equals checks these same fields.
        int result = email != null ? email.hashCode() : 0;
        result = 31 * result + (productId != null ? productId.hashCode() : 0);
        result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        return result;
    }
}
