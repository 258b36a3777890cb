/*
 * Loads the invertebrates and plants of the tank chosen in UtilConst.nSelecetdFishTank, and pairs
 * each one with a stored position row in the tattics table, creating a row at 0,0 when none
 * exists. It turns each picture into a 230x230 oval thumbnail. It draws the thumbnails with their
 * names, and lets the user drag one to a new spot, which is saved to the database when the finger
 * lifts. The arrays coords, pictures, idTattics, idItem, name and type run in parallel:
 * invertebrates take indexes 0 to n-1, then plants follow.
 */
package com.velvavia.UI;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbPlants;
import com.velvavia.DB.DbTattics;
import com.velvavia.UTIL.UtilConst;
import com.velvavia.UTIL.UtilMessage;

class BallBounce extends View
{


	public boolean bHorz;

	Bitmap ball;
	int ballW;
	int ballH;
	float acc;
	float dY;
	int initialY;
	int angle;
	Bitmap bgr;
	int screenW;
	int screenH;

	int x;
	int y;
	int totalItems=0;
	int selected=-1;
	Context mainContext;
	/**
	 * Per item, [0] is the left x and [1] the top y of its thumbnail in view pixels.
	 */
	int[][] coords;
	/**
	 * Row id in the tattics table, used as the key when a moved position is saved.
	 */
	int[] idTattics;
	/**
	 * Id of the invertebrate or plant that the tattics row points to.
	 */
	int[] idItem;
	Bitmap[] pictures;
	Bitmap bmp,fish;
	String[] type;
	String[] name;

	
	public BallBounce(Context context)
	{
		super(context);
		
		if (bHorz) setBackgroundResource(R.drawable.tatticsbackhorz); 
		else setBackgroundResource(R.drawable.tatticsbackvert); 
		
		 mainContext=context;
		 DbTattics dbT= new DbTattics(context);
		 dbT.open();
		 
		 

		 DbInvertebrates dbI= new DbInvertebrates(context);
		 DbPlants dbP= new DbPlants(context);
		 dbP.open();
		 dbI.open();
		 Cursor cs= dbI.fetchInvertebratesByFishTank(UtilConst.nSelecetdFishTank);
		 Cursor cp= dbP.fetchPlantsByFishTank(UtilConst.nSelecetdFishTank);
		 cs.moveToFirst();
		 cp.moveToFirst();
		 
		 
		 totalItems=cs.getCount()+cp.getCount();
		 coords = new int[totalItems][2];
		 
		 pictures=new Bitmap[cs.getCount()+cp.getCount()];
		 idTattics=new int[cs.getCount()+cp.getCount()];
		 idItem=new int[cs.getCount()+cp.getCount()];
		 name =new String[cs.getCount()+cp.getCount()];
		 type =new String[cs.getCount()+cp.getCount()];
		 
		 int nfirstTime=0;
		 int item=0;
		 
		 /*cs/cp: cursor for each type(Invertebrates,plants)
		  *item : current item
		  * */
		 while (cs.isAfterLast() == false)
		 {
			
			 Cursor csT= dbT.fetchTatticsByInvertebrates(cs.getInt(cs.getColumnIndex("_id")));
			 csT.moveToFirst();
			 if (csT.getCount()==0)
			 {
				 coords[item][0]=0;
				 coords[item][1]=0;
				 idItem[item]=cs.getInt(cs.getColumnIndex("_id"));
				 dbT.createTattics(UtilConst.nSelecetdFishTank,cs.getInt(cs.getColumnIndex("_id")),UtilConst.type_Invertebrates, 0, 0);
				 Cursor cx=dbT.getLastId();
				 cx.moveToFirst();
				 idTattics[item]=cx.getInt(cx.getColumnIndex("mx"));
				 cx.close();
			 }
			 else
			 {
				 nfirstTime++;
				 idTattics[item]=csT.getInt(csT.getColumnIndex("_id"));
				 idItem[item]=csT.getInt(csT.getColumnIndex("idItem"));
				 coords[item][0]=csT.getInt(csT.getColumnIndex("x"));
				 coords[item][1]=csT.getInt(csT.getColumnIndex("y"));
			 }
			 csT.close();
			 type[item]=UtilConst.type_Invertebrates;
			 
			 byte[] picture=cs.getBlob(cs.getColumnIndex("picture"));
			 if(picture != null)
			 pictures[item]= getCircleBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length),0,0);
			 else
				pictures[item]= getCircleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),0,0);

				
			 name[item]=cs.getString(cs.getColumnIndex("name"));
			 
				
		 		// Every thumbnail ends up 230x230 whatever its source shape, so the touch hit test
		 		// and the name placement rely on this size.
		 		pictures[item] = Bitmap.createScaledBitmap(pictures[item],230,230 , true);
			 item++;
			 cs.moveToNext();
		 }
		 nfirstTime=0;
		 while (cp.isAfterLast() == false)
		 {
			 Cursor csP= dbT.fetchTatticsByPlants(cp.getInt(cp.getColumnIndex("_id")));
			 csP.moveToFirst();
			 if (csP.getCount()==0)
			 {
				 coords[item][0]=0;
				 coords[item][1]=0;
				 idItem[item]=cp.getInt(cp.getColumnIndex("_id"));
				 dbT.createTattics(UtilConst.nSelecetdFishTank,cp.getInt(cp.getColumnIndex("_id")),UtilConst.type_Plants, 0, 0);
				 Cursor cx=dbT.getLastId();
				 cx.moveToFirst();
				 idTattics[item]=cx.getInt(cx.getColumnIndex("mx"));
				 cx.close();
			 }
			 else
			 {
				 nfirstTime++;
				 idTattics[item]=csP.getInt(csP.getColumnIndex("_id"));
				 idItem[item]=csP.getInt(csP.getColumnIndex("idItem"));
				 coords[item][0]=csP.getInt(csP.getColumnIndex("x"));
				 coords[item][1]=csP.getInt(csP.getColumnIndex("y"));
				 
			 }
			 csP.close();
					 
			 type[item]=UtilConst.type_Plants;
			 byte[] picture=cp.getBlob(cp.getColumnIndex("picture"));
			 if(picture != null)
			 pictures[item]= getCircleBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length),0,0);
			 else
				 pictures[item]= getCircleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),0,0);
			 name[item]=cp.getString(cp.getColumnIndex("name"));
				pictures[item] = Bitmap.createScaledBitmap(pictures[item],230, 230, true);
			 item++;
			 cp.moveToNext();
		 }
		 // The count was cleared at 136, so this message shows when no plant already had a stored
		 // position.
		 if (nfirstTime==0)
			 UtilMessage.Message((Activity)context,R.string.tatticsInfo);
		 
		
		ballW = 16;
		ballH = 16;
		acc = 0.2f;
		dY = 0;
		initialY = 100;
		angle = 0;
		cs.close();
		cp.close();
		dbI.close();
		dbP.close();
		dbT.close();
		
	}
	
	/**
	 * Clears positions only in memory; the database rows keep their saved x and y until each item
	 * is dragged again.
	 */
	public void Reset()
	{
		
		for(int i=0;i<totalItems;i++)
		{
			coords[i][0]=0;
			coords[i][1]=0;
		}
		invalidate();
		
		
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {	
            case MotionEvent.ACTION_DOWN:
        		
            	x = (int) event.getX();
    			y = (int) event.getY();
    			
    			// The loop goes over all items and keeps the last hit, which is the one drawn on
    			// top because onDraw paints in index order. Touches exactly on an edge do not
    			// count.
    			for(int i=0;i<totalItems;i++)
    			{
    				int x1,y1,x2,y2;
    				x1=coords[i][0];
    				x2=coords[i][0]+pictures[i].getWidth();
    				y1=coords[i][1];
    				y2=coords[i][1]+pictures[i].getHeight();
    				if ((x>x1) && (x<x2) && (y>y1) && (y<y2))
    				{
    					selected=i;
    				}
    			}
            
            	break;
            case MotionEvent.ACTION_UP:
            	// A lift with nothing selected writes nothing and only redraws.
            	if (selected>=0)
            	{
            		// The finger point becomes the thumbnail's top-left corner, not an offset from
            		// where it was grabbed.
            		coords[selected][0]=(int)event.getX();
            		coords[selected][1]=(int)event.getY();
            		DbTattics dbT= new DbTattics(mainContext);
            		dbT.open();
            		dbT.updateTattics(idTattics[selected],UtilConst.nSelecetdFishTank,idItem[selected],type[selected],(int)event.getX(),(int)event.getY());
            		dbT.close();
            		selected=-1;
            	}
            	invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            	if (selected>=0)
            	{
            		coords[selected][0]=(int)event.getX();
            		coords[selected][1]=(int)event.getY();
            	}
            	invalidate();
            	break;
        }
        return true;
    }

	
	@Override
	public void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.CYAN);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int spaceText=50;
		// On screens narrower than 1080 px the baseline moves up into the picture. For example,
		// with top y=100 the name sits at 380 on wide screens but at 280 on narrow ones.
		if (dm.widthPixels<1080) spaceText=-50;
		
		for(int item=0;item<totalItems;item++)
		{
			canvas.drawBitmap(pictures[item], coords[item][0], coords[item][1],paint);
			int x1=coords[item][0];
			int y1=coords[item][1]+pictures[item].getHeight()+spaceText;
   		  	paint.setColor(Color.BLACK);
		  	paint.setTextSize(30);
		  	canvas.drawText(name[item], x1, y1, paint);
				  
				  
		}
			
	
	}

	
	
	/**
	 * The x and y arguments are the top-left corner of the oval mask. Every caller passes 0,0.
	 */
	private Bitmap getCircleBitmap(Bitmap bitmap, int x, int y)
	{
		int swidth = bitmap.getWidth();
		int sheight= bitmap.getHeight();
		
		// The ratio in new_height is swidth/swidth, so new_height stays sheight.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		int new_width =swidth;
		int new_height =(int) Math.floor(sheight * ((double)new_width / swidth));
		
		Bitmap un=null;
		// A narrow screen keeps the full size, with the oval and image in its top-left quarter. A
		// wide screen halves first, and the oval fills the whole bitmap.
		if (dm.widthPixels<1080)
			un = Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
		else
			un = Bitmap.createScaledBitmap(bitmap, new_width/2, new_height/2, true);
		
		
		Bitmap output = Bitmap.createBitmap(un.getWidth(),un.getHeight(), Bitmap.Config.ARGB_8888);
	
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect;
		if (dm.widthPixels<1080)
			 rect = new Rect(x,y,un
								.getWidth() / 2, un.getHeight() / 2);
		else
			rect =new Rect(x,y,un
						.getWidth() , un.getHeight() );
		final RectF rectF = new RectF(rect);
	
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.RED);
		
		// The opaque oval becomes the mask: SRC_IN below keeps image pixels only where it was
		// drawn.
		canvas.drawOval(rectF, paint);
	
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		new_width=new_width/2;
		new_height=new_height/2;
		// Example with a 400x300 source: on a narrow screen un is 400x300 and un1 is 200x150,
		// drawn into the 200x150 quarter. On a wide screen un is 200x150 and un1 is also 200x150,
		// filling the oval.
		Bitmap un1 = Bitmap.createScaledBitmap(un, new_width, new_height, true);
		
		
		canvas.drawBitmap(un1, rect, rect, paint);
		un1.recycle();
		return output;
	}
	
}
