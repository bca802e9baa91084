/**
 * Turns a grey picture into a radial blur. laske_linssi builds a polar table, piirto2 or piirto3
 * box-blurs each row of kuva into kuva2 over bk pixels with a running sum, and piirto maps kuva2
 * to buffer through the table. Rows of kuva are angles and columns are distances, so a row blur
 * streaks outward.
 */
public class radial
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
	int bk=128;

	int frame_loop=-1;
	char fractalnr;
	
	void piirto3(int frame, double rnd)
	{
 	int a,b;
	laskuri=0;
	b=0;

	a=0;
	if (bk>0)
	{
		for (int y=0;y<screenheight;y++)
		{
	
		// random blur width per row
		bk = 5+(int)(rnd*stars[(y+(int)(256*Math.random()))&255]);
		
		// The sum starts as bk copies of the row's first pixel, and the first bk steps subtract
		// that pixel, padding the left edge; bk here is at least 5.
		a=kuva[laskuri]*bk;
		b=laskuri;
		for (int x=0;x<bk;x++)
		{
			a=a+(kuva[laskuri]-kuva[b]);
			// 65793 is 0x010101, which spreads the grey average over red, green and blue: 128
			// gives 0xff808080.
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
		
	void piirto() {
	for (int btemp=0; btemp<screensize; btemp++) 
	{
		buffer[btemp]=kuva2[lens[btemp]]; 
	}
	laskuri++;
	}

	int [] stars = new int[256];
	
	void laske_linssi() {
	int boink=0;
	for (double yt=0;yt<screenheight;yt+=1)
		for (double xt=0;xt<screenwidth;xt+=1)
			{
			lens[boink++]=screenwidth*(int)(((Math.PI-Math.atan2(xt-128,yt-128))/Math.PI/2)*screenheight)+ //yoff
					(int)Math.sqrt((xt-128)*(xt-128)+(yt-128)*(yt-128));//optics
			}
			for (int y=0;y<screenheight;y++) stars[y]=10+(int)(100*Math.random());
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
