/*
 * Grid adapter that shows each file name in its list as an image decoded from assets at
 * folder/name. Cell size is computed once in the constructor from screen width and density. Cells
 * are three per row with a 3:4 width-to-height ratio. Row views are reused through a Holder stored
 * as the view tag, but the bitmap is decoded again on every getView call.
 */
package torsatra.photoeditor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import torsatra.photoeditor.R;

public class SymbolAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<String> list;
    LayoutInflater inflater;
    float screenDensity;
    String folder;
    int cellWidth, cellHeight;

   public SymbolAdapter(Activity activity, ArrayList<String> list, String folder) {
       this.activity = activity;
       this.list = list;
       this.folder = folder;
       inflater = LayoutInflater.from(activity);
       DisplayMetrics displayMetrics = new DisplayMetrics();
       activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
       // Density comes from resources, while pixel width comes from the default display metrics.
       this.screenDensity = activity.getResources().getDisplayMetrics().density;
       // Takes 72 dp off the screen width and splits the rest into three columns. For example,
       // 1080 px at density 3 gives (1080 - 216) / 3 = 288 px wide, and 288 * 400 / 300 = 384 px
       // tall.
       this.cellWidth = ((int) (displayMetrics.widthPixels - (screenDensity * 72.0f))) / 3;
       this.cellHeight = (this.cellWidth * 400) / 300;
   }

   public String getSymbolName(int i) {
       return this.list.get(i);
   }

   public int getCount() {
       return this.list.size();
   }

   public Object getItem(int i) {
       return getSymbolName(i);
   }

   public long getItemId(int i) {
       // The position itself serves as the item id.
       return i;
   }

   /**
    * A row is inflated and sized only when no reused view is given. In every case the holder is
    * read from the tag, and the asset is decoded on the UI thread. On IOException the view is
    * returned without a new bitmap.
    */
   public View getView(int i, View view, ViewGroup viewGroup) {
       Holder holder;
       if (view == null) {
           holder = new Holder(this);
           view = this.inflater.inflate(R.layout.items, null);
           holder.imgView = (ImageView) view.findViewById(R.id.symbol);
           holder.parentLyt = (RelativeLayout) view.findViewById(R.id.parentLyt);
           RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.cellWidth, this.cellHeight);
           holder.parentLyt.setLayoutParams(layoutParams);
           view.setTag(holder);
       }
       try {
           holder = (Holder) view.getTag();
           InputStream inputStream = this.activity.getAssets().open(this.folder+"/"+this.list.get(i));
           Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
           inputStream.close();
           holder.imgView.setImageBitmap(bitmap);
       } catch (IOException e) {
           e.printStackTrace();
       }
       return view;
   }

    /**
     * Caches view lookups, so reused rows skip findViewById.
     */
    class Holder {
        final SymbolAdapter  symbolAdapter;
        ImageView  imgView;
        RelativeLayout parentLyt;

        Holder(SymbolAdapter symbolAdapter) {
            this.symbolAdapter = symbolAdapter;

        }
    }
}
