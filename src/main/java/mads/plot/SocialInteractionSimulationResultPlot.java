package mads.plot;

import java.util.Iterator;
import java.util.TreeSet;

import org.jfree.data.xy.XYSeriesCollection;

import mads.core.ServiceFunction;
import mads.core.SocialInteractionSimulationResult;

/**
 * Opens a window with one line per state found in a social interaction simulation result:
 * the percentage of agents in that state at each stored time.
 */
public class SocialInteractionSimulationResultPlot {

  /**
   * @param result The simulation result
   */
  public SocialInteractionSimulationResultPlot(SocialInteractionSimulationResult result) {
    // Collects the states found at any stored time
    TreeSet states = new TreeSet();
    for (int t = result.getFirstTime(); ; t = result.getNextTime(t)) {
      states.addAll(result.getState(t).values());
      if (t == result.getLastTime()) break;
    }
    XYSeriesCollection data = new XYSeriesCollection();
    for (Iterator it = states.iterator(); it.hasNext(); ) {
      int state = ((Integer) it.next()).intValue();
      ServiceFunction sf = result.getStateEvolution(state);
      data.addSeries(ServiceFunctionPlot.series(sf, "State " + state,
          sf.getBase(), sf.getBase() + sf.getRange()));
    }
    ServiceFunctionPlot.show(data, "Agents (%)", "Evolution of the agent states");
  }
}
