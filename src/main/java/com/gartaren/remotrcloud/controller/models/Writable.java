package com.gartaren.remotrcloud.controller.models;

/**
 * Something that stores its state into a model of type T.
 */
public interface Writable<T> {

    /**
     * Fills the caller's model with this object's current state. The caller creates and owns the
     * model.
     */
    void writeTo(T model);
}
