package cn.quateza.patient.resource.share;

import android.widget.Toast;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Wraps ShareSDK callbacks so that every outcome ends with a long toast on the application
 * context. Subclasses supply only the underscore hooks.
 */
public abstract class MyShareListener implements PlatformActionListener{

    /**
     * 分享取消
     * @param platform
     * @param action
     */
    @Override
    public void onCancel(Platform platform,final int action) {
        // The hook runs before the toast, so an exception thrown in the hook skips the toast.
        _onCancel(platform,action);
        Toast.makeText(BaseApplication.getAppContext(), "分享取消", Toast.LENGTH_LONG).show();
    }

    /**
     * 分享失败
     * @param platform
     * @param action
     * @param t
     */
    @Override
    public void onError(Platform platform, final int action, Throwable t) {
        // Same order as onCancel: hook first, then the failure toast.
        _onError(platform,action,t);
        Toast.makeText(BaseApplication.getAppContext(), "分享失败", Toast.LENGTH_LONG).show();

    }

    /**
     * 分享成功
     * @param platform
     * @param action
     * @param res
     */
    @Override
    public void onComplete(Platform platform, final int action,  HashMap<String, Object> res) {

        // Same order as onCancel: hook first, then the success toast.
        _onComplete(platform, action, res);
        Toast.makeText(BaseApplication.getAppContext(), "分享成功", Toast.LENGTH_LONG).show();
    }

    /**
     * 分享取消
     * @param platform
     * @param action
     */
    public abstract void _onCancel(Platform platform, final int action);

    /**
     * 分享失败
     * @param platform
     * @param action
     * @param t
     */
    public abstract void _onError(Platform platform, final int action, Throwable t);

    /**
     * 分享成功
     * @param platform
     * @param action
     * @param res
     */
    public abstract void _onComplete(Platform platform, final int action,  HashMap<String, Object> res);
}
