/*
 * Starts each sample program through ASimulationAgent.main, as a user would, and checks what it
 * prints and the charts it opens. Before any test, a service-function server is started on a free
 * loopback port. The port is published in the system property mads.server.port, and the server
 * answers the samples' remote lookups on a daemon thread. Charts and windows are found by their
 * titles through Windows and disposed after each test.
 */
package mads.samples;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mads.Windows;
import mads.core.ASimulationAgent;
import mads.core.ServiceFunction;
import mads.servicefunctions.ConstantServiceFunction;
import mads.stubs.ServiceFunctionServer;

import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The samples, started as their users start them, with the stand-in service-function server.
 */
public class SamplesTest {

  @BeforeClass
  public static void startStandInServer() throws Exception {
    // Port 0 lets the system pick a free port, and binding to loopback keeps the server local to
    // this machine.
    final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    System.setProperty("mads.server.port", String.valueOf(server.getLocalPort()));
    Thread thread = new Thread() {
      public void run() {
        try {
          ServiceFunctionServer.serve(server);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // serve loops for ever, so the thread is a daemon, so that it can't keep the JVM alive after
    // the tests.
    thread.setDaemon(true);
    thread.start();
  }

  @After
  public void closeWindows() {
    Windows.disposeAll();
  }

  /** Runs ASimulationAgent's start with the sample's class name and returns what it printed */
  private static String start(Class sample) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush on the buffer, so that everything the sample prints is in the buffer when the
    // buffer is read.
    System.setOut(new PrintStream(printed, true));
    try {
      ASimulationAgent.main(new String[] {sample.getName()});
    } finally {
      // Restored in finally, so a sample that throws doesn't leave System.out pointing at the
      // buffer.
      System.setOut(out);
    }
    return printed.toString();
  }

  @Test
  public void sample2ServiceFunctions() throws Exception {
    String printed = start(Sample2_ServiceFunctions.class);
    // Removes the text file the sample writes, before the assertions can fail.
    new File("c:\\sf2.txt").delete();
    assertTrue(printed.contains("The mean of sf2 is :2015.0"));
    assertTrue(printed.contains("The function sf2 reaches 2015 for the first time in : 2015"));
    assertNotNull(Windows.find("sf2 for the whole time range"));
    assertNotNull(Windows.find("sf2 between 2010 and 2020"));
    assertNotNull(Windows.find("Differnce between sf1 and sf1"));
  }

  @Test
  public void isingTestSample() throws Exception {
    start(mads.samples.Test.class);
    // The Test sample's graphic has one point for each of the 501 times.
    assertEquals(501, Windows.chart("Test Graphic").getItemCount(0));
    assertEquals(2, Windows.chart("Evolution of the agent states").getSeriesCount());
  }

  @Test
  public void remoteLookupWithInputsAndAnUnknownName() {
    ASimulationAgent agent = new Sample4_RemoteServiceFunctions();
    ServiceFunction price = agent.findRemoteServiceFunction("sags.gasoline.AGasoline_Hi");
    // A function looked up without inputs comes back with base 2000.
    assertEquals(2000, price.getBase());
    String name = "sags.Boilers.SteamBoiler.ASteamBoiler_ElectricityCost";
    ServiceFunction[] inputs = {new ConstantServiceFunction(10), new ConstantServiceFunction(100),
        new ConstantServiceFunction(0.05), new ConstantServiceFunction(3650)};
    double cost = agent.findRemoteServiceFunction(name, inputs).getValue(2010);
    assertTrue(cost > 0);
    inputs[0] = new ConstantServiceFunction(20);
    // Doubling the first input, the price, doubles the cost, since the cost is a product that is
    // linear in it.
    assertEquals(2 * cost, agent.findRemoteServiceFunction(name, inputs).getValue(2010), 1e-6 * cost);
    try {
      // The server answers an unknown name with null, and the lookup throws with the name in its
      // message.
      agent.findRemoteServiceFunction("sags.no.SuchFunction");
      fail("unknown name");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("sags.no.SuchFunction"));
    }
  }

  @Test
  public void sample4RemoteServiceFunctions() throws Exception {
    start(Sample4_RemoteServiceFunctions.class);
    // 31 points, one per year from 2000 to 2030.
    assertEquals(31, Windows.chart("US Gassoline Price, High price scenario").getItemCount(0));
    assertEquals(31, Windows.chart("Steam boiler electricity price").getItemCount(0));
  }

  @Test
  public void sample5BestAdoptionYear() throws Exception {
    String printed = start(Sample5_CogenerationAdoptionSimulation.class);
    // Group 1 is the year; group 2 is the profit, which may be negative, and is followed by a
    // literal dollar sign.
    Matcher m = Pattern.compile("The best year for adoption is (\\d+), where the profit would be (-?\\d+)\\$").matcher(printed);
    assertTrue(printed, m.find());
    int year = Integer.parseInt(m.group(1));
    assertTrue(year >= 2000 && year <= 2030);
    assertTrue(Long.parseLong(m.group(2)) > 0);
    assertNotNull(Windows.find("Profit (or loss) for switching to cogeneration"));
  }

  @Test
  public void sample9FcvDiffusion() throws Exception {
    String printed = start(Sample9_FCVDiffusionSimulation.class);
    assertTrue(printed.contains(" - Time = 2030 - "));
    XYDataset gasoline = Windows.chart("Gasoline vehicle adoption");
    XYDataset hybrid = Windows.chart("Gasoline-Hybrid vehicle adoption");
    XYDataset fcv = Windows.chart("FCV vehicle adoption");
    // Index i is the year 2000 + i. Gasoline and hybrid adoption are positive every year, while
    // FCV adoption is positive only from 2015 on.
    for (int i = 0; i <= 30; i++) {
      assertTrue(gasoline.getYValue(0, i) > 0);
      assertTrue(hybrid.getYValue(0, i) > 0);
      // from 2015 on
      assertEquals(2000 + i >= 2015, fcv.getYValue(0, i) > 0);
    }
  }
}
