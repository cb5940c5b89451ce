package mads.plot;

import edu.uci.ics.jung.graph.ArchetypeGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.VertexPaintFunction;
import edu.uci.ics.jung.visualization.PluggableRenderer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.contrib.CircleLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JFrame;

/**
 * Opens a window that draws a graph: its vertices on a circle and its edges.
 * With a states map, each vertex is coloured by its state, one colour per distinct state.
 */
public class GraphPlot {

  /**
   * @param graph The graph
   * @param title Window title
   */
  public GraphPlot(ArchetypeGraph graph, String title) {
    this(graph, null, title);
  }

  /**
   * @param graph The graph
   * @param statesMap State of each vertex, or null
   * @param title Window title
   */
  public GraphPlot(ArchetypeGraph graph, final Map statesMap, String title) {
    PluggableRenderer renderer = new PluggableRenderer();
    if (statesMap != null) {
      // One colour per distinct state, spread over the colour wheel in state order
      final List states = new ArrayList(new TreeSet(statesMap.values()));
      renderer.setVertexPaintFunction(new VertexPaintFunction() {
        public Paint getFillPaint(Vertex v) {
          return Color.getHSBColor((float) states.indexOf(statesMap.get(v)) / states.size(), 0.9f, 0.9f);
        }
        public Paint getDrawPaint(Vertex v) {
          return Color.BLACK;
        }
      });
    }
    VisualizationViewer viewer = new VisualizationViewer(
        new CircleLayout((Graph) graph), renderer, new Dimension(600, 600));
    JFrame frame = new JFrame(title);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(viewer);
    frame.pack();
    frame.setVisible(true);
  }
}
