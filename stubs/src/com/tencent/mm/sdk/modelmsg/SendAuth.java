/* Stand-in for the WeChat SDK (not served by a registry): just what this app calls. The WeChat app is not here. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** The answer WeChat puts into the intent's extras. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            errCode = bundle.getInt("wx_err_code");
            code = bundle.getString("wx_code");
            state = bundle.getString("wx_state");
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt("wx_err_code", errCode);
            bundle.putString("wx_code", code);
            bundle.putString("wx_state", state);
        }
    }
}
