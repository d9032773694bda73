package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("DefaultLocale") public class yukon extends Activity {
	public static yukon context = null;
	public static String app_name;

	public static boolean cardsReady;
	public static int foundationCount;
	public static boolean invalidateAndDraw;
	
	public static int cardWidth, cardHeight;
	public static CardFaces cardFaces;
	public static int animDuration;
	public static int animDelay;
	
	public static AtomicInteger cardsInFlight;
	
	public static Deck deck;
	public static int deckCount;
	
	public static Foundation[] foundations;
	
	private static Random animationRandom;
	public enum AnimationType {Slide, Swirl, Swoop, Swarm}
	private static AnimationType animationType ;
	
	public static ArrayList<Card> fallingCards;
	private static Card fallingCard;
	private static double animationAccel;
	private static double animationStartAngle;
	private static double animationDeltaAngle;
	
	private static boolean stoppingGame;
	
	private boolean _splashClosed = false;
	private String winMsg = "";
	public static int dialogTheme;

	public static boolean highVisibility;
	
	public static int workspaceWidth;
	public static int workspaceHeight;
	public static int yOfs;
	
	private void StartGameOverAnimation()
	{
		animationType = AnimationType.values()[animationRandom.nextInt(AnimationType.values().length)];
		
		switch (animationType) {
		case Slide : 
			animationAccel = 1.20;
			animationStartAngle = -Math.PI / 2;
			animationDeltaAngle = 0.00;
			break;
		case Swirl : 
			animationAccel = 1.08;
			animationStartAngle = Math.PI;
			animationDeltaAngle = Math.PI / 9.0; //in radians - 20 degrees!
			break;
		case Swoop : 
			animationAccel = 1.10;
			animationStartAngle = Math.PI;
			animationDeltaAngle = 0.05; //in radians - ~3 degrees per movement step!
			break;
		case Swarm : 
			break;
		}

		for (Card card : deck.cards)
		{
			if (animationType == AnimationType.Swarm)
			{
				// Swarm gives each card its own values: accel in [1.08, 1.28), start angle in
				// [-PI, PI), turn per tick in [0, PI/9).
				animationAccel = 1.08 + (animationRandom.nextDouble() / 5.0);
				animationStartAngle = Math.PI * 2.0 * animationRandom.nextDouble() - Math.PI; //random between -180 and 180 degrees...
				animationDeltaAngle = Math.PI / 9.0 * animationRandom.nextDouble();
			}
			
			card.animationAccel = animationAccel;
			card.animationStartAngle = animationStartAngle;
			card.animationDeltaAngle = animationDeltaAngle;
		}
		
		fallingCards.clear();
		
		MainRelativeLayout mainLayout = (MainRelativeLayout) context.findViewById(R.id.main);
		if (mainLayout != null)
		{			
			// Waits until cards already in flight have landed. For example, animDuration 300,
			// animDelay 20 and 5 cards in flight give 400 ms.
			int count = cardsInFlight.get();
			int delay = animDuration + (animDelay * count);
			
			mainLayout.postDelayed(new Runnable() {
				@Override public void run() 
				{
					SoundManager.playSound(19);
				}
			}, delay);

			animationHandler.sendEmptyMessageDelayed(0, delay);
		}
	}
	
	private void StopGameOverAnimation()
	{
		// Drops any queued tick so no tick runs after the foundations are cleared.
		animationHandler.removeMessages(0);
		
		fallingCards.clear();
		for (int i = 0; i < foundationCount; i++)
		{
			foundations[i].Clear();
		}
		
		DisplayWinMsg(getString(R.string.GameOver), winMsg, true, false);
	}

	private boolean OnAnimationTick()
	{
		int fallingCount;
		boolean anyFalling = false;
		
		if (!stoppingGame)
		{
			// At most one card leaves the foundations per tick, taken from the top of a random
			// foundation. An empty foundation just skips that tick's launch.
			if (fallingCards.size() < 52 * deckCount)
			{
				int f = animationRandom.nextInt(foundationCount);
				int c = foundations[f].cards.size();
				if (c > 0)
				{
					fallingCard = foundations[f].cards.get(c - 1);
					fallingCard.fallingOfs = 2;
					fallingCard.fallingAngle = fallingCard.animationStartAngle;
					fallingCard.fallingOrigin = new Point(fallingCard.rect.left, fallingCard.rect.top);
					
					fallingCards.add(fallingCard);
					foundations[f].cards.remove(c - 1);
				}
			}
			
			fallingCount = fallingCards.size();
			boolean drawCard;
			for (int i = 0; i < fallingCount; i++)
			{
				fallingCard = fallingCards.get(i); 
				drawCard = false;

				// Only cards with some part inside the workspace plus button bar are moved; a card
				// that has left the screen stays where it is and no longer counts as falling.
				if (((yOfs + fallingCard.rect.bottom) >= 0) && ((yOfs + fallingCard.rect.top) < workspaceHeight + MainRelativeLayout.buttonBarHeight))
				{
					if ((fallingCard.rect.right >= 0) && (fallingCard.rect.left < workspaceWidth + MainRelativeLayout.buttonBarWidth))
					{
						anyFalling = true;
						drawCard = true;
					}
				}
					
				if(drawCard)
				{
					// Position is the origin plus fallingOfs along fallingAngle. Sine is
					// subtracted because screen y grows downward, so Slide's start angle of -PI/2
					// moves the card straight down.
					fallingCard.rect.left = fallingCard.fallingOrigin.x + (int)(fallingCard.fallingOfs * Math.cos(fallingCard.fallingAngle));
					fallingCard.rect.right = fallingCard.rect.left + cardWidth;
					fallingCard.rect.top = fallingCard.fallingOrigin.y - (int)(fallingCard.fallingOfs * Math.sin(fallingCard.fallingAngle));
					fallingCard.rect.bottom = fallingCard.rect.top + cardHeight;
					
					// The offset grows geometrically: with Slide's 1.20 it goes 2, 2.4, 2.88, so
					// cards speed up each tick.
					fallingCard.fallingOfs *= fallingCard.animationAccel;
					fallingCard.fallingAngle += fallingCard.animationDeltaAngle;
				}
			}
			
			// Returning true makes the handler schedule the next tick; once no card is visible the
			// animation ends and the game-over message is shown.
			if (anyFalling)
			{
				Redraw();
				return true;
			}

			context.StopGameOverAnimation();
		}
		
		return false;
	}
	
	private void FadeSplashScreen()
	{
		// Guard makes this run once; the pending fade and hide messages are removed so neither
		// fires a second time.
		if (!_splashClosed)
		{
			_splashClosed = true;
			splashHandler.removeMessages(0);
			splashHandler.removeMessages(1);
	
			ImageView imgSplash = (ImageView) findViewById(R.id.brass_key_banner);
			if (imgSplash != null)
			{
				Animation fade = AnimationUtils.loadAnimation(this, R.anim.splashfade);
				fade.reset();
	
				imgSplash.clearAnimation();
				imgSplash.startAnimation(fade);
			}
	
			// Hides the banner 250 ms later, after the fade has had time to play.
			Message msg = new Message();
			msg.what = 1;
			splashHandler.sendMessageDelayed(msg, 250);
		}
	}

	private void HideSplashScreen() 
	{
		ImageView imgSplash = (ImageView) findViewById(R.id.brass_key_banner);
		if (imgSplash != null)
		{
			// Relies on the banner's parent being a RelativeLayout.
			RelativeLayout parent = (RelativeLayout)imgSplash.getParent();
			parent.removeView(imgSplash);
		}
	}

	private class YukonMenuItem {
		private String _name;
		private Drawable _img;
		public YukonMenuItem(String name, Drawable img)
		{
			_name = name;
			_img = img;
		}		
		public String getName()
		{
			// The leading space separates the text from the icon drawn to its left.
			return " " + _name;
		}
		public Drawable getImg()
		{
			return _img;
		}
	}

	private class YukonMenuItemAdapter extends ArrayAdapter<YukonMenuItem> {
		private LayoutInflater inflater;
		
		public YukonMenuItemAdapter(Context context, YukonMenuItem[] objects) {
			super(context, R.layout.menuitem, objects);
			inflater = LayoutInflater.from(context);
		}
		
		private class ViewHolder {
			TextView nameTxVw;
		}
		
		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
		    // Row views are reused; the holder stored in the tag saves a findViewById on each
		    // reuse.
		    if (convertView == null) 
		    {
		    	convertView = inflater.inflate(R.layout.menuitem,  null);
		    	holder = new ViewHolder();
		    	holder.nameTxVw = (TextView)convertView.findViewById(R.id.menuitem_text);
		    	convertView.setTag(holder);
		    } 
		    else 
		    {
		    	holder = (ViewHolder) convertView.getTag();
		    }
			
			YukonMenuItem item = getItem(position);
			if (item != null) 
			{
				holder.nameTxVw.setText(item.getName());
				holder.nameTxVw.setCompoundDrawables(item.getImg(), null, null, null);
				holder.nameTxVw.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				holder.nameTxVw.setTextColor(GetTextColor());
			}

			return convertView;
		}
	}
	
	public static class HoneycombHelper {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public static void SetSoftwareRendering(View v) {
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public static void SetOverScrollMode(View v, int mode) {
			v.setOverScrollMode(mode);
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		public static boolean GetIsHardwareAccelerated(View v) {
			// The SDK_INT checks keep these calls from running on releases that lack the method.
			return ((Build.VERSION.SDK_INT >= 11) ? v.isHardwareAccelerated() : false);
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		public static boolean IsInMultiWindowMode(Activity a) {
			return ((Build.VERSION.SDK_INT >= 24) ? a.isInMultiWindowMode() : false);
		}
	}

	  private static class BuildBitmapsTask extends AsyncTask<Void, Void, Boolean> {

		  @Override protected void onPreExecute()
		  {
			  // Drawing treats cards as not ready until the bitmaps are rebuilt.
			  cardsReady = false;
			  invalidateAndDraw = true;
			  Redraw();
			  
			  context.DisplayProgress(context.getString(R.string.LoadingCards));
		  }

	    @Override protected Boolean doInBackground(Void... x) {
	    	Boolean result = false;
	    	
	    	// Waits up to 20 x 100 ms, about 2 s, for layout to set the card size, then goes on
	    	// even if it is still zero.
	    	int tries = 0;
			while ((cardWidth == 0) || (cardHeight == 0)) 
			{
				if (tries++ >= 20)
					break;
				try 
				{
					Thread.sleep(100);
				} 
				catch (Exception e) 
				{
				}
		  	}

			// Cancellation is checked between stages, so a cancel stops before the next stage
			// starts.
			if (!isCancelled())
			{
				// High visibility overrides the chosen card faces.
				if (highVisibility)
					BuildStandardCardFaces(R.drawable.facesvisible2);
				else
					switch (cardFaces)
					{
						case LargeSuit : BuildLargeSuitCardFaces(); break;
						case ChubbySuit : BuildStandardCardFaces(R.drawable.faceschubby); break;
						case JumboSuit : BuildStandardCardFaces(R.drawable.facesjumbo); break;
						case Classic : BuildClassicCardFaces(); break;
						case Ardiente : BuildStandardCardFaces(R.drawable.facesardiente); break;
						case Delarue : BuildStandardCardFaces(R.drawable.facesdelarue); break;
						case Wildflowers : BuildStandardCardFaces(R.drawable.faceswildflowers); break;
						case Visible1 : BuildStandardCardFaces(R.drawable.facesvisible1); break;
						case Visible2 : BuildStandardCardFaces(R.drawable.facesvisible2); break;
					}
			}

			if (!isCancelled())
				BuildCardBack(false);

	    	if (!isCancelled())
	    	{
	    		BuildCardBases();
	    		result = true;
			}

	    	return result;
	    }

	    @Override protected void onPostExecute(Boolean result) 
	    {
		  context.HideProgress();
	      cardsReady = result;
		  invalidateAndDraw = true;
		  Redraw();
	    }
	    
	    @Override protected void onCancelled(Boolean result) 
	    {
		  context.HideProgress();
		  cardsReady = false;
		  invalidateAndDraw = true;
		  Redraw();
	    }
	  }
	
	public enum AppType { None, YukonGold, YukonGoldDemo, PopTrio, SoliScare };
	public enum Handedness { left, right };
	public enum Orientation { Auto, Portrait, Landscape, ReverseLandscape };
	public enum ButtonSide { top, bottom };
	public enum Scoring { None, TimedGame, TimeAttack };
	public enum GameType 
	{
		Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon;
	};
	public enum ScorpionVariant
	{
		Regular, ScorpionII, Wasp;
	}
	public enum FortyThievesVariant
	{
		Regular, Streets, Relaxed, RelaxedStreets;
	}
	public enum CardFaces
	{
		LargeSuit, ChubbySuit, JumboSuit, Classic, Ardiente, Delarue, Wildflowers, Visible1, Visible2;
	}
	
	private static final Handler animationHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch(msg.what) {
			// Any other message code is treated as a tick. Ticks repeat every 33 ms, about 30 per
			// second, while OnAnimationTick returns true.
			default :
			case 0 : 
				if (context.OnAnimationTick())
					sendEmptyMessageDelayed(0, 33);
				break;
			}
		}
	};

	private static final Handler splashHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0 : 
				context.FadeSplashScreen();
				break;
			case 1 : 
				context.HideSplashScreen();
				break;
			}
		}
	};
	
	private class WebClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // mailto links open an email app; the page is reloaded rather than navigated. Every
	        // other link loads inside the same WebView.
	        if (url.startsWith("mailto:")) {
	            MailTo mt = MailTo.parse(url);
	            Intent i = NewEmailIntent(context, mt.getTo());
	            context.startActivity(i);
	            view.reload();
	        } else {
	            view.loadUrl(url);
	        }
	        return true;
	    }

	    private Intent NewEmailIntent(Context context, String address) {
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
	        intent.putExtra(Intent.EXTRA_SUBJECT, app_name);
	        intent.setType("message/rfc822");
	        return intent;
	    }

	    @SuppressLint("SetJavaScriptEnabled") @Override
	    public void onPageFinished(final WebView view, String url) {
	    	// With dialogTheme 3 the text of the page's "main" element is recolored light grey
	    	// through JavaScript.
	    	if (dialogTheme == 3)
	    	{
	    		view.getSettings().setJavaScriptEnabled(true);
	    		view.loadUrl("javascript:document.getElementById('main').style.color='#E0E0E0';");
	    	}
	    	
	    	// Scrolls back to the top after 250 ms, once the page has laid out.
	    	view.postDelayed(new Runnable() 
	    	{
				@Override 
				public void run() 
				{
					view.scrollTo(0, 0); 
				}
	          }, 250);  
	    }
	}
	
}
