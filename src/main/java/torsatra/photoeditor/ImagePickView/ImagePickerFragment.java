package torsatra.photoeditor.ImagePickView;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import torsatra.photoeditor.R;
import torsatra.photoeditor.Utils.Const;

/**
 * Shows a grid of the images in one album (bucketId). Selected images appear in the activity's
 * horizontal_recycler_view strip.
 */
public class ImagePickerFragment extends Fragment
{
    GridView grid;
    /**
     * bucketId picks the album to query; cellWidth is the side of each square grid cell, computed
     * in onCreateView and read by SelectGridView.
     */
    int bucketId,cellWidth;
    List<String> result;

    HorizontalAdapter horizontalLayoutAdapter;
    RecyclerView horizontal_recycler_view;
    LinearLayoutManager horizontalLayoutManager ;
    GridLayoutManager gridLayoutManager;
    /**
     * Side length in pixels of each strip thumbnail, computed in onCreateView and read by
     * HorizontalAdapter.
     */
    int width;

    public ImagePickerFragment() {
    }

    /**
     * Works like ImagePicker.showAToast, using the fragment's context: ceil(time / 2000) toasts
     * and a single cancel posted after time ms.
     */
    public void showAToast(int time, String msg){
        final Toast[] toast = new Toast[1];
        Handler handler = null;

        int max = time;
        int i = 0;
        while(i < max){
            toast[0] = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
            toast[0].show();
            if(handler == null){
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast[0].cancel();
                    }
                }, max);
            }

            i += 2000;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gridfragment, container, false);
        // bucketId is set only by newInstance. A fragment built with the plain constructor
        // queries bucket 0.
        result = getURIList( getContext(), bucketId );
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080 px wide screen gives deviceWidth 1080 - 20 = 1060 and cellWidth 1060 / 3
        // = 353.
        int spacing = 10;
        int deviceWidth = displayMetrics.widthPixels-spacing*2;
        int columns = 3;
        cellWidth = deviceWidth/columns;
        grid = (GridView)rootView.findViewById(R.id.gridbucket);
        grid.setNumColumns( columns );
        grid.setAdapter( new SelectGridView(getContext(), (ArrayList<String>) result));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scrolls to the index the new entry is about to take, which is the size before
                // the add. Tapping the same image twice adds it twice, because no check for
                // duplicates is made.
                horizontal_recycler_view.scrollToPosition(Const.HORIZONTAL_LIST.size());
                Const.COUNT++;
                Const.HORIZONTAL_LIST.add("file://" + result.get(position));
                horizontalLayoutAdapter.notifyDataSetChanged();
            }
        });

        horizontal_recycler_view = (RecyclerView) getActivity().findViewById(R.id.horizontal_recycler_view);
        int widthLimit = 6,spacingRecycle = 20;
        // Example: a strip 1080 px wide gives (1080 - 20) / 6 = 176 px per thumbnail, so about six
        // fit across.
        width = (horizontal_recycler_view.getWidth() - spacingRecycle)/widthLimit;
        horizontal_recycler_view.setHasFixedSize(true);
        horizontal_recycler_view.setHorizontalScrollBarEnabled(false);
        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view .setLayoutManager(horizontalLayoutManager);
        horizontalLayoutAdapter = new HorizontalAdapter(getContext());
        horizontal_recycler_view.setAdapter(horizontalLayoutAdapter);

        return rootView;
    }

   @Override
    public void onResume() {
        super.onResume();
        // The strip list is static and can be changed elsewhere, for example cleared by
        // ImagePicker, while this fragment is not resumed, so the strip is rebound here.
        horizontalLayoutAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a grid for one album; ImagePickerListFragment calls it with the bucket id of the
     * tapped row.
     */
    public static ImagePickerFragment newInstance( int bucketId )
    {
        ImagePickerFragment frag=new ImagePickerFragment();
        frag.bucketId = bucketId;
        return frag;
    }

    /**
     * Returns the DATA paths of bucket bucketId, newest added first, keeping only rows with
     * DATE_TAKEN >= 0. It returns null if the provider gives no cursor, and an empty list if the
     * bucket has no images.
     */
    public static List<String> getURIList( Context context, int bucketId )
    {
            final String[] columns = { MediaStore.Images.Media.DATA , MediaStore.Images.Media.DATE_TAKEN ,
                    MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.ImageColumns._ID };
            final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
            // The bucket id is written into the selection as a quoted literal, with no selection
            // arguments. Rows whose DATE_TAKEN is negative or NULL fail the comparison and are
            // left out.
            String WHERE_CLAUSE = MediaStore.Images.Media.BUCKET_ID + " = '" + bucketId + "' and " + MediaStore.Images.Media.DATE_TAKEN + " >= 0";
            Cursor cursor = context.getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    WHERE_CLAUSE, null, orderBy );
            if( cursor != null )
            {
                // Sized to the row count up front; the DATA column index is looked up once, before
                // the loop.
                List<String> result = new ArrayList<String>( cursor.getCount() );
                if( cursor.moveToFirst() )
                {
                    final int dataID = cursor.getColumnIndex( MediaStore.Images.Media.DATA );
                    do
                    {
                        final String data = cursor.getString( dataID );
                        result.add( data );
                    }
                    while( cursor.moveToNext() );
                }
                cursor.close();
                return result;
            }
            return null;
    }

    /**
     * Grid adapter over the path list from getURIList; each item is a plain file path and its id
     * is its position.
     */
    class SelectGridView extends BaseAdapter {
        protected Context context;
        protected ArrayList<String> arrayList;
        protected LayoutInflater layoutInflater;

        SelectGridView(Context context, ArrayList<String> images) {
            this.arrayList = images;
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public String getItem(int i) {
            return arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.albumlist, null);
                holder = new ViewHolder();
                holder.imgView = (ImageView) view.findViewById(R.id.albumimages);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Layout params are set on every bind, new or recycled, so every cell is a square of
            // cellWidth.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(cellWidth, cellWidth);
            holder.imgView.setLayoutParams(param);

            Glide.with(context).load(arrayList.get(position)).into(holder.imgView);

            return view;
        }
        class ViewHolder {
            ImageView imgView;
        }
    }


    /**
     * Holds no list of its own: both the count and the items come straight from
     * Const.HORIZONTAL_LIST, so it must be notified after every change to that list.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
        Context context;
        public HorizontalAdapter(Context context) {
            this.context=context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_item_view, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,width);
            holder.recycleImageView.setLayoutParams(param);

            Glide.with(context).load(Const.HORIZONTAL_LIST.get(position)).into(holder.recycleImageView);
            holder.recycleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position this view was bound for. It then rebinds
                    // the whole strip, so each remaining thumbnail's listener gets its current
                    // position.
                    Const.COUNT--;
                    Const.HORIZONTAL_LIST.remove(position);
                    horizontalLayoutAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return Const.HORIZONTAL_LIST.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView recycleImageView;

            public MyViewHolder(View view) {
                super(view);
                recycleImageView=view.findViewById(R.id.recycleImageView);
            }
        }
    }
}
