package mads.plot;

import javax.swing.WindowConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import mads.core.ServiceFunction;

/**
 * Opens a window with a line chart of a service function's values against time.
 */
public class ServiceFunctionPlot {

  /**
   * Plots the service function over its whole time window.
   *
   * @param sf The service function
   * @param yTitle Title of the Y axis
   * @param title Window and chart title
   */
  public ServiceFunctionPlot(ServiceFunction sf, String yTitle, String title) {
    this(sf, sf.getBase(), sf.getBase() + sf.getRange(), yTitle, title);
  }

  /**
   * Plots the service function in the closed time interval [startTime, endTime].
   *
   * @param sf The service function
   * @param startTime Start plot time
   * @param endTime End plot time
   * @param yTitle Title of the Y axis
   * @param title Window and chart title
   */
  public ServiceFunctionPlot(ServiceFunction sf, int startTime, int endTime, String yTitle, String title) {
    XYSeriesCollection data = new XYSeriesCollection();
    data.addSeries(series(sf, yTitle, startTime, endTime));
    show(data, yTitle, title);
  }

  /**
   * Returns the values of a service function in [startTime, endTime] as a chart series.
   */
  static XYSeries series(ServiceFunction sf, String key, int startTime, int endTime) {
    XYSeries series = new XYSeries(key);
    for (int t = startTime; t <= endTime; t++) {
      series.add(t, sf.getValue(t));
    }
    return series;
  }

  /**
   * Opens a window with a line chart of the given series; closing it disposes of it.
   */
  static void show(XYSeriesCollection data, String yTitle, String title) {
    ChartFrame frame = new ChartFrame(title, ChartFactory.createXYLineChart(title, "Time", yTitle, data));
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }
}
