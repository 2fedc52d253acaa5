package com.renrolor.profilevisitor.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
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

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.ViewHolder> {

    TabHomeActivity homeActivity;
    List<ContactInfo> visitors;
    Boolean enabled = false;
    AppPrefs prefs;

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText, timeText;
        RelativeLayout parentLayout;

        public ViewHolder(View view) {
            super(view);
            parentLayout = (RelativeLayout) view.findViewById(R.id.material_tab1_parent_layout);
            thumbnail = (ImageView) view.findViewById(R.id.material_tab1_row_img1);
            nameText = (TextView) view.findViewById(R.id.material_tab1_row_txtname);
            timeText = (TextView) view.findViewById(R.id.material_tab1_txttime);
        }
    }

    public VisitorAdapter(Activity homeActivity, List<ContactInfo> visitors) {
        this.homeActivity = (TabHomeActivity) homeActivity;
        this.enabled = false;
        this.visitors = visitors;
        prefs = new AppPrefs(homeActivity);
    }

    @Override
    public int getItemCount() {
        return visitors == null ? 0 : visitors.size();
    }

    @Override
    public VisitorAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(VisitorAdapter.ViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    public void bindItem(VisitorAdapter.ViewHolder holder, int i) {
        // In every group of five rows the third asks for a rating (until rated),
        // the fourth and fifth stay locked unless subscribed
        int slot = (i + 1) % 5;
        if(slot == 3 && !prefs.isRated()) {
            bindRateRow(holder);
        } else if(slot == 4 || slot == 0) {
            if(!homeActivity.visitedPurchased) {
                bindLockRow(holder);
            } else {
                bindVisitorRow(holder, i);
            }
        } else {
            bindVisitorRow(holder, i);
        }
    }

    public VisitorAdapter.ViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.material_tab1_row, viewGroup, false);
        VisitorAdapter.ViewHolder vh = new VisitorAdapter.ViewHolder(v);
        return vh;
    }

    class BuyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            homeActivity.iabHelper.launchPurchaseFlow(homeActivity, "co_who_whatsapp_profile_visited",
                    "subs",
                    10001, homeActivity.purchaseListener, "");
        }
    }

    class RateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            prefs.setRated(true);
            try {
                homeActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="+homeActivity.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                homeActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="+homeActivity.getPackageName())));
            }
            notifyDataSetChanged();
        }
    }

    class RowClickListener implements View.OnClickListener {
        final int position;
        final ViewHolder holder;

        RowClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            Drawable d = holder.thumbnail.getDrawable();
            showVisitorDialog(position, d);
        }
    }

    private void bindVisitorRow(ViewHolder holder, int i) {
        if (visitors.get(i).getName() != null) {
            holder.nameText.setText(visitors.get(i).getName());
        } else {
            holder.nameText.setText(visitors.get(i).getPhone());
        }
        holder.timeText.setText(visitors.get(i).getTime());
        if (visitors.get(i).getPhoto() != null) {
            holder.thumbnail.setImageURI(Uri.parse(visitors.get(i).getPhoto()));
        } else {
            holder.thumbnail.setImageResource(R.drawable.unknown);
        }
        holder.parentLayout.setOnClickListener(new RowClickListener(i, holder));
    }

    private void bindLockRow(ViewHolder holder) {
        holder.thumbnail.setImageResource(R.drawable.lock);
        holder.nameText.setText(homeActivity.getResources().getString(R.string.buy_to_watch));
        holder.timeText.setText("");
        holder.parentLayout.setOnClickListener(new BuyClickListener());
    }

    private void bindRateRow(ViewHolder holder) {
        holder.thumbnail.setImageResource(R.drawable.rate);
        holder.nameText.setText(homeActivity.getResources().getString(R.string.rateus));
        holder.timeText.setText("");
        holder.parentLayout.setOnClickListener(new RateClickListener());
    }

    class CloseClickListener implements View.OnClickListener {
        final AlertDialog dialog;

        CloseClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            homeActivity.showExitInterstitial();
        }
    }

    class WhatsAppClickListener implements View.OnClickListener {
        final AlertDialog dialog;
        final int position;

        WhatsAppClickListener(AlertDialog dialog, int position) {
            this.dialog = dialog;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            homeActivity.showExitInterstitial();
            if (ContactUtils.isAppInstalled(homeActivity.getApplicationContext(), "com.whatsapp")) {
                dialog.dismiss();
                Intent share = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + visitors.get(position).getPhone()));
                share.setPackage("com.whatsapp");
                homeActivity.startActivity(Intent.createChooser(share, ""));
            } else {
                new SnackBar(homeActivity,
                        "Please install Whatsapp on your device.",
                        "",
                        null)
                        .show();
                Intent i = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.whatsapp"));
                try {
                    homeActivity.startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    homeActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                }
            }
        }
    }

    class DownloadClickListener implements View.OnClickListener {
        final AlertDialog dialog;
        final ImageView preview;
        final int position;

        DownloadClickListener(AlertDialog dialog, ImageView preview, int position) {
            this.dialog = dialog;
            this.preview = preview;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            dialog.dismiss();
            homeActivity.showExitInterstitial();
            Bitmap image = ((BitmapDrawable) preview.getDrawable()).getBitmap();

            File pictureFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/"
                    + "Who Visited My Profile" + "/");
            pictureFileDir.mkdir();
            File pictureFile = new File(pictureFileDir, visitors.get(position).getPhone().trim() + ".jpg");
            Log.i("path", String.valueOf(pictureFile));

            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                new SnackBar(homeActivity,
                        "Image Download Failed.....",
                        "Hi",
                        null)
                        .show();
                return;
            }
            new SnackBar(homeActivity,
                    "Image Successfully Downloaded.....",
                    "Hi",
                    null)
                    .show();
        }

    }


    private void showVisitorDialog(int position, Drawable d) {
        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);

        LayoutInflater inflater = homeActivity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_info, null);
        builder.setView(dialogLayout);

        final AlertDialog dialog = builder.show();
        TextView txtDName = (TextView) dialogLayout.findViewById(R.id.material_dialog_txtdname);
        TextView txtDNum = (TextView) dialogLayout.findViewById(R.id.material_dialog_txtdnum);
        TextView txtTime = (TextView) dialogLayout.findViewById(R.id.material_dialog_texttime);
        ButtonFlat btnDownload = (ButtonFlat) dialogLayout.findViewById(R.id.material_dialog_btnDownload);
        ButtonFlat btnWhatsApp = (ButtonFlat) dialogLayout.findViewById(R.id.material_dialog_btnChat);
        ImageView preview = (ImageView) dialogLayout.findViewById(R.id.material_dialog_imgPreview);
        AutoHideButtonFloat autoFabRateUs = (AutoHideButtonFloat) dialogLayout.findViewById(R.id.material_dialog_auto_fab_rate_us);


        txtDName.setText(visitors.get(position).getName());
        txtDNum.setText(visitors.get(position).getPhone());
        txtTime.setText(visitors.get(position).getTime());

        preview.setImageDrawable(d);

        btnDownload.setOnClickListener(new DownloadClickListener(dialog, preview, position));
        btnWhatsApp.setOnClickListener(new WhatsAppClickListener(dialog, position));
        View btnClose = dialog.findViewById(R.id.material_dialog_btnclose);
        btnClose.setOnClickListener(new CloseClickListener(dialog));
        autoFabRateUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                homeActivity.showExitInterstitial();
                try {
                    homeActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="+homeActivity.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    homeActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+homeActivity.getPackageName())));
                }
            }
        });
    }
}
