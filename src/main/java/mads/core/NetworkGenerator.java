package mads.core;

/**
 *  Generates the network (graph) of a simulation as a service network function.
 */
public interface NetworkGenerator {

  /**
   * Generates the network.
   *
   * @return The service network function holding the generated network
   */
  public ServiceNetworkFunction generateNetwork();
}
