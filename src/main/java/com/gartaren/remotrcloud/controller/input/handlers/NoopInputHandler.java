/*
 * Declares an empty final class with no fields, methods or supertype.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

public final class NoopInputHandler {
}
