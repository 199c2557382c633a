package com.zallazo.liveroom.callback;

/*
* 异步回调接口
* */
public interface TICCallback<T> {
    /*
    * 返回成功，成员 T 是业务返回的数据，里面标识了是哪个 module 成功了
    * */
    void onSuccess(T data);

    /*
    * 返回失败，module 表示是哪个模块返回的。 code 是返回错误码。desc 是错误描述。
    * */
    void onError(String module, int errCode, String errMsg);
}
