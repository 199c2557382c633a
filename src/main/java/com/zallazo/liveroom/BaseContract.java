package com.zallazo.liveroom;

/**
 * Roots of the live room's MVP contracts.
 */
public class BaseContract {

    /**
     * Declares no methods and serves only as a shared root type.
     */
    public interface IBasePresenter {
    }
}
