/**
 * Draws a twisting tunnel: piirto reads the tiled picture kuva at each pixel's polar table entry
 * plus an offset from xkohdat, which ass98 rotates every frame.
 */
public class twista
{
	static int screenwidth=256;
	static int screenheight=256;
	static int screensize=screenwidth*screenheight;

	java.awt.image.MemoryImageSource xim;
	java.awt.Image imgx;
	java.awt.Graphics grax;

	int [] kuva = new int [screensize*3]; //RGB MAPPING
	int [] lens = new int [screensize*2]; //LINSSI
	int [] buffer = new int [screensize*2]; //RGBA BUFFER

	int [] xkohdat =new int[screenwidth*2];
	int delay=1;
	int laskuri;
	int xxxc;

	int frame_loop=-1;
	char fractalnr;
	

	void piirto() {
	for (int btemp=0; btemp<screensize; btemp++) 
	{
		// lens&255 is the distance part, so every ring of equal radius shares one offset.
		buffer[btemp]= kuva[lens[btemp]+xkohdat[lens[btemp]&255]];
	}
	laskuri++;
	}
  
	void laske_linssi() {
	int boink=0;
	for (double yt=0;yt<screenheight;yt+=1)
		for (double xt=0;xt<screenwidth;xt+=1)
			{
			lens[boink++]=screenwidth*(int)(((Math.PI-Math.atan2(xt-128,yt-128))/Math.PI/2)*screenheight)+ //yoff
					(int)Math.sqrt((xt-128)*(xt-128)+(yt-128)*(yt-128));//optics
			}
	}

	
}
