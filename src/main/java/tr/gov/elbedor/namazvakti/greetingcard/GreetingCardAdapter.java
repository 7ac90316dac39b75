/*
 * Binds a list of greeting cards to RecyclerView rows and shares a card's full image when its
 * share area is tapped. Each row shows the card name, loads a local drawable with Glide and
 * registers tap-to-zoom on the image. Tapping share starts a GetImages task that downloads the
 * image from the card's url, writes it as a JPEG to the public Pictures directory, then opens the
 * system share chooser through a FileProvider uri. A progress dialog stored in the adapter covers
 * the task from start to finish.
 */
package tr.gov.elbedor.namazvakti.greetingcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ablanco.zoomy.Zoomy;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;

public class GreetingCardAdapter extends RecyclerView.Adapter<GreetingCardAdapter.MyViewHolder> {

    /**
     * The caller's list is stored by reference, so changes made to it later show up here after the
     * adapter is notified.
     */
    private final ArrayList<CardModel> models;
    private Context context;
    /**
     * Each GetImages task replaces this field with its own dialog, so it holds the dialog of the
     * task started most recently.
     */
    ProgressDialog progressDialog;
    Bitmap theBitmap;
    private Uri.Builder builder;

    public GreetingCardAdapter(Context context, ArrayList<CardModel> models) {
        this.context = context;
        this.models = models;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTxt)
        public TextView nameTxt;
        @BindView(R.id.cardImg)
        public ImageView cardImg;
        @BindView(R.id.shareLayout)
        public RelativeLayout shareLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the three fields marked @BindView from the inflated row; all three ids must
            // exist in item_greeting_card.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_greeting_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GreetingCardAdapter.MyViewHolder holder, int position) {
        // The model is final so the click listener below captures the card shown in this row at
        // bind time.
        final CardModel model = models.get(position);
        holder.nameTxt.setText(model.name);
        // Loads the bundled drawable id for the thumbnail, while sharing downloads the separate
        // url instead.
        Glide.with(context)
                .load(model.imageResId)
                .crossFade()
                .into(holder.cardImg);
        // The listener is replaced on each bind, so a recycled row shares the card it currently
        // shows.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GetImages(model.url, model.name).execute();
            }
        });
        // The cast requires the adapter to be built with an Activity context; any other Context
        // throws ClassCastException here. Zoom is registered again on every bind of the row.
        new Zoomy.Builder((Activity) context)
                .target(holder.cardImg)
                .enableImmersiveMode(false)
                .animateZooming(true)
                .register();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @SuppressLint("StaticFieldLeak")
    private class GetImages extends AsyncTask<Object, Bitmap, File> {
        private String requestUrl, imageName;

        private Bitmap bitmap;
        private FileOutputStream fos;

        private GetImages(String url, String name) {
            this.requestUrl = url;
            this.imageName = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the UI thread before the download starts and is dismissed in
            // onPostExecute on both outcomes.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.toast_retrieving_data));
            progressDialog.show();
        }

        @Override
        protected File doInBackground(Object... objects) {
            try {
                URL url = new URL(requestUrl);
                URLConnection connection = url.openConnection();
                InputStream input = connection.getInputStream();
                // If the download fails, or the decode leaves bitmap null so that the compress
                // below throws, that is logged and no file is returned.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                bitmap = myBitmap;
            } catch (Exception e) {
                Log.e("GreetingCard", String.valueOf(e));
                return null;
            }
            // The file name is the card name plus .jpeg, so sharing the same card again writes
            // over the earlier file.
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File file = new File(filePath, imageName + ".jpeg");
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Re-encodes the decoded bitmap at JPEG quality 85 rather than saving the
                // downloaded bytes as they are.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

            } catch (Exception e) {
                Log.e("GreetingCard", String.valueOf(e));
                return null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            // A null file means the download, decode or write failed; the user sees an error toast
            // instead of the chooser.
            if (file == null) {
                progressDialog.dismiss();
                Toast.makeText(context, context.getString(R.string.toast_error_when_process), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/JPEG");
            // The authority string must match a FileProvider declared for this app, and the
            // Pictures path must be one of its shared paths, or this call throws.
            Uri contentUri = FileProvider.getUriForFile(context, "tr.gov.elbedor.namazvakti.provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Lets the app picked in the chooser read the content uri without holding storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
            progressDialog.dismiss();
        }
    }
}
