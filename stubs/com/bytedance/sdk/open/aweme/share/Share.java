// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: share request (type 3) and response (type 4).
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {
    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public ArrayList<String> mHashTagList;
        public String mState;

        @Override
        public int getType() {
            return 3;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            if (mMediaContent != null && mMediaContent.mMediaObject != null) {
                bundle.putStringArrayList("douyin_video_paths", mMediaContent.mMediaObject.mVideoPaths);
            }
            bundle.putStringArrayList("douyin_hashtags", mHashTagList);
            bundle.putString("douyin_state", mState);
        }
    }

    public static class Response extends BaseResp {
        public String state;

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            state = bundle.getString("douyin_state");
        }
    }
}
