package com.dorrarex.SDK;

import java.util.Map;

public interface DorrarexVideoADListener {
    void dorraRexAdPlayability(boolean isPlayable);

    void dorraRexVideoADWillShow(Map params);

    void dorraRexVideoADDidShow(Map params);

    void dorraRexVideoADClose(Map params);

    void dorraRexVideoADShowFail(Map params);

    void dorraRexVideoADAction(Map params);
}
