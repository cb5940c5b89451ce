package mads;

import java.awt.Frame;

import org.jfree.chart.ChartFrame;
import org.jfree.data.xy.XYDataset;

/**
 * Finds the windows that the plots open; the tests that use it need a display.
 */
public class Windows {

  /** Returns the showing window with the given title, or null */
  public static Frame find(String title) {
    for (Frame frame : Frame.getFrames()) {
      if (frame.isShowing() && title.equals(frame.getTitle())) return frame;
    }
    return null;
  }

  /** The chart values of the showing chart window with the given title */
  public static XYDataset chart(String title) {
    return ((ChartFrame) find(title)).getChartPanel().getChart().getXYPlot().getDataset();
  }

  /** Closes every window */
  public static void disposeAll() {
    for (Frame frame : Frame.getFrames()) frame.dispose();
  }
}
