/*
 * Holds one pending chat edit: which boss, which property path, what type the typed reply should
 * be read as, and the prompt shown when the session starts. All four values are fixed at
 * construction and are only read afterward.
 */
package com.calvalio.aiboss.editor;

/**
 * Represents an active property editing session for a player.
 */
public class EditorSession {
    private final String bossId;
    private final String propertyPath;
    private final Class<?> expectedType;
    private final String promptMessage;

    public EditorSession(String bossId, String propertyPath, Class<?> expectedType, String promptMessage) {
        this.bossId = bossId;
        this.propertyPath = propertyPath;
        this.expectedType = expectedType;
        this.promptMessage = promptMessage;
    }

    public String getBossId() {
        return bossId;
    }

    public String getPropertyPath() {
        return propertyPath;
    }

    public Class<?> getExpectedType() {
        return expectedType;
    }

    public String getPromptMessage() {
        return promptMessage;
    }
}
