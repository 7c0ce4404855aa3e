package com.obvotor.pad.server.protocol;

/**
 * Asks the pad for its uuid; the reply has the same type.
 */
public class QueryCommand extends Command {
    public QueryCommand() {
        super(0x06);
    }
}
