/*
 * Pairs a string key with an int value; the key has only a setter, the value a getter and setter.
 */
package net.bravidor.settings.model;

/**
 * 设置项的值
 */
public class SettingValue<T> {

    private String key;
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
