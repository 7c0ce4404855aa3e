/*
 * Collects item, extra and error strings into three lists with no size limit, ignoring additions
 * once the inherited stopped flag is true.
 */
package com.tencent.mna.network.probe;

import java.util.List;
import java.util.Vector;

public class TextRecorder extends Recorder {
    private List<String> items = new Vector<>();
    private List<String> extras = new Vector<>();
    private List<String> errors = new Vector<>();

    public TextRecorder() {
        this.stopped = false;
    }

    public void addItem(String item) {
        if (!stopped) {
            items.add(item);
        }
    }

    public void addExtra(String extra) {
        if (!stopped) {
            extras.add(extra);
        }
    }

    public void addError(String error) {
        if (!stopped) {
            errors.add(error);
        }
    }

    public List<String> getItems() {
        // The getters return the live lists, so a caller sees later additions and the clearing
        // done by reset.
        return items;
    }

    public List<String> getExtras() {
        return extras;
    }

    public List<String> getErrors() {
        return errors;
    }

    @Override
    public void reset() {
        // The parent reset runs first, then all three lists are emptied.
        super.reset();
        items.clear();
        extras.clear();
        errors.clear();
    }
}
