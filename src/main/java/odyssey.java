/*
 * Plays a music-synced 3D demo: a Moonlander soundtrack supplies "phase" and "beat" values each
 * frame, and draw() uses them to pick which inner scene class renders. The inner classes read the
 * shared phase and beat fields directly, and Camera keeps its rotation and zoom counters across
 * frames, so camera moves continue smoothly from one phase into the next. Particle clouds live in
 * coordinate arrays that keep changing from frame to frame until a phase resets them.
 */
import ddf.minim.AudioPlayer;

import moonlander.library.Moonlander;

import processing.core.PApplet;
import processing.core.PImage;
import processing.opengl.PShader;

public class odyssey extends PApplet 
{

int CANVAS_WIDTH =  1280;
int CANVAS_HEIGHT =  720;

Moonlander moonlander;
AudioPlayer song;

  PImage skeletor;
  PImage texmap;
  PShader blur;
  
  //variables
  Intro intro;
  Sperm sperm;
  Tree tree;
  Camera camera;
  Black_hole black_hole;
  

/**
 * Refreshed from Moonlander at the start of every draw() and read by the inner classes during that
 * frame.
 */
int phase;
int beat;
 

public void settings() 
{
  size(CANVAS_WIDTH, CANVAS_HEIGHT, P3D);
}

public void setup() 
{

  blur = loadShader("blurts.glsl");
  frameRate(50);
  intro = new Intro();
  tree = new Tree();
  sperm = new Sperm();
  camera = new Camera();
  black_hole = new Black_hole();

  skeletor = loadImage("Skeletor.png");

  moonlander =  Moonlander.initWithSoundtrack(this, "skeletor.mp3", 140, 4);
  moonlander.start();

}

public void draw() 
{
  
  // Must run before the getIntValue calls so that phase and beat reflect the current playback
  // position.
  moonlander.update();
  phase = moonlander.getIntValue("phase");
  beat = moonlander.getIntValue("beat");
  noStroke();
  if(phase == 1 ) 
  {
    intro.play();
  }

  // Phases 2 to 9 orbit the camera around the Sperm clouds, 10 shows the black hole and 20 the
  // tree; unmatched phases draw nothing new.
  if(phase >= 2 && phase < 10) 
  {
    camera.orbit();
    sperm.play();

  }

  if(phase == 99 )
  {
    tint(50);
    background(0);
  }

  if(phase == 10) 
  {
    camera.zoom();
    pointLight(255,255,255, 0, 500, 500);
    black_hole.play();

  }

  if( phase == 20 )
  {
  camera.zoom();
  tree.play();
  }

  if (phase == 100) 
  {
    exit();
  }
  lights();

}

class Intro
{

  float counter = 2;
  float value = 1;

  public void play()
  {

    background(0);
    // Brightness rises by 2 per frame from 1, so it stays odd: it turns at 255, but never equals 0
    // exactly, so the fade out keeps going below 0.
    value += counter;
    pushMatrix();
    tint(value);
    // Centers the 218x261 image: 1280/2-109 = 531 and 720/2-130 = 230.
    image(skeletor, CANVAS_WIDTH/2-109, CANVAS_HEIGHT/2-130, 218, 261 );
    filter(GRAY);
    
    if (value ==255)
    {
     counter = -2; 
    }

    if (value == 0)
    {
      counter = 0;
    }

    popMatrix();
  }

}

class Sperm
{

  /**
   * 600 floats hold 200 points as consecutive x, y, z triples.
   */
  float coord[] = new float[600];

  Sperm()
  {

    for (int i = 0; i < coord.length; i++)
    {
      coord[i] = 0; 
      background(0);
    }   

  }

  /**
   * Random-walks each point by up to 1 unit per axis and draws it as a small sphere. Stage sets
   * the gray base (0→10, 1→100, 2→150, 3→200) plus i%50; for example, i=51 at stage 2 gives 151.
   * On beat 2 every point turns 30.
   */
  public void grow(float stage) 
  {

    pushMatrix();

    for (int i = 0; i < coord.length; i+=3) 
    {
      pushMatrix(); 
      fill(10 + i%50);

      if (stage == 1)
      {
        fill(100 + i%50);
      }

      if (stage == 2)
      {
        fill(150 + i%50);
      }

      if (stage == 3)
      {
        fill(200 + i%50);
      }

      for (int iii = 0; iii <3; iii++)
      {
        coord[i+iii] += random(-1,1); 
      }

      translate(coord[i], coord[i+1], coord[i+2]);
      if (beat ==2){
        fill(30);
      }
      sphere(1);
      popMatrix();
    }

    popMatrix();

  }

  /**
   * Scales each coordinate by 51/50, so 10 becomes 10.2 and points drift away from the origin; the
   * translations are undone by popMatrix.
   */
  public void explode()
  {
    pushMatrix();
    for (int i = 0; i < coord.length; i+=3) 
    {

      for (int ii = 0; ii < 3; ii++)
      {
        coord[i+ii] = coord[i+ii] + coord[i+ii]/50; 
      }    
      translate(coord[i], coord[i+1], coord[i+2]);
    }
    popMatrix();
  }


  /**
   * All clouds share one coord array, so in phases 7 and 9 the points walk and scale two or three
   * times per frame; phases 4 and 8 return every point to the origin.
   */
  public void play()
  {
    //phase 2 and 3 
    if (phase ==2 || phase ==3){
      grow(0);

      if(phase == 3)
      {
        explode();
      }
    }

    if ( phase == 4 ){
      for (int i = 0; i < coord.length; i++)
      {
        coord[i] = 0; 
      }
    }

    if (phase == 8)
    {
        background(0);
      for (int i = 0; i < coord.length; i++)
      {
        coord[i] = 0; 
      }
    }

    if ( phase == 5)
    {
      grow(1);
      explode();
    }

    if ( phase == 6)
    {
      grow(2);
      explode();
    }

    if ( phase == 7)
    {
      pushMatrix();
      translate(-100, 0, 0);
      grow(1);
      explode();
      popMatrix();

      pushMatrix();
      translate(100, 0, 0);
      grow(2);
      explode();
      popMatrix();
    }

    if ( phase == 9)
    {
      pushMatrix();
      translate(0, 100, 0);
      grow(1);
      explode();
      popMatrix();

      pushMatrix();
      translate(0, 0, 100);
      grow(2);
      explode();
      popMatrix();

      pushMatrix();
      translate(100, 0, 00);
      grow(3);
      explode();
      popMatrix();
    }
  }

}

class Tree
{

  float h = 180;  
  float c = 0;
  float d = 255;

  /**
   * 600 points stored as x, y, z triples.
   */
  float coord[] = new float[1800];


  Tree()
  {

    for (int i = 0; i < coord.length; i++)
    {
      coord[i] = 0; 
      background(0);
    }   
  } 

  public void grow(float x) 
  {
    noStroke();

    pushMatrix();

    for (int i = 0; i < coord.length; i+=3) 
    {
      pushMatrix(); 
      fill(100 + i%50);
      for (int iii = 0; iii <3; iii++)
      {
        coord[i+iii] += random(-2,2); 
      }

      for (int iii = 0; iii <3; iii++)
      {
        // Java's float % keeps the dividend's sign, so 4.5 becomes 6.0 and -4.5 becomes -6.0,
        // pushing points outward.
        coord[i+iii] = coord[i+iii] + coord[i+iii]%3; 
      }

      translate(coord[i], coord[i+1], coord[i+2]);

      sphere(1);


      popMatrix();
    }

    popMatrix();
  }

  public void play()
  {
    // h falls by 3 per frame from 180 and reaches exactly 0 after 60 frames, where c stops it.
    if (h == 180)
    {
      c = -3;
    }

    if(h==0)
    {
      c = 0;
    }

    h += c;
    fill(h);
    sphere(65);

    grow(0);
  }

}

class Camera
{

  float rotation = 0; 
  float ypos = 0; 
  float xpos = 0; 
  float zpos = 0; 
  float count = 0.0f;
  float zoom = 0.0f;

  /**
   * Circles the origin at radius 300 in the x-z plane, 1 degree per frame, so a lap takes 360
   * frames, or 7.2 s at 50 fps.
   */
  public void orbit()
  {  
    float r = 300;
    float y = 0.0f; 
    float x =  cos(radians(rotation)) * r;
    float z =  sin(radians(rotation)) * r;

    camera(x, y, z, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f);
    rotation = rotation + 1;
  }

  public void stay()
  {
    camera(0.0f, 0.0f, 300.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f);
  }

  public void zorbit()
  {  

    float r = 200;
    float y = 0.0f; 
    float x =  cos(radians(rotation)) * (r-count);
    float z =  sin(radians(rotation)) * (r-count);

    count ++;

    camera(x, y, z, 0.0f, 0.0f, 0.0f, 0.0f, rotation, 0.0f);
    rotation = rotation + 1;
  }

  /**
   * Moves the camera 1 unit per frame along z toward the origin, reaching it after 300 frames. The
   * zoom value persists across phases 10 and 20, and the up vector uses the shared rotation
   * counter.
   */
  public void zoom()
  {


    float r = 300;
    float y = 0.0f;
    float x = 0.0f; 
    float z = r-zoom;



    camera(x, y, z, 0.0f, 0.0f, 0.0f, 0.0f, -rotation, 0.0f);

    zoom += 1;
    rotation += 1;
  }

}

class Black_hole
{

  /**
   * Draws 50 faint spheres with radii 1, 3 … 99, each shifted i/20 further along z than the last.
   * On beat 3 they show as gray outlines instead.
   */
  public void play()
  {
    background(0);
    pushMatrix();

    for (float i = 1; i < 100; i+=2) 
    {
      fill(i*20, 5);
      if(beat ==3){
    
      noFill();
      stroke(180);
      }
      sphere(i);
      translate(0,0,i/20);
    }
    popMatrix();
  }  

}



static public void main(String args[]) 
{
  // Any command-line arguments are appended after these launch options.
  String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#666666", "--hide-stop", "odyssey" };
  if (args != null) 
  {
    PApplet.main(concat(appletArgs, args));
  } else 
  {
    PApplet.main(appletArgs);
  }
}
}
