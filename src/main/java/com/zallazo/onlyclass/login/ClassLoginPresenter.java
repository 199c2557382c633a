/*
 * Sits between the login view and its model. It creates the model itself, passes requests down and
 * passes results up unchanged, one call each, and keeps no state besides the two references.
 */
package com.zallazo.onlyclass.login;

import com.zallazo.onlyclass.databean.AccountInfo;
import com.zallazo.onlyclass.databean.GetUserSigBean;

public class ClassLoginPresenter implements ClassLoginContract.ILoginPresenter {

    private ClassLoginContract.ILoginModel mLoginModel;
    private ClassLoginContract.ILoginView mLoginView;

    public ClassLoginPresenter(ClassLoginContract.ILoginView view){
        // Passing this gives the model its callback target, so every model result comes back
        // through this presenter.
        mLoginModel = new ClassLoginModel(this);
        mLoginView = view;
    }
    @Override
    public void classLogin(String userName, String password) {
        mLoginModel.classLogin(userName,password);
    }

    @Override
    public void classLoginSuccess(AccountInfo info) {
        mLoginView.classLoginSuccess(info);
    }

    @Override
    public void classLoginFailure(int errCode, String errMsg) {
        mLoginView.classLoginFailure(errCode,errMsg);
    }

    @Override
    public void getUserSig(String userId) {
        mLoginModel.getUserSig(userId);
    }

    @Override
    public void getUserSigSuccess(GetUserSigBean userSigBean) {
        mLoginView.getUserSigSuccess(userSigBean);
    }

    @Override
    public void getUserSigFailure(int errCode, String errMsg) {
        mLoginView.getUserSigFailure(errCode, errMsg);
    }

}
