// Small working replacement (part of the casting replacement) of Cling's org.fourthline.cling.model.action.ActionInvocation:
// names the action a cast call sent to the TV; the callbacks receive it.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

public class ActionInvocation<S extends Service> {
    private final String actionName;

    /**
     * Cling builds an ActionInvocation from an Action, not from a name.
     */
    public ActionInvocation(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String toString() {
        return "(ActionInvocation) " + actionName;
    }
}
