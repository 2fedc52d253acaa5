/*
 * Shows visitor contacts in a RecyclerView built from material_tab2_row, with name, number, time
 * and photo for each contact once the activity's visitorPurchased flag is set, and a lock row
 * otherwise. Tapping an unlocked row opens the dialog_info detail dialog, with buttons to save the
 * photo, open a WhatsApp chat, close the dialog or open the store. Name and phone are captured as
 * strings when the dialog opens and passed to the listeners. The adapter needs a TabHomeActivity
 * host, whose visitorPurchased, iabHelper and purchaseListener it reads.
 */
package com.renrolor.profilevisitor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.AutoHideButtonFloat;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.widgets.SnackBar;
import com.renrolor.profilevisitor.R;
import com.renrolor.profilevisitor.TabHomeActivity;
import com.renrolor.profilevisitor.util.AppPrefs;
import com.renrolor.profilevisitor.util.ContactInfo;
import com.renrolor.profilevisitor.util.ContactUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Unlike the profile adapter, every row is locked or every row is unlocked, depending only on
 * visitorPurchased.
 */
public class VisitorRecyclerAdapter extends RecyclerView.Adapter {
	TabHomeActivity activity;
	ArrayList<ContactInfo> profiles;
	Boolean initialized= false;
	AppPrefs store;

	public VisitorRecyclerAdapter(Activity activity,ArrayList<ContactInfo> profiles){
		// The cast makes TabHomeActivity a precondition; any other Activity throws
		// ClassCastException here.
		this.activity=(TabHomeActivity)activity;
		initialized=false;
		this.profiles=profiles;
		store=new AppPrefs(activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		return createRowHolder(parent,viewType);
		
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		VisitorViewHolder rowView= (VisitorViewHolder) holder;
		bindRow(rowView, position);
		
	}
	
	/**
	 * Both row kinds reuse this holder, so each branch of bindRow must set the image, all three
	 * texts and the click listener.
	 */
	class VisitorViewHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout parentLayout;
		ImageView image;
		TextView nameText,numText,timeText;
		
		public VisitorViewHolder(View view)
		{
			super(view);
			parentLayout=(RelativeLayout)view.findViewById(R.id.material_tab2_parent_layout);
			image=(ImageView)view.findViewById(R.id.material_tab2_img);
			nameText=(TextView)view.findViewById(R.id.material_tab2_txtname);
			numText=(TextView)view.findViewById(R.id.material_tab2_txtnum);
			timeText=(TextView)view.findViewById(R.id.material_tab2_txttime);
		}
		
	}
	
	@Override
	public int getItemCount() {
		// A null list yields zero rows.
		return (null == profiles ? 0 : profiles.size());
	}
	
	/**
	 * name and num are read before the purchase check, so the position has to be in range even for
	 * a locked row. A null photo string falls back to the unknown drawable.
	 */
	public void bindRow(VisitorViewHolder holder, int position ){
		final String name = profiles.get(position).getName();
        final String num = profiles.get(position).getPhone();

		if(activity.visitorPurchased){
		holder.nameText.setText(name);
		holder.numText.setText(num);
		holder.timeText.setText(profiles.get(position).getTime());
		if(profiles.get(position).getPhoto()!=null){
			holder.image.setImageURI(Uri.parse(profiles.get(position).getPhoto()));
			}
			else
			{
			holder.image.setImageResource(R.drawable.unknown);
			}
		//add onClick listener
		holder.parentLayout.setOnClickListener(new ProfileClickListener(position,holder));
	}else{
		//set values
		holder.image.setImageResource(R.drawable.lock);
		// The number and time are cleared so a recycled holder doesn't show a previous contact's
		// details under the lock.
		holder.nameText.setText(activity.getResources().getString(R.string.buy_to_watch));
		holder.numText.setText("");
		holder.timeText.setText("");
		
		//add onClick listener
		holder.parentLayout.setOnClickListener(new SubscribeClickListener());
	}
}
	public VisitorViewHolder createRowHolder(ViewGroup parent,int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.material_tab2_row, parent, false);
		
		 VisitorViewHolder holder=new VisitorViewHolder(itemView);
		 return (holder);
				
	}
	
	/**
	 * The drawable is read when clicked, so the dialog previews whatever image the row shows then.
	 */
	class ProfileClickListener implements View.OnClickListener
	{
		final VisitorViewHolder holder;
		final int position;
		ProfileClickListener(int position,VisitorViewHolder holder)
		{
			this.holder=holder;
			this.position=position;
		}
		@Override
		public void onClick(View view) {
			showDownloadDialog(position, holder.image.getDrawable());
		}
	}
	
	/**
	 * The dialog is shown before wiring, because the listeners need the AlertDialog returned by
	 * show(), and dialog.findViewById works only on the shown content.
	 */
	private void showDownloadDialog(final int position,Drawable drawable) {
   	   final android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(activity);
   	   LayoutInflater layoutInflater = activity.getLayoutInflater();
   	   View view = layoutInflater.inflate(R.layout.dialog_info,null);
   	   builder.setView(view);
   	   final android.support.v7.app.AlertDialog dialog=builder.show();
   	   final TextView nameText = (TextView)view.findViewById(R.id.material_dialog_txtdname);
	   final TextView numberText = (TextView)view.findViewById(R.id.material_dialog_txtdnum);
	   final TextView timeText = (TextView)view.findViewById(R.id.material_dialog_texttime);
       final ButtonFlat downloadButton = (ButtonFlat)view.findViewById(R.id.material_dialog_btnDownload);
       final ButtonFlat whatsappButton = (ButtonFlat)view.findViewById(R.id.material_dialog_btnChat);
       final ImageView image=(ImageView)view.findViewById(R.id.material_dialog_imgPreview);
       AutoHideButtonFloat fab = (AutoHideButtonFloat)view.findViewById(R.id.material_dialog_auto_fab_rate_us);
          
       // The phone captured here is fixed for the dialog's lifetime; both the saved file name and
       // the chat target come from it, not from the text view.
       final String name = profiles.get(position).getName();
       final String num = profiles.get(position).getPhone();
       
       image.setImageDrawable(drawable);
       nameText.setText(name);
       numberText.setText(num);
       timeText.setText(profiles.get(position).getTime());	

       downloadButton.setOnClickListener(new DownloadClickListener(dialog,image,num));
	   whatsappButton.setOnClickListener(new WhatsAppClickListener(dialog,num));
	   dialog.findViewById(R.id.material_dialog_btnclose).setOnClickListener(new CloseDialogListener(dialog));
	   fab.setOnClickListener(new OpenStoreListener());
	}

   /**
    * Opens this app's store page through the market scheme, falling back to the web store address
    * when no activity handles market links.
    */
   class OpenStoreListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			activity.showExitInterstitial();
			try {
				//Open Application Market
				activity.startActivity(new Intent(
						Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ activity.getPackageName())));
			} catch (android.content.ActivityNotFoundException anfe) {
				activity.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ activity.getPackageName())));
				
			}
		}
  }
  class CloseDialogListener implements View.OnClickListener
  {
	   final android.support.v7.app.AlertDialog dialog;
	   CloseDialogListener(android.support.v7.app.AlertDialog dialog)
	   {
		   this.dialog=dialog;
	   }
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.showExitInterstitial();
	}
   }
   /**
    * Handler() with no argument binds to the looper of the thread that handles the click, so the
    * delayed tasks run there.
    */
   class WhatsAppClickListener implements View.OnClickListener
   {
	   final android.support.v7.app.AlertDialog dialog;
	   final String phone;
	   WhatsAppClickListener(android.support.v7.app.AlertDialog dialog,String phone)
	   {
		   this.dialog=dialog;
		   this.phone=phone;
	   }
	   @Override
	   public void onClick(View view) {
		   activity.showExitInterstitial();
		   // If WhatsApp is installed, the dialog closes and chat opens after 500 ms on the
		   // UI thread. Otherwise a notice shows and the store opens 500 ms later.
		   if(ContactUtils.isAppInstalled(activity.getApplicationContext(), "com.whatsapp")){
			   dialog.dismiss();
			   new Handler().postDelayed(new SendSmsTask(),500);
		   }else{
			   new SnackBar(activity,"Please install Whatsapp on your device.","",null).show();
				new Handler().postDelayed(new OpenStoreTask(),500);
		   }
	   }
	   
	   class SendSmsTask extends TimerTask{
			@Override
			public void run() {
				// For phone 12345 the URI is smsto:12345; setPackage limits the handlers to
				// WhatsApp, and the chooser gets an empty title.
				final Intent whatsAppIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
				whatsAppIntent.setPackage("com.whatsapp");
				activity.startActivity(Intent.createChooser(whatsAppIntent, ""));
			}	
		}
	   
	   /**
	    * Same market-then-web fallback as OpenStoreListener, but for the WhatsApp package id.
	    */
	   class OpenStoreTask extends TimerTask{
			@Override
			public void run() {
				try {
					activity.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ "com.whatsapp")));
				} catch (android.content.ActivityNotFoundException anfe) {
					activity.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
				}
			}
	   }
   }
   /**
    * Requires the preview drawable to be a BitmapDrawable and phone to be non-null; otherwise the
    * cast or trim throws before the try block.
    */
   class DownloadClickListener implements View.OnClickListener
	 {
        final android.support.v7.app.AlertDialog dialog;
	 	final ImageView image;
	 	final String phone;
	 	
	 	
	 	DownloadClickListener(android.support.v7.app.AlertDialog dialog, ImageView	image, String phone)
	 	{
	 		this.dialog=dialog;
	 		this.image=image;
	 		this.phone=phone;
	 		
	 	}
	 	@Override
	 	public void onClick(View view) {
	 		dialog.dismiss();
	 		activity.showExitInterstitial();
	 		BitmapDrawable draw = (BitmapDrawable) image.getDrawable();
	 		Bitmap bitmap= draw.getBitmap();
	 		File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Who Visited My Profile/");
	 		sd.mkdir();
	 		// For phone " 12345 " the file is 12345.jpg in that folder; saving the same phone
	 		// again overwrites it.
	 		File dest = new File(sd, phone.trim() + ".jpg");
	 		
	 		Log.i("path", String.valueOf(dest));
	 		// try-with-resources closes the stream on every path. Any failure shows the error
	 		// SnackBar and returns before the success SnackBar.
	 		try (FileOutputStream out = new FileOutputStream(dest)) {
	 		       bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	 		       out.flush();
	 		} catch (Exception e) {
	 		       e.printStackTrace();
	 		       new SnackBar(activity, "Image Download Failed.....", "Hi", null).show();
	 		       return;
	 		}
	 		new SnackBar(activity, "Image Successfully Downloaded.....", "Hi", null).show();
	 	}
   }

	/**
	 * Starts a subscription purchase with request code 10001, the same code the profile adapter
	 * uses, so the code alone does not tell activity.purchaseListener which subscription was
	 * launched.
	 */
	class SubscribeClickListener implements View.OnClickListener{
	    @Override
	    public void onClick(View view) {
		 activity.iabHelper.launchPurchaseFlow(activity, "co_who_whatsapp_profilevisitor", "subs", 10001, activity.purchaseListener,"");	
	    }
    }
}
