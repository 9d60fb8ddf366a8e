package com.example.gn.ui;

import android.content.Context;

import com.example.gn.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.ActivityHelper;

/**
 * Opens a WeChat mini program through WeChat's open SDK. The app id (string wx_app_id) and the
 * mini programs' original ids (arrays wx_pay_mini_program_ids, wx_life_service_mini_program_ids)
 * are settings (string resources), left empty here.
 */
public final class WxMiniProgramOpener {

    private WxMiniProgramOpener() {
    }

    /** Opens the mini program at position of the given id array; without WeChat it says so. */
    public static void open(Context context, int idsArray, int position) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id));
        if (!api.isWXAppInstalled()) {
            ActivityHelper.showToast(context, "请先安装微信");
            return;
        }
        String[] ids = context.getResources().getStringArray(idsArray);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ids[position];
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
