/*
 * Turns login and user-sig requests into DataManager calls and turns each callback into exactly
 * one presenter result call. Login responses are sorted into success or failure by body, code and
 * data; the sig response is forwarded as received.
 */
package com.zallazo.onlyclass.login;

import android.util.Log;

import com.zallazo.onlyclass.ClassError;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.DataManager;
import com.zallazo.onlyclass.databean.ClassLoginBean;
import com.zallazo.onlyclass.databean.GetUserSigBean;

import java.util.HashMap;

public class ClassLoginModel implements ClassLoginContract.ILoginModel {

    private ClassLoginContract.ILoginPresenter mLoginPresenter;

    public ClassLoginModel(ClassLoginContract.ILoginPresenter presenter) {
        mLoginPresenter = presenter;
    }

    @Override
    public void classLogin(String userName, String password) {
        // Credentials go under the "username" and "password" keys of the request map.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);

        DataManager.getInstance().classLogin(params, new DataManager.IDataCallback<ClassLoginBean>() {
            @Override
            public void onSuccess(ClassLoginBean classLoginBean) {
                Log.d("ONLYCLASS--", "model login success:" + classLoginBean);
                // UNKNOWN_ERROR_CODE marks a null response body, which DataManager still reported as
                // a success.
                if (classLoginBean == null) {
                    mLoginPresenter.classLoginFailure(ClassError.UNKNOWN_ERROR_CODE, "login remote bean success, but is null.");
                    return;
                }
                // Code 0 with data gives classLoginSuccess; code 0 without data gives a failure
                // carrying code 0; any other code gives a failure with that code and the server's
                // message.
                if (classLoginBean.getCode() == 0) {
                    if (classLoginBean.getData() != null) {
                        mLoginPresenter.classLoginSuccess(classLoginBean.getData());
                    } else {
                        mLoginPresenter.classLoginFailure(classLoginBean.getCode(), "remote bean isn't null, but data is null.");
                    }
                } else {
                    mLoginPresenter.classLoginFailure(classLoginBean.getCode(), classLoginBean.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Transport errors pass through with DataManager's own code and text.
                mLoginPresenter.classLoginFailure(errCode, errMsg);
            }
        });
    }

    @Override
    public void getUserSig(String userId) {
        // The token is read from Constants when this is called, so it must already be set, as the
        // activity's classLoginSuccess does before asking for the sig.
        DataManager.getInstance().getUserSig(userId, Constants.LIVE_TOKEN, new DataManager.IDataCallback<GetUserSigBean>() {
            @Override
            public void onSuccess(GetUserSigBean userSigBean) {
                mLoginPresenter.getUserSigSuccess(userSigBean);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mLoginPresenter.getUserSigFailure(errCode, errMsg);
            }
        });
    }

}
