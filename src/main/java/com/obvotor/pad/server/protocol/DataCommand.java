package com.obvotor.pad.server.protocol;

/**
 * Carries raw data to the pad.
 */
public class DataCommand extends Command {
    public DataCommand() {
        super(0x02);
    }
}
