/*
 * Interface that merges ServiceLifecycle, ServiceState and ServiceEvents into one type and adds
 * nothing else.
 */
package unnamed;

public interface ServiceContract extends ServiceLifecycle, ServiceState, ServiceEvents {
}
