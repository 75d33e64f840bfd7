// Stand-in for the QQ connect SDK (not available here): the callback of a QQ request.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
