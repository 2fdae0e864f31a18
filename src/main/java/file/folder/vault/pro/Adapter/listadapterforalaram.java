package file.folder.vault.pro.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import file.folder.vault.pro.R;

import org.json.JSONArray;
import org.json.JSONException;

public class listadapterforalaram extends BaseAdapter {
    Context context;
    JSONArray jsonItems;

    /**
     * Each array element is expected to be a string of the form "title-subtitle".
     */
    public listadapterforalaram(Context context, JSONArray jsonItems) throws JSONException {
        this.context = context;
        this.jsonItems = jsonItems;

//Log every entry of the array

        for (int i = 0; i < jsonItems.length(); i++) {
            Log.d("your JSON Array", jsonItems.getString(i));
        }
    }

    @Override
    public int getCount() {
        return jsonItems.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listalaram, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.alarm_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.alarm_subtitle);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The title is the text before the first '-' and the subtitle is the text after the
            // first '-'. For example, "a-b-c" gives the title "a" and the subtitle "b-c". With
            // no '-', indexOf returns -1 and substring throws StringIndexOutOfBoundsException,
            // which the JSONException catch does not handle.
            holder.title.setText(jsonItems.getString(position).substring(0, jsonItems.getString(position).indexOf("-")));
            holder.subtitle.setText(jsonItems.getString(position).substring(jsonItems.getString(position).indexOf("-") + 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView title;
        TextView subtitle;
    }
}
