/*
 * Declares the three login roles: the view calls the presenter, the presenter calls the model, and
 * the model reports each outcome through the presenter's success and failure methods, which the
 * presenter passes on to the matching view methods.
 */
package com.zallazo.onlyclass.login;

import com.zallazo.onlyclass.databean.AccountInfo;
import com.zallazo.onlyclass.databean.GetUserSigBean;

public interface ClassLoginContract {

    interface ILoginModel{

        void classLogin(String userName, String password);

        void getUserSig(String userId);
    }

    interface ILoginPresenter {

        void classLogin(String userName,String password);

        void classLoginSuccess(AccountInfo info);

        void classLoginFailure(int errCode, String errMsg);

        void getUserSig(String userId);

        void getUserSigSuccess(GetUserSigBean userSigBean);

        void getUserSigFailure(int errCode, String errMsg);

    }

    interface ILoginView {

        void classLoginSuccess(AccountInfo info);

        void classLoginFailure(int errCode, String errMsg);

        void getUserSigSuccess(GetUserSigBean userSigBean);

        void getUserSigFailure(int errCode, String errMsg);
    }
}
