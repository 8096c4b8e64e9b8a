/*
 * BaseAdapter over a ResolveInfo list that the caller supplies. Each row shows an app's icon and
 * label, both loaded through the given PackageManager. The list is kept by reference, so the
 * caller's later changes appear after notifyDataSetChanged.
 */
package brinoria.tamil.healthtips;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the apps that take shared text, each with its icon and label, for the share dialogs.
 */
public class ShareAppAdapter extends BaseAdapter {

    Context context;
    PackageManager packageManager;
    List<ResolveInfo> apps;

    public ShareAppAdapter(Context context, PackageManager packageManager, List<ResolveInfo> apps) {
        this.context = context;
        this.packageManager = packageManager;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is. A new row is inflated from the platform
        // activity_list_item layout, which supplies the icon and text1 views used below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.activity_list_item, parent, false);
        }
        // loadIcon and loadLabel run on every bind, on the UI thread.
        ResolveInfo app = apps.get(position);
        ((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable(app.loadIcon(packageManager));
        ((TextView) view.findViewById(android.R.id.text1)).setText(app.loadLabel(packageManager));
        return view;
    }
}
