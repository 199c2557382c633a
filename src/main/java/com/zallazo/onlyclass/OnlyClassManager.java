/*
 * Process-wide holder of the current AccountInfo, reached through an eagerly created singleton;
 * the account stays null until setmAccountInfo is called.
 */
package com.zallazo.onlyclass;

import com.zallazo.onlyclass.databean.AccountInfo;

public class OnlyClassManager {
    private AccountInfo mAccountInfo;
    
    private static OnlyClassManager INSTANCE = new OnlyClassManager();

    /**
     * INSTANCE is still null while the static initializer runs this constructor, so only a later
     * construction throws.
     */
    private OnlyClassManager() {
        if (INSTANCE != null){
           throw new IllegalStateException("OnlyClassManager is already constructed.");
        }
    }

    public static OnlyClassManager getInstance(){
        return INSTANCE;
    }

    public AccountInfo getmAccountInfo() {
        return mAccountInfo;
    }

    public void setmAccountInfo(AccountInfo mAccountInfo) {
        this.mAccountInfo = mAccountInfo;
    }

}
