/*
 * Mutable record of one widget's saved settings, read and written field by field through plain
 * getters and setters with no checks or derived values. Gson maps the two annotated int fields to
 * the snake_case keys key_code and key_modifier; the other fields keep their Java names.
 */
package com.gartaren.remotrcloud.controller.models;

import com.google.gson.annotations.SerializedName;

/**
 * One saved on-screen control; position and size are fractions of the container.
 */
public final class WidgetModel {
    private String type;
    private String label;
    private double x;
    private double y;
    private double size;
    /**
     * The JSON name stays key_code even if the Java field is renamed, so JSON written earlier
     * still binds here.
     */
    @SerializedName("key_code")
    private int keyCode;
    /**
     * Serialized as key_modifier, independent of the Java field name.
     */
    @SerializedName("key_modifier")
    private int keyModifier;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyModifier() {
        return keyModifier;
    }

    public void setKeyModifier(int keyModifier) {
        this.keyModifier = keyModifier;
    }
}
