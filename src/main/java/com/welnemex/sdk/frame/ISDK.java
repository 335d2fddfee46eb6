/*
 * The SDK's callback contract: every asynchronous call answers exactly one of onSuccess, onError
 * or onCancel.
 */
package com.welnemex.sdk.frame;

import com.welnemex.sdk.frame.info.ErrorInfo;

public interface ISDK {

    interface Callback<T> {
        void onSuccess(T entity);

        void onError(ErrorInfo errorInfo);

        void onCancel();
    }
}
