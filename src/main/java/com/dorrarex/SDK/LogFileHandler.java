package com.dorrarex.SDK;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends log lines to a file. A file past its size limit is started afresh.
 */
class LogFileHandler {
    private File file;
    private long maxSize;
    private Writer writer;

    LogFileHandler(Context context) {
    }

    synchronized void open(File file, long maxSize) {
        this.file = file;
        this.maxSize = maxSize;
        file.getParentFile().mkdirs();
    }

    synchronized void write(String line) {
        if (file == null) {
            return;
        }
        try {
            if (writer == null || file.length() > maxSize) {
                boolean append = file.length() <= maxSize;
                close();
                writer = new FileWriter(file, append);
            }
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            Logger2.error("Dorrarex", "log write failed: %s", e.getMessage());
        }
    }

    synchronized void flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            Logger2.error("Dorrarex", "log flush failed: %s", e.getMessage());
        }
    }

    private void close() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
