/*
 * Holds a name, value and integer type that start as null, null and -1, with read-only getters;
 * clone builds a fresh instance and copies all three fields instead of calling Object.clone.
 */
package com.dalneno.analytics;

public class CustomParamBuilder implements Cloneable {

    private String name = null;
    private String value = null;
    private int type = -1;

    public CustomParamBuilder() {
        super();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected Object clone() {
        CustomParamBuilder param = new CustomParamBuilder();
        param.name = this.name;
        param.value = this.value;
        param.type = this.type;

        return param;
    }

}
