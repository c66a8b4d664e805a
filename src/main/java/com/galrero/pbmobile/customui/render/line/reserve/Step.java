/*
 * Base for undoable actions: it keeps the line item the action touched, and subclasses reverse or
 * reapply it.
 */
package com.galrero.pbmobile.customui.render.line.reserve;

import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

public abstract class Step {
    public PbLineItem curPel;

    public Step(PbLineItem pel){
        curPel =pel;
    }

    public abstract void undo();
    public abstract void redo();
}
