package mads;

import java.awt.Frame;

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

  /** Closes every window */
  public static void disposeAll() {
    for (Frame frame : Frame.getFrames()) frame.dispose();
  }
}
