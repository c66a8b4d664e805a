/*
 * Keeps two last-in-first-out histories of steps. A finished gesture goes onto the undo list. Undo
 * reverses the newest step and moves it to the redo list, and redo reapplies it and moves it back.
 */
package com.galrero.pbmobile.customui.render.line.reserve;

import android.view.View;

import java.util.LinkedList;

public class StepStack {
    public LinkedList<Step> undoStack = new LinkedList<Step>();
    public LinkedList<Step> redoStack = new LinkedList<Step>();

    public StepStack() {
    }

    /**
     * Pushing a new step leaves the redo list untouched, so steps undone earlier can still be
     * redone afterwards.
     */
    public void onActionUp(Step step) {
        undoStack.push(step);
    }

    public void onClearBtn(View v) {
        undoStack.clear();
        redoStack.clear();
    }

    public void onRedoBtn(View v) {
        if (!redoStack.isEmpty()) {
            Step step = redoStack.pop();
            step.redo();
            undoStack.push(step);
        }
    }

    /**
     * An empty list makes the button do nothing, and the same holds for redo.
     */
    public void onUndoBtn(View v) {
        if (!undoStack.isEmpty()) {
            Step step = undoStack.pop();
            step.undo();
            redoStack.push(step);
        }
    }
}
