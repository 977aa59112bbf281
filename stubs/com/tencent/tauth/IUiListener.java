// Stand-in for the QQ sign-in SDK (com.tencent.tauth), not the real SDK: the callback a QQ login result is delivered to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
