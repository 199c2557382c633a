package com.zallazo.liveroom.login;

import com.zallazo.liveroom.callback.LoginCallback;
import com.zallazo.liveroom.databean.UserInfo;

/**
 * Login model interface
 *
 * 登录模块model层接口
 *
 */
public interface ILoginModel {
    /**
     * 登录IM
     *
     * @param userInfo {@link UserInfo}
     * @param callback 登录结果回调
     */
    void login(UserInfo userInfo, LoginCallback callback);
}
