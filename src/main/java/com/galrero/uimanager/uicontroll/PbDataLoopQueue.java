package com.galrero.uimanager.uicontroll;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The commands of the data layer waiting for PbDataLoopThread, first in first out. getCommand waits for
 * the next one and gives null when the wait is interrupted.
 */
public class PbDataLoopQueue {
    private final LinkedBlockingQueue<PbDataCommand> commands = new LinkedBlockingQueue<>();

    public void addCommand(PbDataCommand cmd) {
        if (cmd != null) {
            commands.offer(cmd);
        }
    }

    public PbDataCommand getCommand() {
        try {
            return commands.take();
        } catch (InterruptedException e) {
            return null;
        }
    }
}
