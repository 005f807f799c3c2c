// Small working replacement (part of the casting replacement, library com.toupin.lib.screening): the answer to one
// call of CastManager. onReceived carries a value (getPositionInfo: a PositionInfo), onComplete ends a call that
// worked, onError one that did not.
package com.toupin.lib.screening.callback;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public interface ControlCallback {
    void onReceived(ActionInvocation<? extends Service<?, ?>> invocation, Object... extra);

    void onError(ActionInvocation<? extends Service<?, ?>> invocation, int errorCode, String errorMsg);

    void onComplete(ActionInvocation<? extends Service<?, ?>> invocation);
}
