/*
 * The @BeforeAll method runs the sketch once through a subclass of odyssey whose draw records a
 * Frame snapshot into a shared static list, then blocks until the sketch exits. Each test only
 * reads that list, so all of them depend on play finishing first but not on each other's order.
 * The in helper picks the frames of a phase range, and reach measures how far a coordinate array
 * extends from the origin.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import processing.core.PApplet;

/**
 * Plays the sketch once, with the shipped timeline and soundtrack, and checks each scene's rules
 * from one drawn frame to the next. The frame rate differs from machine to machine, so no test
 * counts frames.
 */
class OdysseyTest
{

  /** What one drawn frame left behind. */
  static class Frame
  {
    int phase, beat;
    float brightness, rotation, zoom, core;
    float[] before, after, tree;
    int centre;
    /**
     * Starts true and is cleared once any pixel has a nonzero RGB part; the 0xFFFFFF mask ignores
     * alpha.
     */
    boolean black = true;
  }

  /**
   * Written from the sketch's draw calls and read by the tests only after the latch has been
   * awaited.
   */
  static final List<Frame> frames = new ArrayList<Frame>();
  /**
   * Counted down by the exitActual override; end() reads the count to tell a real exit from a
   * timeout.
   */
  static final CountDownLatch exited = new CountDownLatch(1);
  static odyssey sketch;

  @BeforeAll
  static void play() throws InterruptedException
  {
    sketch = new odyssey()
    {
      public void draw()
      {
        Frame frame = new Frame();
        // Copied before and after super.draw so a test can see how far one draw moved each
        // coordinate, and so later draws cannot change the stored arrays.
        frame.before = sperm.coord.clone();
        super.draw();
        frame.after = sperm.coord.clone();
        frame.tree = tree.coord.clone();
        frame.phase = phase;
        frame.beat = beat;
        frame.brightness = intro.value;
        frame.rotation = camera.rotation;
        frame.zoom = camera.zoom;
        frame.core = tree.h;
        loadPixels();
        // Middle of the row-major pixel array: at 1280x720 that is 360*1280+640 = 461440.
        frame.centre = pixels[height/2*width + width/2];
        for (int pixel : pixels)
        {
          frame.black &= (pixel & 0xFFFFFF) == 0;
        }
        frames.add(frame);
      }

      // Replacing exitActual keeps the JVM running for the tests and releases play.
      public void exitActual()
      {
        exited.countDown();
      }
    };
    PApplet.runSketch(new String[] { "--full-screen", "--bgcolor=#666666", "--hide-stop", "odyssey" }, sketch);
    // A timeout makes await return false, which is ignored here; end() fails in that case.
    exited.await(5, TimeUnit.MINUTES);
  }

  static List<Frame> in(int from, int to)
  {
    List<Frame> found = new ArrayList<Frame>();
    for (Frame frame : frames)
    {
      if (frame.phase >= from && frame.phase <= to) found.add(frame);
    }
    // More than one frame makes sure the pairwise loops starting at index 1 check at least one
    // pair.
    assertTrue(found.size() > 1, "too few frames in phases " + from + " to " + to);
    return found;
  }

  static float reach(float[] coord)
  {
    float reach = 0;
    // Starting at 0 means an empty or all-zero array gives 0, which the tests read as "at the
    // origin".
    for (float c : coord) reach = Math.max(reach, Math.abs(c));
    return reach;
  }

  @Test
  void start()
  {
    assertEquals(1280, sketch.width);
    assertEquals(720, sketch.height);
    assertNotNull(sketch.skeletor);
    assertNotNull(sketch.blur);
    assertEquals(1, frames.get(0).phase);
  }

  @Test
  void sync()
  {
    List<Integer> order = new ArrayList<Integer>();
    for (Frame frame : frames)
    {
      // A phase is added only when it differs from the previous frame's, so a phase that came back
      // later would appear twice and fail the comparison.
      if (order.isEmpty() || order.get(order.size() - 1) != frame.phase) order.add(frame.phase);
      if (frame.beat == 2) assertTrue(frame.phase >= 2 && frame.phase <= 9);
      if (frame.beat == 3) assertEquals(10, frame.phase);
    }
    assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 99, 100), order);
    assertTrue(frames.stream().anyMatch(frame -> frame.beat == 2));
    assertTrue(frames.stream().anyMatch(frame -> frame.beat == 3));
  }

  @Test
  void intro()
  {
    List<Frame> intro = in(1, 1);
    float step = 2;
    for (int i = 1; i < intro.size(); i++)
    {
      // Exact float steps: brightness rises by 2 until a frame reads exactly 255, then falls by 2;
      // 253, 255, 253 passes.
      assertEquals(step, intro.get(i).brightness - intro.get(i - 1).brightness);
      if (intro.get(i).brightness == 255) step = -2;
    }
    int centre = intro.get(intro.size() - 1).centre;
    assertTrue((centre & 0xFF) > 0, "the image is not at the centre");
    // Green must equal blue.
    assertEquals(centre & 0xFF, centre >> 8 & 0xFF, "the image is not grey");
  }

  @Test
  void particleClouds()
  {
    List<Frame> clouds = in(2, 9);
    boolean exploded = false;
    for (int i = 1; i < clouds.size(); i++)
    {
      // Rotation must grow by exactly 1 per frame across all of phases 2 to 9, including where the
      // phase changes.
      assertEquals(1, clouds.get(i).rotation - clouds.get(i - 1).rotation);
    }
    for (Frame frame : clouds)
    {
      if (frame.phase == 2) assertTrue(reach(frame.after) > 0, "the points stay at the origin");
      if (frame.phase == 4) assertEquals(0, reach(frame.after));
      if (frame.phase == 3 || frame.phase == 5 || frame.phase == 6)
      {
        // grow moves a coordinate by less than 1; only explode takes it further out
        for (int i = 0; i < frame.after.length; i++)
        {
          exploded |= Math.abs(frame.after[i]) - Math.abs(frame.before[i]) > 1;
        }
      }
    }
    assertTrue(exploded, "no point was pushed out");
  }

  @Test
  void blackHole()
  {
    List<Frame> hole = in(10, 10);
    for (int i = 1; i < hole.size(); i++)
    {
      assertEquals(1, hole.get(i).zoom - hole.get(i - 1).zoom);
    }
    for (Frame frame : hole)
    {
      assertNotEquals(0, frame.centre & 0xFFFFFF, "nothing drawn at the centre");
    }
  }

  @Test
  void tree()
  {
    List<Frame> tree = in(20, 20);
    for (int i = 1; i < tree.size(); i++)
    {
      float before = tree.get(i - 1).core;
      // Core drops by 3 while positive, then stays at 0: 9, 6, 3, 0, 0 passes, while 2 would give
      // -1 and fail the check below.
      assertEquals(before > 0 ? before - 3 : 0, tree.get(i).core);
    }
    for (Frame frame : tree)
    {
      assertTrue(frame.core >= 0);
      assertTrue(reach(frame.tree) > 0, "the tree stays at the origin");
    }
  }

  @Test
  void blackout()
  {
    for (Frame frame : in(99, 99))
    {
      assertTrue(frame.black);
    }
  }

  @Test
  void end()
  {
    assertEquals(0, exited.getCount(), "the sketch did not exit");
    assertEquals(100, frames.get(frames.size() - 1).phase);
  }

}
