/*
 * Stand-in for the device's MediaStore images provider (stubs/, host side: Robolectric has no
 * media provider). Registered for the "media" authority, it keeps one SQLite table of the columns
 * the picker reads and sorts on. insert() takes a photo file's path (_data) and fills the rest
 * from the file, as the platform does: its folder is its album (bucket), its time its dates.
 * query() runs through SQLiteQueryBuilder, which wraps the selection in parentheses.
 */
package torsatra.photoeditor.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + ImageColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ImageColumns.DATA + " TEXT, " + ImageColumns.DATE_TAKEN + " INTEGER, "
                + ImageColumns.DATE_ADDED + " INTEGER, " + ImageColumns.DATE_MODIFIED + " INTEGER, "
                + ImageColumns.BUCKET_ID + " INTEGER, " + ImageColumns.BUCKET_DISPLAY_NAME + " TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString(ImageColumns.DATA));
        File folder = file.getAbsoluteFile().getParentFile();
        ContentValues row = new ContentValues();
        row.put(ImageColumns.DATA, file.getAbsolutePath());
        row.put(ImageColumns.DATE_TAKEN, file.lastModified());
        row.put(ImageColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(ImageColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(ImageColumns.BUCKET_ID, folder.getPath().toLowerCase().hashCode());
        row.put(ImageColumns.BUCKET_DISPLAY_NAME, folder.getName());
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, row));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
