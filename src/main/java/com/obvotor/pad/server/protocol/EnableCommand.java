package com.obvotor.pad.server.protocol;

/**
 * Hands the pad's input to the pad service.
 */
public class EnableCommand extends Command {
    public EnableCommand() {
        super(0x08);
    }
}
