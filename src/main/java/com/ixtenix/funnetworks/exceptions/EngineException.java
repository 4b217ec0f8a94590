package com.ixtenix.funnetworks.exceptions;

/**
 * An exception raised in the game engine (C#) and reported through the Java side.
 */
public class EngineException extends Exception {
    private EngineException(String type, String message) {
        super(type + ": " + message);
    }

    public static EngineException getEngineException(String type, String message) {
        return new EngineException(type, message);
    }
}
