package mads.core;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 *  This is the base class of every simulation: a simulation extends it and
 *  implements {@link #doWork()}. It also retrieves service functions by name
 *  from the remote service-function server.
 *
 *  The server is found at the host and port given by the system properties
 *  "mads.server.host" (default: localhost) and "mads.server.port" (default: 4450).
 */
public abstract class ASimulationAgent {

  /** Default port of the remote service-function server */
  public final static int DEFAULT_PORT = 4450;

  /**
   * Runs the simulation.
   */
  public abstract void doWork();

  /**
   * Retrieves a service function without inputs from the remote server.
   *
   * @param name Name of the service function
   * @return The service function
   */
  public ServiceFunction findRemoteServiceFunction(String name) {
    return findRemoteServiceFunction(name, null);
  }

  /**
   * Retrieves a service function from the remote server, computed from the given inputs.
   *
   * @param name Name of the service function
   * @param inputs Input service functions, in the order the service function expects them
   * @return The service function
   * @throws RuntimeException if the server has no service function of that name, or can't be reached
   */
  public ServiceFunction findRemoteServiceFunction(String name, ServiceFunction[] inputs)
      throws RuntimeException {
    Object answer;
    try {
      Socket socket = new Socket(System.getProperty("mads.server.host", "localhost"),
          Integer.getInteger("mads.server.port", DEFAULT_PORT));
      try {
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        out.writeObject(name);
        out.writeObject(inputs);
        out.flush();
        answer = new ObjectInputStream(socket.getInputStream()).readObject();
      } finally {
        socket.close();
      }
    } catch (Exception e) {
      throw new RuntimeException("Could not retrieve the remote service function " + name + ": " + e, e);
    }
    // The server answers null when it has no service function of that name
    if (!(answer instanceof ServiceFunction)) {
      throw new RuntimeException("Remote service function not found: " + name);
    }
    return (ServiceFunction) answer;
  }

  /**
   * Starts the simulation whose class name is given as the first argument.
   *
   * @param args The class name of the simulation, e.g. mads.samples.Test
   */
  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.err.println("Usage: java mads.core.ASimulationAgent <simulation class name>");
      System.exit(1);
    }
    ASimulationAgent agent = (ASimulationAgent) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    agent.doWork();
  }
}
