/*
 * Stand-in for the Moonlander sync library, which no registry serves: it plays the soundtrack
 * with Minim and reads the sync tracks that the GNU Rocket editor saves, from data/syncdata.rocket.
 * Only the members that odyssey calls; no editor connection.
 */
package moonlander.library;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;
import processing.core.PApplet;
import processing.data.XML;

public class Moonlander
{

  AudioPlayer song;
  float rowsPerSecond;
  int row;
  Map<String, TreeMap<Integer, Float>> tracks = new HashMap<String, TreeMap<Integer, Float>>();

  public static Moonlander initWithSoundtrack(PApplet applet, String filename, int beatsPerMinute, int rowsPerBeat)
  {
    Moonlander moonlander = new Moonlander();
    moonlander.song = new Minim(applet).loadFile(filename);
    moonlander.rowsPerSecond = beatsPerMinute / 60.0f * rowsPerBeat;

    for (XML track : applet.loadXML("syncdata.rocket").getChildren("track"))
    {
      TreeMap<Integer, Float> keys = new TreeMap<Integer, Float>();
      for (XML key : track.getChildren("key"))
      {
        keys.put(key.getInt("row"), key.getFloat("value"));
      }
      moonlander.tracks.put(track.getString("name"), keys);
    }
    return moonlander;
  }

  public void start()
  {
    song.play();
  }

  public void update()
  {
    // position() is in milliseconds
    row = (int) (song.position() / 1000.0f * rowsPerSecond);
  }

  public int getIntValue(String name)
  {
    // the last key at or before the current row; no caller needs interpolation
    return tracks.get(name).floorEntry(row).getValue().intValue();
  }

}
