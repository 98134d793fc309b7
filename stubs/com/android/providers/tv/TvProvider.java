// Stand-in for the Android TV system's TV provider (authority android.media.tv), written for this
// project from what Channels and AppLinkActivity do with it: it keeps in memory the rows inserted
// into content://android.media.tv/<table> (channel, preview_program, ...), each with a new _id,
// answers queries, updates and deletes for one row (.../<table>/<id>) or the whole table (selections
// are not read; deleting a channel deletes its preview programs), and keeps channel logos
// (.../channel/<id>/logo) as files for openFile. The host registers it with Robolectric (see
// LauncherStart and ChannelsTest).
package com.android.providers.tv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TvProvider extends ContentProvider {

    private final Map<String, Map<Long, ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private Map<Long, ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), name -> new LinkedHashMap<>());
    }

    /** The rows the URI names: one row for .../<table>/<id>, else the whole table. */
    private List<ContentValues> rows(Uri uri) {
        Map<Long, ContentValues> table = table(uri);
        if (uri.getPathSegments().size() > 1) {
            ContentValues row = table.get(ContentUris.parseId(uri));
            return row == null ? new ArrayList<>() : List.of(row);
        }
        return new ArrayList<>(table.values());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId);
        table(uri).put(nextId, row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = rows(uri);
        if (projection == null) {
            List<String> columns = new ArrayList<>();
            for (ContentValues row : rows) {
                for (String column : row.keySet()) if (!columns.contains(column)) columns.add(column);
            }
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> rows = rows(uri);
        for (ContentValues row : rows) row.putAll(values);
        return rows.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> rows = rows(uri);
        for (ContentValues row : rows) {
            long id = row.getAsLong("_id");
            table(uri).remove(id);
            if (uri.getPathSegments().get(0).equals("channel")) {
                table(TvContract.PreviewPrograms.CONTENT_URI).values().removeIf(
                        program -> program.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID) == id);
                logo(id).delete();
            }
        }
        return rows.size();
    }

    private File logo(long channelId) {
        return new File(getContext().getCacheDir(), "tv-channel-logo-" + channelId + ".png");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.size() != 3 || !path.get(0).equals("channel") || !path.get(2).equals("logo")) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(logo(Long.parseLong(path.get(1))), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
