/*
 * Shows a modal ad detail popup with an icon, a title, a description, an optional
 * sideways-scrolling strip of screenshots and download and cancel buttons. onCreate turns fixed dp
 * sizes into pixels using the display density, loads the window background and builds the shared
 * gradients. It then picks one of three layouts: a plain text layout when there are no image URLs,
 * showGalleryDialog in landscape, or showListDialog otherwise. The pixel fields, gradients and
 * windowParams set in onCreate must exist before any builder runs. Closing through
 * closeAndCountClick notifies the layout and records a click through the adapter; startDownload
 * hands the stored ad fields to AdsMogoUtilTool.downloadAPK.
 */
package com.adsmogo.adview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.adapters.api.PublicCustomAdapter;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.AsyncImageLoader;
import com.adsmogo.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ShowInfoDialog extends ProgressDialog {
	/**
	 * Every int size field below stays zero until onCreate multiplies its dp value by the display
	 * density, and the layout builders read them only after that step.
	 */
	private int thumbHeight;
	private int iconSize;
	
	private int innerMargin;
	private int closeButtonWidth;
	
	private int scrollHeight;
	private int listBodyHeight;
	private int thumbHeightWide;
	
	private int footerHeight;
	private int borderWidth;
	
	private int closeButtonHeight;
	private int titleBarHeight;
	private int thumbWidthWide;
	private int shortBodyHeight;
	
	private int titleTopMargin;
	private int buttonHeight;
	private int bottomMargin;
	
	private int smallDialogHeight;
	/**
	 * Picks the layout when image URLs exist: true gives the gallery, with buttons beside the
	 * thumbnails; false gives the list, with thumbnails under the description.
	 */
	private boolean landscape;
	/**
	 * Its configCenter png size picks the close image and the dialog dimensions, and it is told
	 * when the dialog closes.
	 */
	private AdsMogoLayout adsMogoLayout;
	
	private int buttonWidth;
	private int descriptionHeight;
	
	private int sideWidth;
	private int dialogHeight;
	private int dialogWidth;
	private int largeDialogHeight;
	
	private int largeDialogWidth;
	Context context;
	
	/**
	 * loadImage applies a non-null return at once and otherwise leaves the work to the
	 * ImageLoadCallback it passes in.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private GradientDrawable headerGradient;
	
	private GradientDrawable titleGradient;
	private GradientDrawable footerGradient;
	
	private WindowManager.LayoutParams windowParams;
	private String description;
	
	private String iconUrl;
	private int outerMargin;
	
	String downloadUrl;
	String packageName;
	String title;
	
	/**
	 * Raw list of URL strings, cast to String when read; onCreate calls size() on it, so it must
	 * not be null.
	 */
	private List imageUrls;

	/**
	 * May be null, in which case closeAndCountClick closes the dialog without counting a click.
	 */
	PublicCustomAdapter adapter;
	int adType;

	/**
	 * Only stores its arguments; no view or pixel work happens until the dialog is shown and
	 * onCreate runs.
	 */
	public ShowInfoDialog(int adType,String downloadUrl,AdsMogoLayout adsMogoLayout,Context context, String iconUrl, String title, String description, List imageUrls, String packageName, boolean landscape,PublicCustomAdapter adapter){
		super(context);
		this.adapter = adapter;
		this.adType = adType;
		this.downloadUrl = downloadUrl;
		this.adsMogoLayout=adsMogoLayout;
		this.context=context;
		this.iconUrl = iconUrl;
		this.title = title;
		this.description = description;
		this.imageUrls = imageUrls;
		this.packageName = packageName;
		this.landscape = landscape;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// calculate the pixels
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Sizes below are dp times density, truncated by the int cast: at density 1.5,
		// closeButtonHeight is 17 * 1.5 = 25.5, giving 25 px, and dialogWidth is 320 * 1.5 = 480
		// px.
		float scale = dm.density;
		
		bottomMargin = (int) (2 * scale);
		
		borderWidth = (int) (3 * scale);
		outerMargin = (int) (8 * scale);
		innerMargin = (int) (10 * scale);
		
		closeButtonHeight = (int) (17 * scale);
		buttonHeight = (int) (45 * scale);
		
		iconSize = (int) (36 * scale);
		titleTopMargin = (int) (51 * scale);
		
		titleBarHeight = (int) (52 * scale);
		closeButtonWidth = (int) (53 * scale);
		
		footerHeight = (int) (60 * scale);
		shortBodyHeight = (int) (66 * scale);
		thumbWidthWide = (int) (90 * scale);
		
		descriptionHeight = (int) (104 * scale);
		buttonWidth = (int) (132 * scale);
		
		thumbHeightWide = (int) (135 * scale);
		sideWidth = (int) (150 * scale);
		
		thumbHeight = (int) (156 * scale);
		listBodyHeight = (int) (160 * scale);
		
		scrollHeight = (int) (186 * scale);
		dialogHeight = (int) (300 * scale);
		
		dialogWidth = (int) (320 * scale);
		smallDialogHeight = (int) (420 * scale);
		
		largeDialogHeight = (int) (460 * scale);
		largeDialogWidth = (int) (480 * scale);
		
		InputStream bgInputStream = null, closeInputStream = null;
		Drawable bgDrawable = null;
		
		bgInputStream = getClass().getResourceAsStream("/com/adsmogo/assets/adsmogo_dialog_bg.png");
	    if (bgInputStream == null) {
	    	//在各渠道找不到图片资源，改为本地加载图片资源
	    	bgInputStream = AdsMogoUtilTool.openAssetStream(context, "adsmogo_dialog_bg.png");
	    }
		// The BitmapDrawable stream constructor decodes the image right away, so closing
		// bgInputStream further down does not affect the background.
		bgDrawable = new BitmapDrawable(bgInputStream);
		
		Window window = getWindow(); 
		window.setBackgroundDrawable(bgDrawable); 
		
		// A png size of 3 selects the "_h" close image; any other value uses the default one.
		if(adsMogoLayout.configCenter.getPngSize() == 3){
	    	closeInputStream = getClass().getResourceAsStream("/com/adsmogo/assets/adsmogo_close_h.png");
	        if (closeInputStream == null) {
	        	//在各渠道找不到图片资源，改为本地加载图片资源
	        	closeInputStream = AdsMogoUtilTool.openAssetStream(context, "adsmogo_close_h.png");
	        }
		}else{
	    	closeInputStream = getClass().getResourceAsStream("/com/adsmogo/assets/adsmogo_close.png");
	        if (closeInputStream == null) {
	        	//在各渠道找不到图片资源，改为本地加载图片资源
	        	closeInputStream = AdsMogoUtilTool.openAssetStream(context, "adsmogo_close.png");
	        }
		}
		
		headerGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {Color.rgb(254, 254, 254), Color.rgb(214, 214, 214)});
		
		titleGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
			new int[] {Color.rgb(201, 201, 201), Color.rgb(228, 228, 228)});
		
		int middleColor = Color.rgb(143, 145, 146); 
		int endColor = Color.rgb(126, 128, 128);
		// Sixteen evenly spaced stops with endColor only at the two ends, so the strip is one flat
		// grey with a darker band of about one fifteenth of its height at the top and bottom.
		footerGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
			new int[] { endColor, middleColor, middleColor, middleColor, 
				middleColor, middleColor, middleColor, middleColor, 
				middleColor, middleColor, middleColor, middleColor, 
				middleColor, middleColor, middleColor, endColor });
		
		// Fetched once here; every layout path edits its width, height and dim amount and writes
		// it back with setAttributes.
		windowParams = window.getAttributes();
		
		// Both streams are closed together, and a failure on either is only logged.
		try {
			if(bgInputStream != null){
				bgInputStream.close();
			}
			if(closeInputStream != null){
				closeInputStream.close();
			}
		} catch(IOException ioe) {
			L.w("image stream exception", ioe);
		}
		
		// An empty list skips thumbnails entirely and builds the text-only layout inline below.
		if(imageUrls.size() > 0){
			if(landscape){
				showGalleryDialog();
			}
			else{
				showListDialog();
			}
		}
		else{
			// Fixed 320 by 300 dp window with the screen behind dimmed to 70 percent, whatever the
			// png size.
			windowParams.width = dialogWidth;
			windowParams.height = dialogHeight;
			windowParams.dimAmount = 0.7f;
			getWindow().setAttributes(windowParams);
			RelativeLayout.LayoutParams dialogFlow = new RelativeLayout.LayoutParams(dialogWidth, dialogWidth);
			RelativeLayout.LayoutParams fillFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			dialogFlow.addRule(RelativeLayout.CENTER_IN_PARENT);
			fillFlow.setMargins(outerMargin, outerMargin, outerMargin, outerMargin);
			RelativeLayout.LayoutParams titleFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, titleBarHeight);
			titleFlow.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			RelativeLayout.LayoutParams lineFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, borderWidth);
			lineFlow.topMargin = titleTopMargin;
			LinearLayout.LayoutParams iconFlow = new LinearLayout.LayoutParams(iconSize, iconSize);
			iconFlow.leftMargin = innerMargin;
			iconFlow.rightMargin = innerMargin;
			RelativeLayout.LayoutParams bodyFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, listBodyHeight);
			bodyFlow.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Places the body under the view whose id is 21043, which is the title line given that
			// id further down; the two numbers must stay equal for the rule to resolve.
			bodyFlow.addRule(RelativeLayout.BELOW, 21043); // title line
			RelativeLayout.LayoutParams footerFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, footerHeight);
			footerFlow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			footerFlow.bottomMargin = innerMargin;
			RelativeLayout.LayoutParams closeFlow = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
			closeFlow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeFlow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			closeFlow.setMargins(0, 0, innerMargin, 0);
			RelativeLayout aroundLayout = new RelativeLayout(context);
			RelativeLayout dialogLayout = new RelativeLayout(context);
			// The rounded background is rendered at the full window size with a 5 px corner
			// radius.
			Bitmap d = createRoundedBackground(dialogWidth, dialogHeight, 5);
			dialogLayout.setBackgroundDrawable(new BitmapDrawable(d));
			dialogLayout.setLayoutParams(fillFlow);
			dialogLayout.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
			LinearLayout headerLayout = new LinearLayout(context);
			headerLayout.setBackgroundDrawable(headerGradient);
			headerLayout.setOrientation(LinearLayout.HORIZONTAL);
			headerLayout.setGravity(Gravity.CENTER_VERTICAL);
			headerLayout.setLayoutParams(titleFlow);
			LinearLayout titleBar = new LinearLayout(context);
			titleBar.setLayoutParams(lineFlow);
			titleBar.setBackgroundDrawable(titleGradient);
			titleBar.setId(21043); // title line
			ImageView ivP = new ImageView(context);
			ivP.setId(0x07DD); // icon pic
			// loadImage finds the target by this id, so the id must be set before the call.
			loadImage(iconUrl, 0x07DD);
			ivP.setLayoutParams(iconFlow);
			TextView tvT = new TextView(context);
			tvT.setText(title);
			tvT.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			tvT.setTextSize(18);
			headerLayout.addView(ivP);
			headerLayout.addView(tvT);
			dialogLayout.addView(headerLayout);
			dialogLayout.addView(titleBar);
			LinearLayout bodyLayout = new LinearLayout(context);
			TextView tvC = new TextView(context);
			tvC.setText(description);
			tvC.setTextColor(Color.GRAY);
			tvC.setTextSize(16);
			tvC.setLineSpacing(1.0f, 1.5f);
			tvC.setPadding(innerMargin, 0, innerMargin, 0);
			bodyLayout.addView(tvC);
			bodyLayout.setOrientation(LinearLayout.VERTICAL);
			bodyLayout.setLayoutParams(bodyFlow);
			dialogLayout.addView(bodyLayout);
			LinearLayout footLayout = new LinearLayout(context);
			footLayout.setOrientation(LinearLayout.HORIZONTAL);
			footLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams buttonFlow = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
			Button dlButton = new Button(context);
			dlButton.setText("下   载");
			dlButton.setTextSize(18);
			dlButton.setGravity(Gravity.CENTER);
			dlButton.setLayoutParams(buttonFlow);
			// Both buttons share buttonFlow, so they have the same 132 by 45 dp size and sit
			// centred side by side in the footer.
			dlButton.setOnTouchListener(new InfoTouchListener(this));
			Button cButton = new Button(context);
			cButton.setText("取   消");
			cButton.setTextSize(18);
			cButton.setGravity(Gravity.CENTER);
			cButton.setLayoutParams(buttonFlow);
			cButton.setOnTouchListener(new InfoCloseTouchListener(this));
			footLayout.addView(dlButton);
			footLayout.addView(cButton);
			footLayout.setLayoutParams(footerFlow);
			dialogLayout.addView(footLayout);
			aroundLayout.addView(dialogLayout);
			// fillFlow carries outerMargin on all four sides, so the rounded panel sits 8 dp
			// inside the window edge.
			addContentView(aroundLayout, fillFlow);
		}
	}

	/**
	 * Portrait layout: header, title line, then a centred body holding a five-line description
	 * above a scrolling thumbnail strip, with the buttons pinned to the bottom.
	 */
	private void showListDialog(){
		// A png size of 1 gives a 420 dp tall window and any other value 460 dp; at density 2 that
		// is 840 or 920 px, with the width fixed at 320 dp.
		if(adsMogoLayout.configCenter.getPngSize() == 1){
			windowParams.height = smallDialogHeight;
		}else{
			windowParams.height = largeDialogHeight;
		}
		windowParams.width = dialogWidth;
		windowParams.dimAmount = 0.7f;
		this.getWindow().setAttributes(windowParams);
		RelativeLayout.LayoutParams dialogFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams fillFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialogFlow.addRule(RelativeLayout.CENTER_IN_PARENT);
		fillFlow.setMargins(outerMargin, outerMargin, outerMargin, outerMargin);
		RelativeLayout.LayoutParams titleFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, titleBarHeight);
		titleFlow.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout.LayoutParams lineFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, borderWidth);
		lineFlow.topMargin = titleTopMargin;
		LinearLayout.LayoutParams iconFlow = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconFlow.leftMargin = innerMargin;
		iconFlow.rightMargin = innerMargin;
		// The body is 320 dp tall, enough for the 104 dp description, the 10 dp strip margin and
		// the 186 dp strip stacked vertically (300 dp).
		RelativeLayout.LayoutParams bodyFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, dialogWidth);
		bodyFlow.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams footerFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, footerHeight);
		footerFlow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerFlow.bottomMargin = bottomMargin;
		RelativeLayout.LayoutParams closeFlow = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
		closeFlow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeFlow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		closeFlow.setMargins(0, 0, innerMargin, 0);
		RelativeLayout aroundLayout = new RelativeLayout(context);
		RelativeLayout dialogLayout = new RelativeLayout(context);
		// The background bitmap always uses the 460 dp height, whichever window height was chosen
		// above.
		Bitmap d = createRoundedBackground(dialogWidth, largeDialogHeight, 5);
		dialogLayout.setBackgroundDrawable(new BitmapDrawable(d));
		dialogLayout.setLayoutParams(fillFlow);
		dialogLayout.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setBackgroundDrawable(this.headerGradient);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		headerLayout.setLayoutParams(titleFlow);
		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setLayoutParams(lineFlow);
		titleBar.setBackgroundDrawable(this.titleGradient);
		ImageView ivP = new ImageView(context);
		ivP.setId(0x07DD); // icon pic
		this.loadImage(iconUrl, 0x07DD);
		ivP.setLayoutParams(iconFlow);
		TextView tvT = new TextView(context);
		tvT.setText(title);
		tvT.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		tvT.setTextSize(18);
		headerLayout.addView(ivP);
		headerLayout.addView(tvT);
		dialogLayout.addView(headerLayout);
		dialogLayout.addView(titleBar);
		LinearLayout bodyLayout = new LinearLayout(context);
		TextView tvC = new TextView(context);
		LinearLayout.LayoutParams descriptionFlow = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, descriptionHeight);
		tvC.setText(description);
		tvC.setTextColor(Color.GRAY);
		tvC.setTextSize(15);
		// Longer descriptions are cut to five lines so the strip below keeps its place.
		tvC.setMaxLines(5);
		if(adsMogoLayout.configCenter.getPngSize() == 1){
			tvC.setLineSpacing(1.0f, 1.0f);
		}
		tvC.setLineSpacing(1.0f, 1.1f);
		tvC.setPadding(innerMargin, 0, innerMargin, 0);
		tvC.setLayoutParams(descriptionFlow);
		bodyLayout.addView(tvC);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setGravity(Gravity.CENTER);
		bodyLayout.setLayoutParams(bodyFlow);
		LinearLayout.LayoutParams scrollFlow = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, scrollHeight);
		scrollFlow.topMargin = innerMargin;
		LinearLayout.LayoutParams contentFlow = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// Each thumbnail is descriptionHeight (104 dp) wide and 156 dp tall, with innerMargin on
		// its left and right.
		LinearLayout.LayoutParams viewFlow = new LinearLayout.LayoutParams(descriptionHeight, thumbHeight);
		viewFlow.setMargins(innerMargin, 0, innerMargin, 0);
		HorizontalScrollView hsroll = new HorizontalScrollView(context);
		hsroll.setBackgroundDrawable(footerGradient);
		hsroll.setLayoutParams(scrollFlow);
		hsroll.setHorizontalScrollBarEnabled(false);
		LinearLayout scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollLayout.setGravity(Gravity.CENTER_VERTICAL);
		scrollLayout.setLayoutParams(contentFlow);
		// Thumbnail i gets id 1000 + i, so the first is 1000 and the fifth 1004; these stay apart
		// from the icon id 0x07DD (2013) for up to 1013 images.
		for (int i = 0; i < imageUrls.size(); i++){
 			ImageView view = new ImageView(context);
			view.setLayoutParams(viewFlow);
			view.setId(i + 1000); // image reference id
			view.setBackgroundColor(Color.GRAY);
			this.loadImage((String) imageUrls.get(i), i + 1000);
			scrollLayout.addView(view);
		}
		hsroll.addView(scrollLayout);
		bodyLayout.addView(hsroll);
		dialogLayout.addView(bodyLayout);
		LinearLayout footLayout = new LinearLayout(context);
		footLayout.setOrientation(LinearLayout.HORIZONTAL);
		footLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonFlow = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		Button dlButton = new Button(context);
		dlButton.setText("下   载");
		dlButton.setTextSize(18);
		dlButton.setGravity(Gravity.CENTER);
		dlButton.setLayoutParams(buttonFlow);
		// The download and cancel listeners here are different classes from those used in the
		// text-only layout, each built with this dialog.
		dlButton.setOnTouchListener(new InfoConfirmTouchListener(this));
		Button cButton = new Button(context);
		cButton.setText("取   消");
		cButton.setTextSize(18);
		cButton.setGravity(Gravity.CENTER);
		cButton.setLayoutParams(buttonFlow);
		cButton.setOnTouchListener(new InfoCloseTouchListenerAlt(this));
		footLayout.addView(dlButton);
		footLayout.addView(cButton);
		footLayout.setLayoutParams(footerFlow);
		dialogLayout.addView(footLayout);
		aroundLayout.addView(dialogLayout);
		addContentView(aroundLayout, fillFlow);
	}

	/**
	 * Landscape layout in a vertical LinearLayout: header, title line, a three-line description,
	 * then a 160 dp row with the thumbnail scroller on the left and the buttons stacked in a side
	 * column.
	 */
	private void showGalleryDialog(){
		// Height is fixed at 300 dp; a png size of 1 gives a width of smallDialogHeight (420 dp),
		// and any other value gives 480 dp.
		windowParams.height = dialogHeight;
		if(adsMogoLayout.configCenter.getPngSize() == 1){
			windowParams.width = smallDialogHeight;
		}else{
			windowParams.width = largeDialogWidth;
		}
		windowParams.dimAmount = 0.7f;
		this.getWindow().setAttributes(windowParams);
		RelativeLayout.LayoutParams dialogFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams fillFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialogFlow.addRule(RelativeLayout.CENTER_IN_PARENT);
		fillFlow.setMargins(outerMargin, outerMargin, outerMargin, outerMargin);
		RelativeLayout.LayoutParams titleFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, titleBarHeight);
		titleFlow.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout.LayoutParams lineFlow = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, borderWidth);
		lineFlow.topMargin = titleTopMargin;
		LinearLayout.LayoutParams iconFlow = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconFlow.leftMargin = innerMargin;
		iconFlow.rightMargin = innerMargin;
		LinearLayout.LayoutParams bodyFlow = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, shortBodyHeight);
		LinearLayout.LayoutParams footFlow = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listBodyHeight);
		RelativeLayout aroundLayout = new RelativeLayout(context);
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		// The background is always drawn at 480 by 300 dp, matching the larger of the two window
		// widths.
		Bitmap d = createRoundedBackground(largeDialogWidth, dialogHeight, 5);
		dialogLayout.setBackgroundDrawable(new BitmapDrawable(d));
		dialogLayout.setLayoutParams(fillFlow);
		dialogLayout.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setBackgroundDrawable(this.headerGradient);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		headerLayout.setLayoutParams(titleFlow);
		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setLayoutParams(lineFlow);
		titleBar.setBackgroundDrawable(this.titleGradient);
		ImageView ivP = new ImageView(context);
		ivP.setId(0x07DD); // icon picture reference id
		this.loadImage(iconUrl, 0x07DD);
		ivP.setLayoutParams(iconFlow);
		TextView tvT = new TextView(context);
		tvT.setText(title);
		tvT.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		tvT.setTextSize(18);
		headerLayout.addView(ivP);
		headerLayout.addView(tvT);
		dialogLayout.addView(headerLayout);
		dialogLayout.addView(titleBar);
		LinearLayout bodyLayout = new LinearLayout(context);
		TextView tvC = new TextView(context);
		tvC.setText(description);
		tvC.setTextColor(Color.GRAY);
		tvC.setTextSize(15);
		// Only three description lines fit in the 66 dp body above the thumbnail row.
		tvC.setMaxLines(3);
		if(adsMogoLayout.configCenter.getPngSize() == 1){
			tvC.setLineSpacing(1.0f, 1.0f);
		}
		tvC.setLineSpacing(1.0f, 1.1f);
		tvC.setPadding(innerMargin, 0, innerMargin, 0);
		bodyLayout.addView(tvC);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setLayoutParams(bodyFlow);
		dialogLayout.addView(bodyLayout);
		LinearLayout footLayout = new LinearLayout(context);
		footLayout.setOrientation(LinearLayout.HORIZONTAL);
		footLayout.setLayoutParams(footFlow);
		footLayout.setGravity(Gravity.CENTER);
		footLayout.setBackgroundDrawable(footerGradient);
		// The scroller is dialogHeight (300 dp) wide, and the side column adds 150 dp, so the row
		// needs 450 dp next to the 458 dp left inside the 480 dp window after margins and padding.
		LinearLayout.LayoutParams scrollFlow = new LinearLayout.LayoutParams(dialogHeight, LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams contentFlow = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// Landscape thumbnails are 90 by 135 dp, smaller than the 104 by 156 dp ones in the list
		// layout.
		LinearLayout.LayoutParams viewFlow = new LinearLayout.LayoutParams(thumbWidthWide, thumbHeightWide);
		viewFlow.setMargins(innerMargin, 0, innerMargin, 0);
		HorizontalScrollView hsroll = new HorizontalScrollView(context);
		hsroll.setLayoutParams(scrollFlow);
		hsroll.setHorizontalScrollBarEnabled(false);
		LinearLayout scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollLayout.setGravity(Gravity.CENTER_VERTICAL);
		scrollLayout.setLayoutParams(contentFlow);
		// Same id scheme as the list layout, 1000 + i, so loadImage can find each view.
		for (int i = 0; i < imageUrls.size(); i++){
			ImageView view = new ImageView(context);
			view.setLayoutParams(viewFlow);
			view.setId(i + 1000); // image reference id
			view.setBackgroundColor(Color.GRAY);
			this.loadImage((String) imageUrls.get(i), i + 1000);
			scrollLayout.addView(view);
		}
		hsroll.addView(scrollLayout);
		// The side column stacks the two buttons vertically and centres them in its 150 dp width.
		LinearLayout.LayoutParams sideFlow = new LinearLayout.LayoutParams(sideWidth, LayoutParams.FILL_PARENT);
		LinearLayout sideLayout = new LinearLayout(context);
		sideLayout.setOrientation(LinearLayout.VERTICAL);
		sideLayout.setLayoutParams(sideFlow);
		sideLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonFlow = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		Button dlButton = new Button(context);
		dlButton.setText("下   载");
		dlButton.setTextSize(18);
		dlButton.setGravity(Gravity.CENTER);
		dlButton.setLayoutParams(buttonFlow);
		dlButton.setOnTouchListener(new GalleryDownloadTouchListener(this));
		Button cButton = new Button(context);
		cButton.setText("取   消");
		cButton.setTextSize(18);
		cButton.setGravity(Gravity.CENTER);
		cButton.setLayoutParams(buttonFlow);
		// Cancel uses the same listener class as the text-only layout, while download has its own
		// gallery listener.
		cButton.setOnTouchListener(new InfoCloseTouchListener(this));
		sideLayout.addView(dlButton);
		sideLayout.addView(cButton);
		footLayout.setLayoutParams(footFlow);
		footLayout.addView(hsroll);
		footLayout.addView(sideLayout);
		dialogLayout.addView(footLayout);
		aroundLayout.addView(dialogLayout);
		addContentView(aroundLayout, fillFlow);
	}
	/**
	 * Dismisses first, then tells the layout the dialog closed, and only then tries to record a
	 * click; a missing adapter or a core that get() returns as null ends the method after the
	 * close and layout notice.
	 */
	final void closeAndCountClick(){
		dismiss();
		if(adsMogoLayout!=null)
		{
			adsMogoLayout.onInfoDialogClosed();
		}
		
		if (adapter == null) {
			return;
		}
		AdsMogoCore adsMogoCore = adapter.getAdsMogoCore().get();
		if (adsMogoCore == null) {
			return;
		}
		// The ration's tag is set to "1" before it goes to countClick.
		adapter.getRation().tag = "1";
		adsMogoCore.countClick(adapter.getRation());
	}
	
	/**
	 * Draws black rounded shapes, then paints the two fill images with SRC_IN so they appear only
	 * where pixels are already opaque. This keeps the area outside the rounded corners
	 * transparent. Corners are drawn with the given radius in px.
	 */
	private Bitmap createRoundedBackground(int width, int height, int radius){
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		final Paint paint = new Paint();
		final Rect frame1 = new Rect(0, 0, width, height);
		// frame2 is frame1 inset by borderWidth on every side, so the gap between the two shapes
		// forms the border.
		final Rect frame2 = new Rect(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
		final RectF rectF1 = new RectF(frame1);
		final RectF rectF2 = new RectF(frame2);
		
		paint.setAntiAlias(true);
		// Starts fully transparent, so corners outside the rounded shapes keep zero alpha and
		// SRC_IN leaves them blank.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF1, radius, radius, paint);
		canvas.drawRoundRect(rectF2, radius, radius, paint);
		
		InputStream bgiStream = context.getClass().getResourceAsStream("/com/adsmogo/assets/adsmogo_fill_bgw.png");
	    if (bgiStream == null) {
	    	//在各渠道找不到图片资源，改为本地加载图片资源
	    	bgiStream = AdsMogoUtilTool.openAssetStream(context, "adsmogo_fill_bgw.png");
	    }
		InputStream bisStream = context.getClass().getResourceAsStream("/com/adsmogo/assets/adsmogo_fill_bgb.png");
	    if (bisStream == null) {
	    	//在各渠道找不到图片资源，改为本地加载图片资源	    	
	    	bisStream = AdsMogoUtilTool.openAssetStream(context, "adsmogo_fill_bgb.png");
	    }
		// The "bgb" image fills the outer shape and the "bgw" image the inner one; each stream
		// tries the classpath first, then app assets.
		Bitmap outerBitmap = BitmapFactory.decodeStream(bisStream);
		Bitmap innerBitmap = BitmapFactory.decodeStream(bgiStream);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The outer image is scaled to the full size; the inner one is scaled to width -
		// borderWidth by height - borderWidth, and the frame2 region of it is drawn into frame2,
		// so with width 480 and border 4 columns 4 to 476 are copied across.
		Bitmap oScale = Bitmap.createScaledBitmap(outerBitmap, width, height, true);
		Bitmap iScale = Bitmap.createScaledBitmap(innerBitmap, width - borderWidth, height - borderWidth, true);
		
		canvas.drawBitmap(oScale, frame1, frame1, paint);
		canvas.drawBitmap(iScale, frame2, frame2, paint);
		
		try {
			// Both streams are closed after decoding; an IOException only prints its stack trace.
			bgiStream.close();
			bisStream.close();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	  return bitmap;
	}
	
	@Override
	protected void onStop(){
		this.cancel();
		
		adsMogoLayout.onInfoDialogClosed();
	}

	/**
	 * Passes the target view id into the callback so a late image can still find its view; an
	 * image available at once is set directly through findViewById on this dialog.
	 */
	private void loadImage(String url, final int id) {
		Drawable cachedImage = this.imageLoader.loadDrawable(url, new ImageLoadCallback(this, id));
		
		if (cachedImage != null) {
			ImageView eachImage = (ImageView) this.findViewById(id);
	        eachImage.setImageDrawable(cachedImage);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back press (repeat count 0) closes the dialog, and it goes through
		// closeAndCountClick, so backing out also records a click; held-key repeats do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			closeAndCountClick();
			// Both branches return false, reporting the key as not handled after any close.
			return false;
		}
		return false;
	}

	/**
	 * Package-visible static entry point that only dismisses, skipping the direct layout notice
	 * and the click count done by closeAndCountClick.
	 */
	static void dismissInfo(ShowInfoDialog dialog) {
		dialog.dismiss();
	}

	// Closes the dialog and starts downloading the advertised APK.
	static void startDownload(ShowInfoDialog dialog) {
		dialog.dismiss();
		// Reads the package-visible adType, downloadUrl, packageName, title and context fields set
		// in the constructor; the dialog is dismissed before the download call.
		AdsMogoUtilTool.downloadAPK(dialog.adType, dialog.downloadUrl, dialog.packageName, dialog.title, dialog.context);
	}
}
