package com.obvotor.pad.server.protocol;

/**
 * Gives the pad's input back to the system.
 */
public class DisableCommand extends Command {
    public DisableCommand() {
        super(0x00);
    }
}
