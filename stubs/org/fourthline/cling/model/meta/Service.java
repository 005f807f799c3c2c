// Small working replacement (part of the casting replacement) of Cling's org.fourthline.cling.model.meta.Service:
// only the type, as ControlCallback's signatures name it (Service<*, *>). The stand-in TV has no UPnP services.
package org.fourthline.cling.model.meta;

/**
 * Empty, unlike Cling's Service, which holds its actions and state variables.
 */
public abstract class Service<D, S extends Service> {
}
