/*
 * Binds a list of ContactInfo entries into a RecyclerView whose rows follow a repeating
 * five-position pattern: some positions show the contact, three in each five show a lock row
 * unless activity.admirePurchased is set, and one shows a Facebook share prompt until AppPrefs
 * reports a share. Tapping a contact row opens showDownloadDialog, whose buttons save the shown
 * photo as a JPEG, open a WhatsApp chat to the number, close the dialog or open the store page.
 * Rows and clicks read admirePurchased, iabHelper, purchaseListener and admiresFragment from the
 * hosting TabHomeActivity.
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
import java.util.List;
import java.util.TimerTask;

public class ProfileRecyclerAdapter extends RecyclerView.Adapter {
 TabHomeActivity activity;
 List<ContactInfo> profiles;
 AppPrefs store;
 
 public ProfileRecyclerAdapter(Activity activity,List<ContactInfo> profiles)
 {
	 // The cast makes TabHomeActivity a precondition; any other Activity throws ClassCastException
	 // here.
	 this.activity=(TabHomeActivity) activity;
	 this.profiles=profiles;
	 store=new AppPrefs(activity);
 }
 
 
	@Override
	public int getItemCount() {
		// A null list is shown as an empty RecyclerView instead of failing.
		return (null == profiles ? 0 : profiles.size());
	}
	
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		return createRowHolder(parent,viewType);
		
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		ProfileViewHolder rowView= (ProfileViewHolder) holder;
		bindRow(rowView, position);
		
	}
	
	public void bindRow(ProfileViewHolder holder, int position) {
		// Worked through: position 0 gives slot 1 (contact), 1 gives 2 (Facebook prompt or
		// contact), 2, 3 and 4 give 3, 4 and 0 (lock or contact), and 5 starts over at slot 1.
		// Prompt and lock rows cover the contact at that position rather than shifting it down.
		int slot=(position+1) % 5;
		
		// The shared flag is read on every bind, so once it turns true, rebinding that row shows
		// the contact instead of the prompt.
		if(slot==2 && store.isFbShared()==false){
			bindFacebookRow(holder);
		}
		else if(slot==3 || slot==4 || slot==0){
			if(activity.admirePurchased){
				bindProfileRow(holder,position);
			}else{
				bindLockRow(holder);
				
			}
		}else{
			bindProfileRow(holder,position);
		}
	}
	public ProfileViewHolder createRowHolder(ViewGroup parent,int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.material_tab2_row, parent, false);
		 ProfileViewHolder holder=new ProfileViewHolder(itemView);
		 return (holder);
	}
	
	/**
	 * Caches the row views once per inflated row. Every kind of row shares this holder and the
	 * material_tab2_row layout, so each bind path has to overwrite the image, both texts and the
	 * click listener, or a recycled row keeps the previous row's content.
	 */
	class ProfileViewHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout parentLayout;
		ImageView image;
		TextView nameText,timeText;
		
		public ProfileViewHolder(View view)
		{
			super(view);
			parentLayout=(RelativeLayout)view.findViewById(R.id.material_tab2_parent_layout);
			image=(ImageView)view.findViewById(R.id.material_tab2_img);
			nameText=(TextView)view.findViewById(R.id.material_tab2_txtname);
			timeText=(TextView)view.findViewById(R.id.material_tab2_txttime);
		}
		
	}
	/**
	 * A null name falls back to the phone number, and a null photo string falls back to the
	 * unknown drawable. Any exception is only printed, leaving whatever the holder last showed.
	 */
	private void bindProfileRow(ProfileViewHolder holder,final int position) {
		//set values
		try{	
		if(profiles.get(position).getName()!=null){
		holder.nameText.setText(profiles.get(position).getName());
		}else{
			holder.nameText.setText(profiles.get(position).getPhone());
		}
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
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	private void bindLockRow(ProfileViewHolder holder) {
		holder.image.setImageResource(R.drawable.lock);
		holder.nameText.setText(activity.getResources().getString(R.string.buy_to_watch));
		holder.timeText.setText("");
		holder.parentLayout.setOnClickListener(new SubscribeClickListener());
	}
	private void bindFacebookRow(ProfileViewHolder holder) {
		holder.image.setImageResource(R.drawable.facebook);
		holder.nameText.setText(activity.getResources().getString(R.string.share_on_fb));
		holder.timeText.setText("");
		holder.parentLayout.setOnClickListener(new FacebookClickListener());
	}
	/**
	 * The drawable is read at click time, so the dialog previews exactly the image the row shows
	 * at that moment.
	 */
	class ProfileClickListener implements View.OnClickListener
	{
		final ProfileViewHolder holder;
		final int position;
		ProfileClickListener(int position,ProfileViewHolder holder)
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
	 * The dialog is shown before its buttons are wired, because the listeners need the AlertDialog
	 * that show() returns. Unlike the row, the name is set here without a fallback to the phone
	 * number.
	 */
	private void showDownloadDialog(final int position, final Drawable drawable) {
		  final android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(activity);
		   LayoutInflater layoutInflater = activity.getLayoutInflater();
		   View view = layoutInflater.inflate(R.layout.dialog_info,null);
		   builder.setView(view);
		   final android.support.v7.app.AlertDialog dialog=builder.show();

		   final TextView numberText = (TextView)view.findViewById(R.id.material_dialog_txtdnum);
		   final TextView timeText = (TextView)view.findViewById(R.id.material_dialog_texttime);
	       final ButtonFlat downloadButton = (ButtonFlat)view.findViewById(R.id.material_dialog_btnDownload);
	       final ButtonFlat whatsappButton = (ButtonFlat)view.findViewById(R.id.material_dialog_btnChat);
	       final ImageView image=(ImageView)view.findViewById(R.id.material_dialog_imgPreview);
	       AutoHideButtonFloat fab = (AutoHideButtonFloat)view.findViewById(R.id.material_dialog_auto_fab_rate_us);
          
	       
	       TextView nameText=(TextView)view.findViewById(R.id.material_dialog_txtdname);
	       nameText.setText(profiles.get(position).getName());

	       numberText.setText(profiles.get(position).getPhone());
	       timeText.setText(profiles.get(position).getTime());
	       image.setImageDrawable(drawable);
	       
		   // The download listener reads the number from numberText when clicked, so the saved
		   // file is named after the phone shown in the dialog.
		   downloadButton.setOnClickListener(new DownloadClickListener(dialog,image, numberText));
		   whatsappButton.setOnClickListener(new WhatsAppClickListener(dialog,  numberText));
		   // dialog.findViewById searches the dialog's content, which is in place only after
		   // show() above.
		   dialog.findViewById(R.id.material_dialog_btnclose).setOnClickListener(new CloseDialogListener(dialog));
		   // Opens this app's store page through the market scheme; if no activity handles it,
		   // ActivityNotFoundException sends the same package id to the web store address instead.
		   fab.setOnClickListener(new View.OnClickListener(){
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
		 });
	}
	/**
	 * Each path first calls the exit interstitial. If WhatsApp is installed, the dialog closes and
	 * a chat opens 500 ms later. Otherwise a notice shows and the WhatsApp store page opens after
	 * the same delay.
	 */
	class WhatsAppClickListener implements View.OnClickListener
	   {
		   final android.support.v7.app.AlertDialog dialog;
		   final TextView textView;
		   WhatsAppClickListener(android.support.v7.app.AlertDialog dialog,TextView textView)
		   {
			   this.dialog=dialog;
			   this.textView=textView;
		   }
		@Override
		public void onClick(View view) {

			activity.showExitInterstitial();
			if(ContactUtils.isAppInstalled(activity.getApplicationContext(), "com.whatsapp"))
			{
				dialog.dismiss();
				// The task runs on the UI thread.
				new Handler().postDelayed(new SendSmsTask(),500);
			}
			else
			{
				new SnackBar(activity, "Please install Whatsapp on your device.", "", null).show();
				new Handler().postDelayed(new OpenStoreTask(),500);
			}
		}
		/**
		 * TimerTask serves here only as a Runnable: Handler.postDelayed calls run() on the
		 * handler's thread, and no Timer is involved.
		 */
		class SendSmsTask extends TimerTask{

			@Override
			public void run() {
				// Builds an smsto: URI from the dialog's number text, for example smsto:12345.
				// setPackage limits the handlers to WhatsApp, and the chooser gets an empty title.
				final Intent whatsAppIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+textView.getText().toString()));
				whatsAppIntent.setPackage("com.whatsapp");
				activity.startActivity(Intent.createChooser(whatsAppIntent, ""));
			}	
		}
		
		/**
		 * Uses the same market-then-web fallback as the rate button, but for the WhatsApp package
		 * id.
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
	  * Dismisses first and then shows the interstitial.
	  */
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
	 * Saves the preview image under the external storage root. The cast requires the preview
	 * drawable to be a BitmapDrawable; any other type throws ClassCastException before the try
	 * block.
	 */
	class DownloadClickListener implements View.OnClickListener
{
	final android.support.v7.app.AlertDialog dialog;
	final ImageView image;
	final TextView numberText;
	
	DownloadClickListener(android.support.v7.app.AlertDialog dialog,ImageView image, TextView numberText)
	{
		this.dialog=dialog;
		this.image=image;
		this.numberText=numberText;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.showExitInterstitial();
		BitmapDrawable draw = (BitmapDrawable) image.getDrawable();
		Bitmap bitmap = draw.getBitmap();
		// mkdir creates only the last directory level, and its result is ignored; an existing
		// directory is simply reused.
		File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Who Visited My Profile/");
		sd.mkdir();
		// A number shown as " 12345 " is trimmed to 12345.jpg. Saving the same number again
		// overwrites that file, because FileOutputStream truncates it.
		File dest = new File(sd, numberText.getText().toString().trim() + ".jpg");
		
		Log.i("path", String.valueOf(dest));
		// try-with-resources closes the stream on every path. On any exception the failure
		// SnackBar shows and the early return keeps the success SnackBar from also appearing.
		try (FileOutputStream out = new FileOutputStream(dest)) {
		       bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		       out.flush();
		} catch (Exception e) {
		       e.printStackTrace();
		       new SnackBar(activity, "Image Download Failed.....", "", null).show();
		       return;
		}
		new SnackBar(activity, "Image Successfully Downloaded.....", "", null).show();
	}
}
	/**
	 * Starts a subscription purchase through the activity's iabHelper with request code 10001; the
	 * result is delivered to activity.purchaseListener.
	 */
	class SubscribeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			activity.iabHelper.launchPurchaseFlow(activity, "co_who_whatsapp_profileadmires","subs", 10001,activity.purchaseListener, "");
		}
	
	}
	/**
	 * Delegates sharing to the activity's admiresFragment. This row keeps appearing until
	 * store.isFbShared() reads true at a later bind.
	 */
	class FacebookClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			activity.admiresFragment.shareApp();
			
		}
	
	}
}
