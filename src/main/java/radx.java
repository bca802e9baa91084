/**
 * Holds the same polar lookup and row blur as radial, without stars or piirto3; bk starts at 0, so
 * piirto2 copies kuva unblurred until a caller sets bk above 0.
 */
public class radx
{
	static int screenwidth=256;
	static int screenheight=256;
	static int screensize=screenwidth*screenheight;
	java.awt.image.MemoryImageSource xim;
	java.awt.Image imgx;
	java.awt.Graphics grax;
	int [] kuva = new int [screensize*3]; //RGB MAPPING
	int [] kuva2 = new int [screensize*3]; //RGB MAPPING
	int [] lens = new int [screensize*2]; //LINSSI
	int [] buffer = new int [screensize*2]; //RGBA BUFFER
	int [] xkohdat =new int[256];
	int delay=1;
	int laskuri;
	int xxxc;
	int bk;
	int frame_loop=-1;
	char fractalnr;

	void piirto() {
	for (int btemp=0; btemp<screensize; btemp++) 
	{
		buffer[btemp]=kuva2[lens[btemp]]; 
	}
	laskuri++;
	}
  
	void laske_linssi() {
	int boink=0;
	for (double yt=0;yt<screenheight;yt+=1)
		for (double xt=0;xt<screenwidth;xt+=1)
			{
			// The angle around (128,128) picks row 0..255 and the distance 0..181 picks the
			// column, so entries stay at or below 255*256+181 = 65461, inside one screen.
			lens[boink++]=screenwidth*(int)(((Math.PI-Math.atan2(xt-128,yt-128))/Math.PI/2)*screenheight)+ //yoff
					(int)Math.sqrt((xt-128)*(xt-128)+(yt-128)*(yt-128));//optics
			}
	}

	void piirto2()
	{
 	int a,b;
	laskuri=0;
	b=0;
	a=0;

	if (bk>0)
	{
		for (int y=0;y<screenheight;y++)
		{
		a=kuva[laskuri]*bk;
		b=laskuri;
		for (int x=0;x<bk;x++)
		{
			a=a+(kuva[laskuri]-kuva[b]);
			kuva2[laskuri++]=0xff000000+(65793*((a)/bk));
		}
		for (int x=bk;x<screenwidth;x++)
		{
			a=a+(kuva[laskuri]-kuva[laskuri-bk]);
			kuva2[laskuri++]=0xff000000+(65793*(a/bk));
		}
		}
	} else
	{
		for (int y=0;y<screensize;y++) kuva2[y]=kuva[y]*65793+0xff000000;
	}
	}	
	

}
