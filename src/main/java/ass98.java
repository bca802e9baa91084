/**
 * Plays a scheduled applet demo. init fills framec, a 9000-entry table that gives each frame an
 * effect code, and prepares the pictures and the twista and radial effect objects; start launches
 * the worker thread and loops the audio. run and update pass frames back and forth through two
 * counters: run computes pixels only when twing.xxxc equals framelaskuri and then raises
 * framelaskuri, while update draws only when xxxc is below it and raises xxxc afterwards. fades[]
 * keeps each segment's first frame, which slides are measured from.
 */
public class ass98 extends java.applet.Applet implements Runnable
{
Thread emby; 
twista twing; //fractals
radial radx; //radial
radial floz1; //radial floss 1
radial floz2; //radial floss 2

java.awt.Image dolla1; //cover1
java.awt.Image floss1; //iso floss
java.awt.Image htown1; //h-town
/**
 * Effect code of the frame update last drew; run reads it to pick which pixels to compute.
 */
int part;
int yline=25;
int yline2=40;
int [] fbuffer = new int [600*300];
int [] fbuffer2 = new int [600*300];
int fadec;
java.awt.Image fimg;
/**
 * Index is frame number, value is effect code; entries init leaves unset stay 0, which is the
 * fractal.
 */
int [] framec=new int[9000];
int [] fades=new int[11];
int ff; 
int textcount;
/**
 * Counts the frames run has released to update; it stops at framec.length, so frame 8999 is the
 * last one drawn.
 */
int framelaskuri;
java.applet.AudioClip musa;

	
private java.awt.Graphics m_Graphics; //sulun asetukset
private java.awt.Image[] m_Images;
private int m_nCurrImage;
private int m_nImgWidth;
private int m_nImgHeight;
private boolean m_fAllLoaded;
private final int NUM_IMAGES = 49; //count of sulu images - 1


public void stop()
{
      if(emby!=null)
      {
      	emby.stop();
      	emby=null; 
      }
      musa.stop();
}

public void paint(java.awt.Graphics g) {
 update(g); }

public void destroy ()
{
	twing.xim=null;
	twing.imgx=null;
	twing.grax=null;
}

/**
 * Draws frame twing.xxxc; returning once xxxc has caught up with framelaskuri keeps paint from
 * showing a frame run has not computed yet.
 */
public synchronized void update(java.awt.Graphics g)
{
	if (twing.xxxc>=framelaskuri) return;

	part=framec[twing.xxxc];

	if (part==0)
	{
		// flush makes drawImage rebuild the picture from its MemoryImageSource, so the pixels run
		// just wrote into the buffer appear.
		twing.imgx.flush();
		g.drawImage(twing.imgx,0,0,this);
	}
	
	if (part==0x65 && m_fAllLoaded)
	{
		// The index counts from the start of the sequence at fades[10] and wraps every NUM_IMAGES+1
		// frames.
		g.drawImage(m_Images[(twing.xxxc-fades[10])%(NUM_IMAGES+1)],0,0,this);
	}
	if (part==0x01) 
	{
		g.setColor(java.awt.Color.white);
		g.drawRect(0,0,800,300);
		g.fillRect(0,0,800,300);
	}
	// dolla1 slides right 10 px a frame: x=-500 at frame 257 and -10 at frame 306.
	if (part==0x02) g.drawImage(dolla1,-500+(twing.xxxc-fades[0])*10,10,this);
	if (part==0x03) 
	{
		// At frame 356 htown1 reaches 640-49*7 = 297, close to the 290 where the 0x06 segment
		// picks it up.
		g.drawImage(htown1,640-(twing.xxxc-fades[1])*7,110,this);
		g.drawImage(floss1,320,350-(twing.xxxc-fades[1])*3,this);
	}
	if (part==0x06) 
	{
		g.drawImage(htown1,290+(twing.xxxc-fades[2])*7,110,this);
		g.drawImage(dolla1,(twing.xxxc-fades[2])*12,10,this);
	}

	if (part==0x04) 
	{
		radx.imgx.flush();
		g.drawImage(radx.imgx,300,10,this);
	}
	if (part==0x05) 
	{
		radx.imgx.flush();
		g.drawImage(radx.imgx,300,30,this);
	}

	if (part==0x0a){
	floz1.imgx.flush();
	g.drawImage(floz1.imgx,0,0,this);
	}
	if (part==0x0b) {
	floz2.imgx.flush();
	g.drawImage(floz2.imgx,300,10,this);
	}

	if (part==0x14){ 
		fimg.flush();
		g.drawImage(fimg,0,0,this);
	}
	if (part==0x1e) g.drawImage(floss1,320,200+(twing.xxxc-fades[4])*3,this);

	// The ++ here advances the frame; the last figure is taken after it and is 0 while run and
	// update are in step.
	showStatus("ASSEMBY 98 "+twing.xxxc+++"  "+(framelaskuri-1)+"  "+(twing.xxxc-framelaskuri));	
}

/**
 * The thread is created only if none is running, but the loop call sits outside the if, so every
 * start calls it, including a resume from mouseDown.
 */
public void start()
{
      if(emby==null) {
         emby=new Thread(this);
         emby.start();}
         musa.loop();
         try { Thread.sleep(100); } catch(InterruptedException e) { }         
}

boolean frozen;
/**
 * Clearing emby makes run's loop test fail, so the worker ends after its current pass while the
 * audio keeps playing; the next click spawns a new worker through start.
 */
public boolean mouseDown(java.awt.Event evt, int x, int y)
{
	if (frozen)
	{
		frozen=false;
		start();
	}
	else 
	{
		frozen=true;
		emby=null;
		showStatus("respect to h-town!");
	}
	return true;
}

/**
 * Each pass asks for a repaint and, once update has drawn the released frame, releases the next
 * one and computes it; part still holds the code of the frame just drawn.
 */
public void run()
{
	while(emby == Thread.currentThread()) {
	repaint(); //repaint
	try
	{
	
	if (twing.xxxc==framelaskuri && framelaskuri<framec.length)
	{
		framelaskuri++;
		//sulun init..
		if (part==0x65 && !m_fAllLoaded ) 
		{
			repaint();
			m_Graphics = getGraphics();
			m_Images = new java.awt.Image[NUM_IMAGES + 1];
			java.awt.MediaTracker tracker = new java.awt.MediaTracker(this);
	
			// Names run from kassui0000.jpg to kassui0098.jpg: iLoop is doubled, with an extra 0
			// while that number has one digit.
			int iLoop = 0;
			String str;	
			do
          	{
           		str = "images/kassui00" 
                       + (iLoop < 5 ? "0" : "") 
                       + (iLoop * 2) + ".jpg";
           		m_Images[iLoop] = getImage(getDocumentBase(), str);
           		tracker.addImage(m_Images[iLoop], 0);
         		} while (++iLoop <= NUM_IMAGES);
				// Blocks the worker until every image finishes; after any error m_fAllLoaded stays
				// false and the load repeats on the next 0x65 frame.
				tracker.waitForAll();
				m_fAllLoaded = !tracker.isErrorAny();
		}	
		

	/* FRACTAL */
		if (part==0x00)
		{
 			twing.piirto(); 
			int t0,t1,t2;
			t0=twing.xkohdat[0];
			t1=twing.xkohdat[1];
			t2=twing.xkohdat[2];

			// Rotates all 512 ring offsets left by three, moving the first three to the end.
			for (int t=0;t<twista.screenwidth*2-3;t++) twing.xkohdat[t]=twing.xkohdat[t+3];
			twing.xkohdat[twista.screenwidth*2-3]=t0;
			twing.xkohdat[twista.screenwidth*2-2]=t1;
			twing.xkohdat[twista.screenwidth*2-1]=t2;
		}

	/* RADIAL*/
		if (part==0x04) 
		{
			// bk runs 124, 120, ... 0 and back to 124, so the blur narrows each frame and restarts
			// every 32 frames; a row width left by piirto3 steps down past 0 and then restarts.
			if (radx.bk <= 0) radx.bk= 128;
			radx.bk-=4;	
			radx.piirto2();
			radx.piirto();
		}
	
	/* OBJEKT*/
		if (part==0x05) 
		{
			radx.piirto3(framelaskuri, Math.random());
			radx.piirto();
		}


	/* FLOSS1 */
		if (part==0x0a) 
		{
			// Counts 124 down to 0 over 32 frames and then restarts; the 192 floss frames give six
			// cycles.
			if (floz1.bk == 0) floz1.bk= 128;
			floz1.bk-=4;	
			floz1.piirto2();
			floz1.piirto();

		}

	/* FLOSS2 */
		if (part==0x0b) 
		{
			// Resetting to 0 lets bk fall below 0 after the first 32 frames, and from then on
			// piirto2 copies the picture unblurred.
			if (floz2.bk == 0) floz2.bk= 0;
			floz2.bk-=4;	
			floz2.piirto2();
			floz2.piirto();
		}

		//H-town
		if (part==1) {Thread.sleep(30);}

		//FADE
		if (part==0x14) 
		{
			// xxxc is already past the drawn frame, hence the -1: frame 1063 gives offset 0 and
			// frame 1081 gives 540, so 19 strips of 30 px reveal columns 0..569.
			int offset = (twing.xxxc-1-fades[3])*30;
			for (int x=0;x<30;x++)
			for (int y=0;y<300;y++) {
			   fbuffer[y*600+offset+x]=fbuffer2[y*600+offset+x];
			}
			Thread.sleep(100); 
		}
	}

	Thread.sleep(30);
	}
	catch(InterruptedException e) 
	{ 
		stop(); 
	}
	}
}

public void init()
{

/* JAKSOTUS */
	framec[0]=0x65;
		for (int t=1;t<6;t++) framec[t]=1; //tyhjää
		for (int t=0;t<250;t++)  framec[t+6]=5;
		framec[256]=1; 
		
	fades[0]=257;
		for (int t=0;t<50;t++)  framec[257+t]=2; //dolla fade
	fades[1]=257+50;
		for (int t=0;t<50;t++)  framec[257+50+t]=3; //h-town fade
		fades[2]=257+100;
		for (int t=0;t<50;t++)  framec[257+100+t]=6; //dolla-town fade
		for (int t=0;t<350;t++)  framec[407+t]=0; //fractal
			fades[4]=757;
		for (int t=0;t<50;t++)  framec[757+t]=0x1e; //iso floz fade

		for (int t=0;t<192;t++)  framec[807+t]=0xa; //iso floz pyörii
		for (int t=0;t<64;t++)  framec[999+t]=0xb; //iso floz blurri pyörii
			fades[3]=1063;
		for (int t=0;t<19;t++)  framec[1063+t]=0x14;
		fades[10]=1082;
		for (int t=0;t<4000;t++)  framec[1082+t]=0x65; //kassusulu
		
		for (int t=0;t<400;t++) framec[5082+t]=1; //tyhjää
		for (int t=0;t<11;t++) framec[5482+t]=5;
		for (int t=0;t<20;t++)  framec[5493+t]=6; //dolla-town fade
		for (int t=0;t<150;t++)  framec[5513+t]=3; //h-town fade
		framec[5663]=6;
		for (int t=0;t<144;t++)  framec[5664+t]=2; //dolla fade
		for (int t=0;t<11;t++) framec[5808+t]=5;
	/* radial in */
		for (int t=0;t<160;t++) framec[5819+t]=4;
		for (int t=0;t<11;t++) framec[5979+t]=5;
	/* radial floss */
		for (int t=0;t<11;t++) framec[5990+t]=10;
	/* fractal */
		for (int t=0;t<300;t++) framec[6001+t]=0;
		for (int t=0;t<11;t++) framec[6301+t]=5;
		textcount=6311;

		for (int t=0;t<240;t++) framec[6312+t]=7;
		for (int t=0;t<11;t++) framec[6552+t]=5;
		for (int t=0;t<11;t++) framec[6563+t]=12;
		for (int t=0;t<1000;t++) framec[6574+t]=11;
		for (int t=0;t<100;t++) framec[7574+t]=8;

				
/* startup + fimg + fractals */	
	fimg=createImage(new java.awt.image.MemoryImageSource(600,280,fbuffer,0,600));
	twing=new twista();
	radx=new radial();
	floz1=new radial(); 
	floz2=new radial(); 

	/* FRACTAL INIT */
	for (int t=0;t<twista.screensize*2;t++) { twing.kuva[t]=0;twing.lens[t]=0;twing.buffer[t]=0; }

	for (int t=0;t<512;t++)
	{
		// Offsets for twista.piirto: a wobble with a 128-entry period of up to 20 px across and 40
		// rows down, plus t/2 rows; t=0 gives 10+40*256 = 10250.
		twing.xkohdat[t]=1*(int)(10+10*Math.sin(t*2*Math.PI/128))+
		twista.screenwidth*(int)(20+20*Math.cos(t*2*Math.PI/128))+twista.screenwidth*(t/2);
	}
	
	twing.laske_linssi();

	java.awt.Image dollaimg;
	dollaimg=getImage(getCodeBase(), "isodollari.jpg");
	java.awt.image.PixelGrabber pg2;
	pg2=new java.awt.image.PixelGrabber(dollaimg,0,0,600,300,fbuffer2,0,600);
	try { pg2.grabPixels(); } catch (java.lang.InterruptedException e) { }	
	for (int t=0;t<600*300;t++) fbuffer[t]=-1;
	
	dollaimg=getImage(getCodeBase(), "dollaz3.jpg");
	pg2=new java.awt.image.PixelGrabber(dollaimg,0,0,twista.screenwidth,twista.screenheight,twing.kuva,0,twista.screenwidth);
	try { pg2.grabPixels(); } catch (java.lang.InterruptedException e) { }
	
	// Copying forward over the overlap tiles the first screen into the second and third, so offset
	// lookups land on the same picture.
	for (int t=0;t<twista.screensize*2;t++) twing.kuva[t+twista.screensize]=twing.kuva[t];

	twing.imgx=createImage(new java.awt.image.MemoryImageSource(twista.screenwidth,twista.screenheight,twing.buffer,0,twista.screenwidth));

	//trans!
	dolla1=getImage(getCodeBase(), "dolla-1.jpg");
	htown1=getImage(getCodeBase(), "h-town.jpg");
	floss1=getImage(getCodeBase(), "floss.jpg");

	/* RADIAL SETUP */

	for (int t=0;t<radial.screensize*2;t++) { radx.kuva[t]=0;radx.lens[t]=0;radx.buffer[t]=0; }
	radx.laske_linssi();

	java.awt.Image u;
	u=getImage(getCodeBase(), "dollaz2.jpg");
	pg2=new java.awt.image.PixelGrabber(u,0,0,radial.screenwidth,radial.screenheight,radx.kuva,0,radial.screenwidth);
	try { pg2.grabPixels(); } catch (java.lang.InterruptedException e) { }


	// Keeps the low byte, the blue channel, as a 0-255 grey level for the radial blur.
	for (int t=0;t<radial.screensize;t++) radx.kuva[t]=radx.kuva[t]&255;

	for (int t=0;t<radial.screensize*2;t++) radx.kuva[t+radial.screensize]=radx.kuva[t];
	radx.imgx=createImage(new java.awt.image.MemoryImageSource(radial.screenwidth,radial.screenheight,radx.buffer,0,radial.screenwidth));


	/*iso floss1 1 */
	for (int t=0;t<radial.screensize*2;t++) { floz1.kuva[t]=0;floz1.lens[t]=0;floz1.buffer[t]=0; }
	floz1.laske_linssi();
	java.awt.Image u2;
	u2=getImage(getCodeBase(), "isod1.jpg");	
	pg2=new java.awt.image.PixelGrabber(u2,0,0,radial.screenwidth,radial.screenheight,floz1.kuva,0,radial.screenwidth);
	try { pg2.grabPixels(); } catch (java.lang.InterruptedException e) { }
	for (int t=0;t<radial.screensize;t++) floz1.kuva[t]=floz1.kuva[t]&255;
	for (int t=0;t<radial.screensize*2;t++) floz1.kuva[t+radial.screensize]=floz1.kuva[t];
	floz1.imgx=createImage(new java.awt.image.MemoryImageSource(radial.screenwidth,radial.screenheight,floz1.buffer,0,radial.screenwidth));

	/*iso floss 2 */
	for (int t=0;t<radial.screensize*2;t++) { floz2.kuva[t]=0;floz2.lens[t]=0;floz2.buffer[t]=0; }
	floz2.laske_linssi();
	java.awt.Image u3;
	u3=getImage(getCodeBase(), "isod2.jpg");	
	pg2=new java.awt.image.PixelGrabber(u3,0,0,radial.screenwidth,radial.screenheight,floz2.kuva,0,radial.screenwidth);
	try { pg2.grabPixels(); } catch (java.lang.InterruptedException e) { }
	for (int t=0;t<radial.screensize;t++) floz2.kuva[t]=floz2.kuva[t]&255;
	for (int t=0;t<radial.screensize*2;t++) floz2.kuva[t+radial.screensize]=floz2.kuva[t];
	floz2.imgx=createImage(new java.awt.image.MemoryImageSource(radial.screenwidth,radial.screenheight,floz2.buffer,0,radial.screenwidth));

	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

	musa=getAudioClip(getCodeBase(),"htownass.au");
	System.out.println("\n\nh-town players - 1998 - recognize!\n\n");
}

/**
 * Fills fbuffer with one colour for step 0..10; an odd t runs the steps backwards. t<2 goes from
 * black to (54,92,35); any other t starts at that colour and adds up to (201,163,220), which makes
 * every channel 255, white, at step 10.
 */
public void fade(int step,int t) 
{
//maxstep 10
//t: 0 fadein, 1 fadeout
	if ((t&1)==1) step=10-step; //fade out
	int r,g,b;
	int col;
	if (t<2) {
		r=54*step/10;
		g=92*step/10;
		b=35*step/10;
		col=65536*r+256*g+b;

		col=(col+0xff000000);}
		else
		{ 
		r=201*step/10;
		g=163*step/10;
		b=220*step/10;
		col=0xff365c23;
		col=col+65536*r+256*g+b;	
	
	}
	for (int t2=0;t2<300*560;t2++) fbuffer[t2]=col;
}
}
