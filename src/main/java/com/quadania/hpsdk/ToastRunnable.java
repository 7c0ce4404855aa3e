/*
 * Runnable that shows the message as a long toast, using the service as context.
 */
package com.quadania.hpsdk;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    String message;
    HpService context;
    public void run() {
        Toast toast = Toast.makeText(context, this.message, Toast.LENGTH_LONG);
        toast.show();
    }
}
