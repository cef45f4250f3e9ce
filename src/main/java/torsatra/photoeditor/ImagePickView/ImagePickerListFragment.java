/*
 * Lists the image albums in the media store, one row per bucket showing its name, its image count
 * and one of its images as a thumbnail. getExternalFileData builds the rows by grouping the image
 * table by bucket id, and the Custom adapter shows them. Tapping a row runs that query again and
 * takes the bucket at the same index. It then replaces the frame with an ImagePickerFragment for
 * that bucket and adds the change to the back stack, so going back returns to this list.
 */
package torsatra.photoeditor.ImagePickView;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import torsatra.photoeditor.R;

public class ImagePickerListFragment extends Fragment implements AdapterView.OnItemClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listfragment,container,false);
        ((ListView) view.findViewById(R.id.bucketList)).setAdapter(new Custom(getExternalFileData()));
        ((ListView) view.findViewById(R.id.bucketList)).setOnItemClickListener(this);
        return view;
    }

    /**
     * Returns one Data per bucket in query order, null if the resolver gives no cursor, and an
     * empty list when there are no images. Example: two buckets holding 3 and 5 images give two
     * entries with bucketCount 3 and 5.
     */
    public List<Data> getExternalFileData()
    {
        // COUNT(1) counts the rows in each group that the selection's GROUP BY forms, and _ID and
        // DATA then come from one image of that bucket.
        String[] columns = new String[] {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                "COUNT(1) AS count"
        };

        // the selection closes the WHERE parenthesis so rows are grouped per bucket
        Cursor cur = getContext().getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

                columns, "0==0" + ") GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID, null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED );

        if( cur != null ) {
            List<Data> extFileListRes = new ArrayList<Data>(cur.getCount());
            if (cur.moveToFirst())
            {
                do
                {
                    Data data = new Data(
                            cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID)),
                            cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA)),
                            cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)),
                            cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)),
                            cur.getInt(cur.getColumnIndex("count"))
                    );
                    extFileListRes.add(data);
                } while (cur.moveToNext());
            }cur.close();
            return extFileListRes;
        }
        return null;
    }

    public class Data
    {
        /**
         * id and data belong to the one image picked for the bucket; bucketCount is the number of
         * images in it.
         */
        public int id,bucketId,bucketCount;
        public String data,bucketDisplayName;
        public Data(int id, String data, int bucketId, String bucketDisplayName, int bucketCount)
        {
            this.id = id;
            this.data = data;
            this.bucketId = bucketId;
            this.bucketDisplayName = bucketDisplayName;
            this.bucketCount = bucketCount;
        }
    }

    /**
     * Adapter over the bucket list; a null list is treated as empty.
     */
    public class Custom extends BaseAdapter {
        private List<Data> bucketList;
        public Custom(List<Data> bucketList) {
            this.bucketList = bucketList;
        }

        /**
         * A position out of range, or a null list, is caught and gives null instead of throwing.
         */
        public Data getItemFromList(int position) {
            try {
                return bucketList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public int getCount() {
            // A null list from getExternalFileData counts as zero rows.
            return bucketList != null && !bucketList.isEmpty() ? bucketList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemFromList(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listfragmentadapteritem, null);
                holder = new Holder();
                holder.bucketImage = (ImageView) convertView.findViewById(R.id.bucketImage);
                holder.bucketName = (TextView) convertView.findViewById(R.id.bucketName);
                holder.bucketCount = (TextView) convertView.findViewById(R.id.imageCount);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.bucketName.setText(bucketList.get(position).bucketDisplayName);
            holder.bucketCount.setText("(" + bucketList.get(position).bucketCount + ")");
            // Clearing the drawable keeps a recycled row from showing the previous bucket's
            // thumbnail.
            if (bucketList.get(position).data == null)
            {
                holder.bucketImage.setImageDrawable(null);
            }else{
                Glide.with(getActivity()).load("file://"+bucketList.get(position).data).thumbnail(0.5f).into(holder.bucketImage);
            }
            return convertView;
        }

        class Holder {
            ImageView bucketImage;
            TextView bucketName, bucketCount;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Queries the provider again instead of reading the adapter, so index i points at the
        // tapped bucket only while both queries return buckets in the same order.
        Data obj = getExternalFileData().get(i);
        ImagePickerFragment frg = ImagePickerFragment.newInstance(obj.bucketId);
        // The back-stack entry lets ImagePicker's back handling pop the grid and return to this
        // list.
        fragmentTransaction.replace(R.id.frame, frg).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack("tag1").commit();
    }
}
