// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: the videos of a share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
