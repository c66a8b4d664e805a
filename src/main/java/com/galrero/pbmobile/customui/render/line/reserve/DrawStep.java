/*
 * Wraps one line item as a step that the undo and redo stacks can hold.
 */
package com.galrero.pbmobile.customui.render.line.reserve;

import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

public class DrawStep extends Step {
    public DrawStep(PbLineItem pel) {
        super(pel);
    }

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }
}
