/*
 * Stand-in for the support SDK's custom parameter (the SDK is not served).
 */
package com.pentaloop.devcontact.model.bo;

public class DCCustomParam {
    private final String name;
    private final String value;
    private final String description;
    private final int type;

    public DCCustomParam(String name, String value, String description, int type) {
        this.name = name;
        this.value = value;
        this.description = description;
        this.type = type;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
